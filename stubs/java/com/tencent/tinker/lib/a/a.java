// Stand-in for the Tinker hot-patch SDK (not available): installs the patched native libraries of
// one ABI. There are no patched libraries here, so it does nothing.
package com.tencent.tinker.lib.a;

import com.tencent.tinker.entry.DefaultApplicationLike;

public class a {
    public static void a(DefaultApplicationLike applicationLike, String abi) {
    }
}
