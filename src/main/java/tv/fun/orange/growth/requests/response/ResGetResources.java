/*
 * Response carrying resources: a list of PlantingResource entries under trees and a ThemeConfig
 * under theme, both inside the nested ResourcesData.
 */
package tv.fun.orange.growth.requests.response;

import java.util.List;
import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.PlantingResource;
import tv.fun.orange.growth.resource.bean.ThemeConfig;

public class ResGetResources extends ResBase {
    private ResourcesData data;

    public ResourcesData getData() {
        return data;
    }

    public void setData(ResourcesData data) {
        this.data = data;
    }


    public static class ResourcesData {
        private List<PlantingResource> trees;
        /**
         * theme and trees are set independently, so either can be null while the other is present.
         */
        private ThemeConfig theme;

        public List<PlantingResource> getTrees() {
            return trees;
        }

        public void setTrees(List<PlantingResource> trees) {
            this.trees = trees;
        }

        public ThemeConfig getTheme() {
            return theme;
        }

        public void setTheme(ThemeConfig theme) {
            this.theme = theme;
        }
    }
}
