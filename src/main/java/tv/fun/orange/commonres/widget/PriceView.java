/*
 * Renders a price string as a row of digit images. The row holds an optional currency icon, the
 * integer digits at the given height, a dot image, then fractional digits shrunk by digitPercent
 * and pushed down by a top margin so their bottoms line up. Digit drawables come from setImgSets
 * or default to number_0 through number_9; in a custom set, index 10 is the currency icon and
 * index 11 the dot. initUI removes all children and rebuilds them, so setHasDollarIcon and
 * setImgSets must be called before it.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.fun.orange.commonres.R;

public class PriceView extends LinearLayout {
    /**
     * Width dimension for each digit, indexed by digit value and given for the height
     * mDefaultHeight; every entry is the same size.
     */
    private int[] largeWidth = {
            R.dimen.dimen_38px,
            R.dimen.dimen_38px,
            R.dimen.dimen_38px,
            R.dimen.dimen_38px,
            R.dimen.dimen_38px,
            R.dimen.dimen_38px,
            R.dimen.dimen_38px,
            R.dimen.dimen_38px,
            R.dimen.dimen_38px,
            R.dimen.dimen_38px,
    };
    public boolean hasDollarIcon;
    private int[] largeImage;
    private Context mContext;
    private int mDefaultHeight;

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mDefaultHeight = (int)context.getResources().getDimension(R.dimen.dimen_56px);
    }

    public void setHasDollarIcon(boolean hasDollarIcon) {
        this.hasDollarIcon = hasDollarIcon;
    }

    public void setImgSets(int[] numbers) {
        this.largeImage = numbers;
    }

    /**
     * Each integer digit is width(dimen_38px)*height/mDefaultHeight wide. Example: height 56 and
     * digitPercent 2 make fractional digits 28 tall with a top margin of 28, so they end flush
     * with the integer digits. digitPercent must be non-zero whenever the price has a fractional
     * part, because of the integer division.
     */
    public void initUI(String price, int height, int digitPercent) {
        int startIndex = 0;
        this.removeAllViews();
        if (largeImage == null) {
            largeImage = new int[]{R.drawable.number_0,
                    R.drawable.number_1,
                    R.drawable.number_2,
                    R.drawable.number_3,
                    R.drawable.number_4,
                    R.drawable.number_5,
                    R.drawable.number_6,
                    R.drawable.number_7,
                    R.drawable.number_8,
                    R.drawable.number_9,
            };
        }
        // Splits on a literal dot. "12.50" gives ["12","50"], and "12" or "12." gives ["12"]; the
        // dot image is still added when there is no fractional part.
        String[] prices = price.split("\\.");
        if (hasDollarIcon) {
            ImageView dollarImg = new ImageView(mContext);
            LayoutParams dollarParam = new LayoutParams(
                    (int)this.getResources().getDimension(R.dimen.dimen_16px),
                    (int)this.getResources().getDimension(R.dimen.dimen_33px)
            );
            dollarParam.rightMargin = (int) this.getResources().getDimension(R.dimen.dimen_4px);
            // The currency icon is added only with a custom set of at least 11 images.
            if (largeImage.length >= 11) {
                dollarImg.setImageResource(largeImage[10]);
                dollarImg.setLayoutParams(dollarParam);
                this.addView(dollarImg);
            }
        }
        for (int i = 0; i < prices[0].length(); ++i) {
            int num = 0;
            // A non-digit character fails to parse, its trace is printed, and num stays 0, so a
            // zero image is drawn in its place.
            try {
                num = Integer.valueOf(prices[0].substring(i, i + 1));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            ImageView imgView = new ImageView(mContext);
            LayoutParams imgParams = new LayoutParams(
                    (int)this.getResources().getDimension(largeWidth[num]) * height / mDefaultHeight,
                    height);
            imgView.setImageResource(largeImage[num]);
            imgView.setLayoutParams(imgParams);
            this.addView(imgView);
        }
        ImageView dotImg = new ImageView(mContext);
        // The dot has a fixed size that ignores the requested height.
        LayoutParams dotParam = new LayoutParams(
                (int)this.getResources().getDimension(R.dimen.dimen_21px),
                (int)this.getResources().getDimension(R.dimen.dimen_14px)
        );
        if (largeImage.length >= 12) {
            dotImg.setImageResource(largeImage[11]);
        } else {
            dotImg.setImageResource(R.drawable.number_dot);
        }
        dotImg.setLayoutParams(dotParam);
        this.addView(dotImg);

        if (prices.length >= 2) {
            for (int i = startIndex; i < prices[1].length(); ++i) {
                int num = 0;
                try {
                    num = Integer.valueOf(prices[1].substring(i, i + 1));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                ImageView imgView = new ImageView(mContext);
                LayoutParams imgParams = new LayoutParams(
                        (int)this.getResources().getDimension(largeWidth[num]) * height / mDefaultHeight / digitPercent,
                        height / digitPercent);
                // Example: height 60 and digitPercent 3 give digits 20 tall with a top margin of
                // 40.
                imgParams.topMargin = (int)(height * (1 - 1.0 / digitPercent));
                imgView.setImageResource(largeImage[num]);
                imgView.setLayoutParams(imgParams);
                this.addView(imgView);
            }
        }
    }
}
