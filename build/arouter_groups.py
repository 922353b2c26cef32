#!/usr/bin/env python3
"""Usage: python3 build/arouter_groups.py
Writes com/alibaba/android/arouter/routes/ARouter$$Group$$<group>.java for every group the committed
ARouter$$Root$$* tables name, from the @Route(path=...) annotations in src/main/java. Targets are named by
class name (RouteMeta built with Class.forName), so a screen left out of the build drops only its own route.
Run it again after adding or moving an @Route class."""
import os, re, collections
top = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'src/main/java')
rdir = os.path.join(top, 'com/alibaba/android/arouter/routes')
groups = set()
for f in os.listdir(rdir):
    if f.startswith('ARouter$$Root$$'):
        groups |= set(re.findall(r'ARouter\$\$Group\$\$(\w+)\.class', open(os.path.join(rdir, f)).read()))
routes = collections.defaultdict(list)
approuter = open(os.path.join(top, 'tv/fun/orange/router/AppRouter.java')).read()
for d, _, fs in os.walk(top):
    for f in fs:
        if not f.endswith('.java'): continue
        p = os.path.join(d, f); s = open(p, encoding='utf-8', errors='replace').read()
        m = re.search(r'@Route\(([^)]*)\)', s)
        if not m: continue
        pm = re.search(r'path\s*=\s*"([^"]*)"', m.group(1))
        if pm:
            path = pm.group(1)
        else:
            const = re.search(r'path\s*=\s*(?:AppRouter\.)?(\w+)', m.group(1)).group(1)
            path = re.search(r'String %s\s*=\s*"([^"]*)"' % const, approuter).group(1)
        pkg = re.search(r'^package ([\w.]+);', s, re.M).group(1)
        cls = f[:-5]
        decl = re.search(r'class\s+%s\b[^{]*' % cls, s).group(0)
        ext = re.search(r'extends\s+([\w.]+)', decl)
        act = cls.endswith('Activity') or (ext and ext.group(1).endswith('Activity')) or 'LoadWebView' == cls
        group = path[1:path.index('/', 1)]
        routes[group].append((path, pkg + '.' + cls, 'ACTIVITY' if act else 'PROVIDER'))
for g in sorted(groups):
    body = []
    for path, fqn, t in sorted(routes.get(g, [])):
        body.append('    put(atlas, RouteType.%s, "%s", "%s", "%s");' % (t, fqn, path, g))
    src = '''package com.alibaba.android.arouter.routes;

import android.util.Log;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route group "%s", written from the @Route annotations of the tree (the generated group classes
 * were not committed). Each target is named by class name, so a screen left out of the build only
 * drops its own route.
 */
public class ARouter$$Group$$%s implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
%s
  }

  private static void put(Map<String, RouteMeta> atlas, RouteType type, String className, String path, String group) {
    try {
      atlas.put(path, RouteMeta.build(type, Class.forName(className), path, group, null, -1, Integer.MIN_VALUE));
    } catch (ClassNotFoundException e) {
      Log.w("ARouter::", "route " + path + ": no class " + className);
    }
  }
}
''' % (g, g, '\n'.join(body))
    open(os.path.join(rdir, 'ARouter$$Group$$%s.java' % g), 'w').write(src)
    print(g, len(body))
