package tv.fun.orange.commonres.widget;

/** The choices of a left/right switcher (ids with texts) and the one shown. */
public class SwitcherInfo {
    private final int[] mIds;
    private final String[] mTexts;
    private int mCurrent;

    public SwitcherInfo(int[] ids, String[] texts, int current) {
        mIds = ids == null ? new int[0] : ids;
        mTexts = texts == null ? new String[0] : texts;
        mCurrent = current;
    }

    private int count() {
        return Math.min(mIds.length, mTexts.length);
    }

    public int getCurrentIndex() {
        return mCurrent;
    }

    public void setCurrentIndex(int index) {
        if (index >= 0 && index < count()) {
            mCurrent = index;
        }
    }

    public String getCurrentText() {
        return count() == 0 ? "" : mTexts[mCurrent];
    }

    /** The id of the choice after the current one (going round). */
    public int getNextId() {
        return count() == 0 ? 0 : mIds[(mCurrent + 1) % count()];
    }

    public int getPreviousId() {
        return count() == 0 ? 0 : mIds[(mCurrent - 1 + count()) % count()];
    }

    /** Moves to the next choice and returns its text. */
    public String nextText() {
        if (count() > 0) {
            mCurrent = (mCurrent + 1) % count();
        }
        return getCurrentText();
    }

    public String previousText() {
        if (count() > 0) {
            mCurrent = (mCurrent - 1 + count()) % count();
        }
        return getCurrentText();
    }
}
