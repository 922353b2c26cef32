package com.alibaba.android.arouter.core;

import android.util.Log;

import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

/**
 * Registers the route tables by name with LogisticsCenter's Warehouse, as the arouter-register
 * plugin does inside LogisticsCenter.loadRouterMap: a host without the plugin and without a dex
 * to scan (ClassUtils) finds no tables by itself. Call before ARouter.init, which then builds its
 * interceptor service from the arouterapi tables listed here.
 */
public class RouteTables {
    private static final String ROUTES = "com.alibaba.android.arouter.routes.";

    private static final String[] TABLES = {
            "ARouter$$Root$$arouterapi",
            "ARouter$$Providers$$arouterapi",
            "ARouter$$Root$$funAdvert",
            "ARouter$$Root$$funMediaVip",
            "ARouter$$Root$$orangeActivity",
            "ARouter$$Root$$orangeBase",
            "ARouter$$Root$$orangeGrowth",
            "ARouter$$Root$$orangeLock",
            "ARouter$$Root$$orangeMain",
            "ARouter$$Root$$videoProduct",
            "ARouter$$Providers$$orangeActivity",
            "ARouter$$Providers$$orangeBase",
            "ARouter$$Providers$$orangeGrowth",
            "ARouter$$Providers$$orangeLock",
            "ARouter$$Providers$$orangeMain",
            "ARouter$$Providers$$videoProduct",
    };

    public static synchronized void register() {
        for (String name : TABLES) {
            try {
                Object table = Class.forName(ROUTES + name).getConstructor().newInstance();
                if (table instanceof IRouteRoot) {
                    ((IRouteRoot) table).loadInto(Warehouse.groupsIndex);
                } else if (table instanceof IProviderGroup) {
                    ((IProviderGroup) table).loadInto(Warehouse.providersIndex);
                } else if (table instanceof IInterceptorGroup) {
                    ((IInterceptorGroup) table).loadInto(Warehouse.interceptorsIndex);
                }
            } catch (Exception e) {
                Log.e("ARouter::", "register route table " + name + " failed: " + e);
            }
        }
    }
}
