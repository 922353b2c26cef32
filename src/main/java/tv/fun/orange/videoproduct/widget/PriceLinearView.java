/*
 * Renders a non-negative integer as a row of digit images with a dot before the last two digits
 * and the dollar image in front. setPrice builds the views on a stack and addAllView replaces the
 * children with them in reading order. Each call to setPrice rebuilds the whole row.
 */
package tv.fun.orange.videoproduct.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Stack;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.videoproduct.R;

public class PriceLinearView extends LinearLayout {

    private int price;

    /**
     * Indexes 0 to 9 are digit images, 10 the dot and 11 the dollar image.
     */
    private static final int[] IMAGES = new int[]{
            R.drawable.number_0_selector,
            R.drawable.number_1_selector,
            R.drawable.number_2_selector,
            R.drawable.number_3_selector,
            R.drawable.number_4_selector,
            R.drawable.number_5_selector,
            R.drawable.number_6_selector,
            R.drawable.number_7_selector,
            R.drawable.number_8_selector,
            R.drawable.number_9_selector,
            R.drawable.number_dot_selector,
            R.drawable.movie_list_price_num_doller,
    };

    public PriceLinearView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);
    }


    public PriceLinearView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);
    }

    public void setPrice(int price) {
        this.price = price;
        // Digits come out least significant first, so pushing them and popping later reverses them
        // into reading order.
        Stack<View> viewList = new Stack<>();
        int tmpPrice = price;
        int currentNum = tmpPrice % 10;
        tmpPrice /= 10;
        // currentIndex counts digits emitted; starting at -2 puts the dot after the second digit,
        // and the currentIndex < 1 test forces at least three digits, so 5 shows as 0.05 and 0 as
        // 0.00.
        int currentIndex = -2;
        // Trace for 1234: pushes 4, 3, dot, 2, 1 and stops when both tmpPrice and currentNum are 0
        // past the third digit; tmpPrice > 0 keeps inner zeros, so 1005 shows as 10.05.
        while (tmpPrice > 0 || currentNum > 0 || currentIndex < 1) {
            if (currentIndex == 0) {
                View dotView = initDotView();
                viewList.push(dotView);
            }
            currentIndex++;
            // The price must be non-negative, since each digit indexes IMAGES directly.
            View numView = initNumView(currentNum);
            viewList.push(numView);
            currentNum = tmpPrice % 10;
            tmpPrice = tmpPrice / 10;
        }
        View dollarView = initDollarView();
        viewList.push(dollarView);
        addAllView(viewList);
    }

    private void addAllView(Stack<View> viewStack) {
        // Clears old children so a repeated setPrice replaces the row instead of appending.
        removeAllViews();
        while (!viewStack.isEmpty()) {
            addView(viewStack.pop());
        }
    }


    private View initNumView(int index) {
        ImageView numView = new ImageView(getContext());
        int imageWidth = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_26px);
        int imageHeight = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_40px);
        LinearLayout.LayoutParams params = new LayoutParams(
                imageWidth,
                imageHeight
        );
        numView.setLayoutParams(params);
        numView.setDuplicateParentStateEnabled(true);
        numView.setImageResource(IMAGES[index]);
        return numView;
    }

    private View initDotView() {
        ImageView numView = new ImageView(getContext());
        int width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_14px);
        int height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_8px);
        LinearLayout.LayoutParams params = new LayoutParams(
                width,
                height
        );
        numView.setLayoutParams(params);
        numView.setDuplicateParentStateEnabled(true);
        numView.setImageResource(IMAGES[10]);
        return numView;
    }

    private View initDollarView() {
        ImageView numView = new ImageView(getContext());
        int width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_11px);
        int height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_23px);
        LinearLayout.LayoutParams params = new LayoutParams(
                width,
                height
        );
        numView.setLayoutParams(params);
        numView.setDuplicateParentStateEnabled(true);
        numView.setImageResource(IMAGES[11]);
        return numView;
    }


}
