/*
 * Plain data for one tab: a start and an end position, the text shown on the tab, and a
 * currentSelected flag that EpisodeTabViewHolder.bindTab reads to pick the tab colour. Values are
 * stored exactly as given, and nothing here checks that start comes before end.
 */
package tv.fun.baseplayer.playpanel.episode.bean;

public class EpisodeTabInfo {

    private int startPosition;
    private int endPosition;
    private String episodeShowRangeTxt;
    /**
     * Read only at bind time, so changing it has no visible effect until the tab is bound again.
     */
    private boolean currentSelected;

    @Override
    public String toString() {
        return "EpisodeTabInfo{" +
                "startPosition=" + startPosition +
                ", endPosition=" + endPosition +
                ", episodeShowRangeTxt='" + episodeShowRangeTxt +
                "', currentSelected=" + currentSelected + "}";
    }

    public boolean isCurrentSelected() {
        return currentSelected;
    }

    public void setCurrentSelected(boolean currentSelected) {
        this.currentSelected = currentSelected;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public String getEpisodeShowRangeTxt() {
        return episodeShowRangeTxt;
    }

    public void setEpisodeShowRangeTxt(String episodeShowRangeTxt) {
        this.episodeShowRangeTxt = episodeShowRangeTxt;
    }
}
