/*
 * Unlike most of these events it is mutable: the flag starts false and changes only through its
 * setter.
 */
package tv.fun.orange.growth.event;

public class EventLoadDogRes {
    private boolean resDownloadFinish;

    public EventLoadDogRes() {
    }

    public boolean isResDownloadFinish() {
        return resDownloadFinish;
    }

    public void setResDownloadFinish(boolean resDownloadFinish) {
        this.resDownloadFinish = resDownloadFinish;
    }
}
