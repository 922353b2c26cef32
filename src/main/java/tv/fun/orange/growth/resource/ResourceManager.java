/*
 * Singleton cache filled by the PlantResourceManager callbacks and read through lookups: planting
 * resources by id, the theme config, and pet names by level. Each setter replaces the stored
 * reference whole, and getters return it as stored, which can be null before the first successful
 * load.
 */
package tv.fun.orange.growth.resource;

import java.util.List;

import tv.fun.orange.growth.bean.PlantingResource;
import tv.fun.orange.growth.resource.bean.ThemeConfig;

/**
 * What the growth server says about the trees (levels, pictures) and the pet (names by level).
 */
public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();

    private List<PlantingResource> plantingResources;
    private ThemeConfig themeConfig;
    private List<String> petNames;

    public static ResourceManager getInstance() {
        return instance;
    }

    public void setPlantingResources(List<PlantingResource> resources) {
        this.plantingResources = resources;
    }

    public List<PlantingResource> getPlantingResources() {
        return plantingResources;
    }

    /**
     * Linear scan returning the first resource whose id equals resourceId; null when the list or
     * the id is null or nothing matches.
     */
    public PlantingResource getPlantingResource(String resourceId) {
        if (plantingResources != null && resourceId != null) {
            for (PlantingResource resource : plantingResources) {
                if (resourceId.equals(resource.getResourceId())) {
                    return resource;
                }
            }
        }
        return null;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public void setThemeConfig(ThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
    }

    public void setPetNames(List<String> petNames) {
        this.petNames = petNames;
    }

    /**
     * Name of the pet at this level (level 1 is the first name); "" when unknown.
     */
    public String getPetName(int level) {
        // Levels are 1-based: with names [a, b], level 2 gives b, while level 0, level 3 or a null
        // list give "".
        if (petNames != null && level >= 1 && level <= petNames.size()) {
            return petNames.get(level - 1);
        }
        return "";
    }
}
