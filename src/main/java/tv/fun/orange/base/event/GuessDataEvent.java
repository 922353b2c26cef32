/*
 * Event wrapping one WaterfallRowObject given at construction and returned unchanged by its
 * getter.
 */
package tv.fun.orange.base.event;

import tv.fun.orange.base.bean.WaterfallRowObject;

public class GuessDataEvent {

    private WaterfallRowObject mGuessData;

    public GuessDataEvent(WaterfallRowObject data) {
        mGuessData = data;
    }

    public WaterfallRowObject getGuessData() {
        return mGuessData;
    }
}
