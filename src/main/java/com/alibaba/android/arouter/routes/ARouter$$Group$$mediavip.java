package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "mediavip", written from the @Route annotations of the tree in arouter-compiler's form
 * (the generated group classes were not committed).
 */
public class ARouter$$Group$$mediavip implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mediavip/account_detail", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.mediavip.login.ui.AccountDetailActivity.class, "/mediavip/account_detail", "mediavip", null, -1, -2147483648));
    atlas.put("/mediavip/account_logout", RouteMeta.build(RouteType.ACTIVITY, tv.fun.orange.mediavip.login.ui.AccountLogoutActivity.class, "/mediavip/account_logout", "mediavip", null, -1, -2147483648));
    atlas.put("/mediavip/manager/account_manager", RouteMeta.build(RouteType.PROVIDER, tv.fun.orange.mediavip.AccountManagerService.class, "/mediavip/manager/account_manager", "mediavip", null, -1, -2147483648));
  }
}
