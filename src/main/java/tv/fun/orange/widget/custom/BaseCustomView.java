/*
 * A base FrameLayout for cards described by a style sheet. The style-driven constructor stores the
 * card data, looks up the named card style through StyleSheetManager, and then calls the hooks
 * initView, initListener and initStyle in that order for subclasses to fill in. These hooks run
 * inside the superclass constructor, before a subclass's own field initializers, so subclass
 * fields are not yet set when the hooks execute. Helpers parse "w_h" size strings and four-part
 * comma-separated margin strings, scaling each number by CUSTOM_RATE.
 */
package tv.fun.orange.widget.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.fun.orange.base.bean.StylesSheet;
import tv.fun.orange.media.bean.ExhibitsBean;
import tv.fun.orange.utils.StyleSheetManager;

public class BaseCustomView extends FrameLayout{
    protected ExhibitsBean mData;
    private String cardStyle;

    public BaseCustomView(Context context, String cardStyle, ExhibitsBean cardBean) {
        super(context, null);
        // With clipping off, children may draw beyond this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);

        this.cardStyle = cardStyle;
        this.mData = cardBean;

        StylesSheet.CardStyle style = StyleSheetManager.getInstance().findCardStyle(cardStyle);
        initView(style);
        initListener();
        initStyle();
    }

    /**
     * This constructor runs none of the hooks and leaves mData and cardStyle null.
     */
    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void initView(StylesSheet.CardStyle style) {

    }

    protected void initListener() {

    }

    protected void initStyle() {

    }

    /**
     * An empty string or one without exactly two parts gives {0, 0}, and a non-integer part throws
     * NumberFormatException. For example, "200_100" at a rate of 1.5 gives {300, 150}, with each
     * product truncated by the int cast.
     */
    protected int[] getSize(String str_size) {
        int rets[] = new int[2] ;

        if (TextUtils.isEmpty(str_size)) {
            return rets;
        }

        String[] arr = str_size.split("_");

        if (arr.length == 2) {
            rets[0] = (int) (Integer.parseInt(arr[0]) * StyleSheetManager.CUSTOM_RATE);
            rets[1] = (int) (Integer.parseInt(arr[1]) * StyleSheetManager.CUSTOM_RATE);
        }

        return rets;
    }

    /**
     * The four values keep the order they have in the string. An empty string or a part count
     * other than four gives all zeros, and a non-integer part throws.
     */
    protected int[] getMargin(String str_margin) {
        int margins[] = new int[4];

        if(TextUtils.isEmpty(str_margin)){
            return margins;
        }

        String[] arr = str_margin.split(",");

        if (arr.length == 4) {
            margins[0] = (int) (Integer.parseInt(arr[0]) * StyleSheetManager.CUSTOM_RATE);
            margins[1] = (int) (Integer.parseInt(arr[1]) * StyleSheetManager.CUSTOM_RATE);
            margins[2] = (int) (Integer.parseInt(arr[2]) * StyleSheetManager.CUSTOM_RATE);
            margins[3] = (int) (Integer.parseInt(arr[3]) * StyleSheetManager.CUSTOM_RATE);
        }

        return margins;
    }


}
