/*
 * Serializable holder of the theme's ResItemTheme list, with a lookup by resource id.
 */
package tv.fun.orange.growth.resource.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The trees of the current theme.
 */
public class ThemeConfig implements Serializable {
    private List<ResItemTheme> trees;

    public List<ResItemTheme> getTrees() {
        return trees;
    }

    public void setTrees(List<ResItemTheme> trees) {
        this.trees = trees;
    }

    /**
     * Returns the first tree whose resId equals the argument; null for a null list, a null id or
     * no match.
     */
    public ResItemTheme getThemeTree(String resId) {
        if (trees != null && resId != null) {
            for (ResItemTheme tree : trees) {
                if (resId.equals(tree.getResId())) {
                    return tree;
                }
            }
        }
        return null;
    }
}
