package tv.fun.orange.tinker;

import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import tv.fun.orange.common.GlobalApplication;

public class Utils {

    /**
     * The tinker id of the running base build, sent with upgrade checks so that only patches made
     * for it are offered; null when the build carries none.
     */
    public static String getBaseId() {
        return ShareTinkerInternals.e(GlobalApplication.getApplication());
    }
}
