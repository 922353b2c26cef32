/*
 * Mutable holder for a task status and a response command code, set through two setters.
 */
package com.obrilor.proxy;

public class FsTasksInfo {
    private int status;
    private int resp_cmd;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResp_cmd(int resp_cmd) {
        this.resp_cmd = resp_cmd;
    }
}
