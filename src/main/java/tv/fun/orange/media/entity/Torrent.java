/*
 * Holds one stream's fsp string, its clarity and an array of FspCode entries. getFormalFsp picks
 * one or two of those codes, and getVideoFspByClarity returns the fsp only for a matching clarity.
 */
package tv.fun.orange.media.entity;

import android.text.TextUtils;
import android.util.Pair;

import tv.fun.orange.common.utils.TypedPair;
import tv.fun.orange.media.constants.MediaConstant;

public class Torrent {

    private String fsp;
    protected String clarity;
    protected FspCode[] codes;

    public Torrent setFsp(String fsp) {
        this.fsp = fsp;
        return this;
    }

    public String getClarity() {
        return clarity;
    }

    public Torrent setClarity(String clarity) {
        this.clarity = clarity;
        return this;
    }

    public FspCode[] getCodes() {
        return codes;
    }

    public void setCodes(FspCode[] codes) {
        this.codes = codes;
    }

    public String getVideoFsp() {
        return fsp;
    }

    /**
     * Null or empty codes give a pair of nulls. With codes [A, B] and isHlsTs(A's code) true, the
     * pair is (A, B); otherwise it is (A, null), so the second slot is filled only in that case.
     */
    public Pair<FspCode, FspCode> getFormalFsp() {
        if (codes == null || codes.length <= 0) {
            return new TypedPair<>(null, null);
        }
        if (codes.length > 1 && MediaConstant.isHlsTs(codes[0].getCode())) {
            return new TypedPair<>(codes[0], codes[1]);
        }
        return new TypedPair<>(codes[0], null);
    }

    /**
     * A null or empty argument never matches. On a match the stored fsp is returned as is, which
     * is null if setFsp was never called.
     */
    public String getVideoFspByClarity(String clarity) {
        if (!TextUtils.isEmpty(clarity) && clarity.equals(getClarity())) {
            return getVideoFsp();
        }
        return "";
    }

}
