package com.alibaba.android.arouter.routes;

import android.util.Log;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "act", written from the @Route annotations of the tree (the generated group classes
 * were not committed). Each target is named by class name, so a screen left out of the build only
 * drops its own route.
 */
public class ARouter$$Group$$act implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.action.SignActivity", "/act/sign", "act");
    put(atlas, RouteType.ACTIVITY, "tv.fun.orange.ui.action.LoadWebView", "/act/webview", "act");
  }

  private static void put(Map<String, RouteMeta> atlas, RouteType type, String className, String path, String group) {
    try {
      atlas.put(path, RouteMeta.build(type, Class.forName(className), path, group, null, -1, Integer.MIN_VALUE));
    } catch (ClassNotFoundException e) {
      Log.w("ARouter::", "route " + path + ": no class " + className);
    }
  }
}
