package tv.fun.orange.ui.home;

/**
 * Home tab of the "anchor" template: the anchors' waterfall, loaded from the tab's URL like any
 * common waterfall tab.
 */
public class AnchorWaterfallFragment extends CommonWaterfallFragment {

    public AnchorWaterfallFragment() {
        super("anchor");
    }
}
