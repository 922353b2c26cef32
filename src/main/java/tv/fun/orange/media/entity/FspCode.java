package tv.fun.orange.media.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One stream address of a torrent (fsp) and its encoding code (h264, the HLS-TS codes, ...).
 */
public class FspCode implements Serializable {
    private String code;
    private String fsp;

    public FspCode() {
    }

    public FspCode(String fsp) {
        this.fsp = fsp;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFsp() {
        return fsp;
    }

    public void setFsp(String fsp) {
        this.fsp = fsp;
    }

    /** True when there is an address to play. */
    public boolean isValid() {
        return !TextUtils.isEmpty(fsp);
    }

    @Override
    public String toString() {
        return "FspCode{code='" + code + "', fsp='" + fsp + "'}";
    }
}
