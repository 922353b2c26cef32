package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "base", written from the @Route annotations of the tree in arouter-compiler's form
 * (the generated group classes were not committed).
 */
public class ARouter$$Group$$base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/base/webview", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.base.WebViewActivity.class, "/base/webview", "base", null, -1, -2147483648));
  }
}
