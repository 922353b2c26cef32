package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "media", written from the @Route annotations of the tree in arouter-compiler's form
 * (the generated group classes were not committed).
 */
public class ARouter$$Group$$media implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/media/all_channel", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.channel.AllChannelActivity.class, "/media/all_channel", "media", null, -1, -2147483648));
    atlas.put("/media/anchor", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.follow.FollowAnchorActivity.class, "/media/anchor", "media", null, -1, -2147483648));
    atlas.put("/media/anchor_play", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.special.AnchorPlayerActivity.class, "/media/anchor_play", "media", null, -1, -2147483648));
    atlas.put("/media/app_download", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.appdownload.AppDownloadActivity.class, "/media/app_download", "media", null, -1, -2147483648));
    atlas.put("/media/child_setting", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.childsetting.ChildSettingsActivity.class, "/media/child_setting", "media", null, -1, -2147483648));
    atlas.put("/media/detail", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.detail.common.CommonPlayActivity.class, "/media/detail", "media", null, -1, -2147483648));
    atlas.put("/media/detail_knowledge", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.detail.DetailPageActivity.class, "/media/detail_knowledge", "media", null, -1, -2147483648));
    atlas.put("/media/favorite", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.favorite.FavoriteActivity.class, "/media/favorite", "media", null, -1, -2147483648));
    atlas.put("/media/fullscreen_group", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.special.group.FullScreenGroupActivity.class, "/media/fullscreen_group", "media", null, -1, -2147483648));
    atlas.put("/media/history_with_login", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.favorite.HistoryWithLoginActivity.class, "/media/history_with_login", "media", null, -1, -2147483648));
    atlas.put("/media/new_search", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.search.NewSearchActivity.class, "/media/new_search", "media", null, -1, -2147483648));
    atlas.put("/media/newshome", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.news.NewsHomeActivity.class, "/media/newshome", "media", null, -1, -2147483648));
    atlas.put("/media/normal_live", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.live.NormalLivePlayActivity.class, "/media/normal_live", "media", null, -1, -2147483648));
    atlas.put("/media/rank", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.rank.NewRankActivity.class, "/media/rank", "media", null, -1, -2147483648));
    atlas.put("/media/recipe_detail", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.foods.ui.RecipeDetailActivity.class, "/media/recipe_detail", "media", null, -1, -2147483648));
    atlas.put("/media/recipe_list", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.foods.ui.RecipeListActivity.class, "/media/recipe_list", "media", null, -1, -2147483648));
    atlas.put("/media/retrieve", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.media.ui.RetrieveActivity.class, "/media/retrieve", "media", null, -1, -2147483648));
    atlas.put("/media/retrieve_list", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.media.ui.RetrieveListActivity.class, "/media/retrieve_list", "media", null, -1, -2147483648));
    atlas.put("/media/second_channel", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.secondChannel.SecondChannelActivity.class, "/media/second_channel", "media", null, -1, -2147483648));
    atlas.put("/media/special", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.media.ui.SpecialActivity.class, "/media/special", "media", null, -1, -2147483648));
    atlas.put("/media/special_player", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.special.SpecialPlayerActivity.class, "/media/special_player", "media", null, -1, -2147483648));
    atlas.put("/media/vertical_group", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.verticalPlayer.VerticalGroupPlayerActivity.class, "/media/vertical_group", "media", null, -1, -2147483648));
    atlas.put("/media/vertical_play", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.verticalPlayer.VerticalPlayerActivity.class, "/media/vertical_play", "media", null, -1, -2147483648));
    atlas.put("/media/video_play", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.special.VideoPlayerActivity.class, "/media/video_play", "media", null, -1, -2147483648));
    atlas.put("/media/youku_video_play", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.ui.special.YoukuVideoPlayActivity.class, "/media/youku_video_play", "media", null, -1, -2147483648));
  }
}
