/*
 * Fills the map it is given with the "media" group's routes. loadInto calls put once per path, and
 * put resolves the target class by reflection and stores a RouteMeta keyed by that path. Every
 * entry here is an ACTIVITY route whose path starts with "/media/" and whose group argument is
 * "media". The paths are all distinct, so the order of the calls does not matter.
 */
package com.alibaba.android.arouter.routes;

import android.util.Log;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "media", written from the @Route annotations of the tree (the generated group classes
 * were not committed). Each target is named by class name, so a screen left out of the build only
 * drops its own route.
 */
public class ARouter$$Group$$media implements IRouteGroup {
  /**
   * Adds 25 routes. Map.put replaces on a repeated key, so a second entry with an existing path
   * would silently take the earlier one's place.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.channel.AllChannelActivity", "/media/all_channel", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.follow.FollowAnchorActivity", "/media/anchor", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.special.AnchorPlayerActivity", "/media/anchor_play", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.appdownload.AppDownloadActivity", "/media/app_download", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.childsetting.ChildSettingsActivity", "/media/child_setting", "media");
    // Path names and class names need not agree: "/media/detail" opens CommonPlayActivity, while
    // "/media/detail_knowledge" on the next line opens DetailPageActivity.
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.detail.common.CommonPlayActivity", "/media/detail", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.detail.DetailPageActivity", "/media/detail_knowledge", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.favorite.FavoriteActivity", "/media/favorite", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.special.group.FullScreenGroupActivity", "/media/fullscreen_group", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.favorite.HistoryWithLoginActivity", "/media/history_with_login", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.search.NewSearchActivity", "/media/new_search", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.news.NewsHomeActivity", "/media/newshome", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.live.NormalLivePlayActivity", "/media/normal_live", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.rank.NewRankActivity", "/media/rank", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.foods.ui.RecipeDetailActivity", "/media/recipe_detail", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.foods.ui.RecipeListActivity", "/media/recipe_list", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.media.ui.RetrieveActivity", "/media/retrieve", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.media.ui.RetrieveListActivity", "/media/retrieve_list", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.secondChannel.SecondChannelActivity", "/media/second_channel", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.media.ui.SpecialActivity", "/media/special", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.special.SpecialPlayerActivity", "/media/special_player", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.verticalPlayer.VerticalGroupPlayerActivity", "/media/vertical_group", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.verticalPlayer.VerticalPlayerActivity", "/media/vertical_play", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.special.VideoPlayerActivity", "/media/video_play", "media");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.special.YoukuVideoPlayActivity", "/media/youku_video_play", "media");
  }

  private static void put(Map<String, RouteMeta> atlas, RouteType type, String className, String path, String group) {
    try {
      // Class.forName(String) also initializes the target class, so its static initializers run
      // when this group is loaded, not when the route is first opened.
      atlas.put(path, RouteMeta.build(type, Class.forName(className), path, group, null, -1, Integer.MIN_VALUE));
    } catch (ClassNotFoundException e) {
      // Only ClassNotFoundException is caught. The path is then absent from the map, so a lookup
      // for it finds no route. Errors such as ExceptionInInitializerError still propagate out of
      // loadInto.
      Log.w("ARouter::", "route " + path + ": no class " + className);
    }
  }
}
