/*
 * Plain holder for one tab: start and end are zero-based inclusive episode indices, and title is
 * the one-based label such as "1-20" built by EpisodeUtils.buildTabRanges.
 */
package tv.fun.orange.playerview.uicontroller.episode.model;

public class EpisodeRange {
    private int start;
    private int end;
    private String title;


    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
