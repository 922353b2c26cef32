// Stand-in for the repackaged Universal Image Loader (not available under this package): the
// display options of a load, made with the builder c.a; b(true) keeps the bitmap in the memory
// cache.
package com.nostra13.imageloader.core;

public class c {
    final boolean cacheInMemory;

    private c(a builder) {
        cacheInMemory = builder.cacheInMemory;
    }

    public static class a {
        private boolean cacheInMemory;

        public a b(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public c a() {
            return new c(this);
        }
    }
}
