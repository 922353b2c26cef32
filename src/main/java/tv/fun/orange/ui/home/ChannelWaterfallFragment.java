/*
 * List fragment for the "complete" tab whose data, load and playback callbacks all do nothing.
 */
package tv.fun.orange.ui.home;

public class ChannelWaterfallFragment extends BaseListFragment {
    public ChannelWaterfallFragment() {
        super("complete", 2012, 3);
    }

    @Override
    public void setData(Object data) {
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void startToPlay() {
    }

    @Override
    public void stopToPlay() {
    }

}
