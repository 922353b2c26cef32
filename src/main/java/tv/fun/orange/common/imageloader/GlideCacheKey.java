package tv.fun.orange.common.imageloader;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Disk-cache key of a source image: the source key with its signature, as Glide stores original
 * data, so that a cached file can be looked up by URL.
 */
public class GlideCacheKey implements Key {
    private final Key mSourceKey;
    private final Key mSignature;

    public GlideCacheKey(Key sourceKey, Key signature) {
        mSourceKey = sourceKey;
        mSignature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCacheKey)) {
            return false;
        }
        GlideCacheKey other = (GlideCacheKey) o;
        return mSourceKey.equals(other.mSourceKey) && mSignature.equals(other.mSignature);
    }

    @Override
    public int hashCode() {
        return 31 * mSourceKey.hashCode() + mSignature.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        mSourceKey.updateDiskCacheKey(messageDigest);
        mSignature.updateDiskCacheKey(messageDigest);
    }
}
