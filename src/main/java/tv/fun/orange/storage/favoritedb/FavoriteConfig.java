/*
 * Holds the single favourite type that favourite-change callbacks report.
 */
package tv.fun.orange.storage.favoritedb;

public class FavoriteConfig {
    public enum FavoriteType {
        FAVORITE
    }
}
