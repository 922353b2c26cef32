/*
 * Tinker entry application that delegates startup to OrangeMovieApplication through Tinker's
 * loader.
 */
package tv.fun.orangemovie.tinker;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Tinker
 */
public class OrangeTinkerApplication extends TinkerApplication {
    public OrangeTinkerApplication() {
        super(15, "tv.fun.orangemovie.OrangeMovieApplication"
                , "com.tencent.tinker.loader.TinkerLoader", false);

    }
}
