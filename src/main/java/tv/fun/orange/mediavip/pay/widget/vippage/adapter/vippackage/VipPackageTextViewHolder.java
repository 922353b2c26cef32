/*
 * Shows one package as a text-only item whose colours and background follow three states. bindData
 * stores the subtitle and finds a span from its first opening bracket to its last closing bracket,
 * in either ASCII or full-width form. applyState recolours the name, the subtitle and the
 * background for the state. When a valid bracket span exists, it also re-sets the subtitle text
 * with that span in a fixed highlight colour. setSelected only ever switches the selected state
 * on.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.vippackage;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;

/**
 * 视图+状态机，文字显示样式和获焦状态
 */
public class VipPackageTextViewHolder extends VipPackageViewHolder {

    public TextView nameView, descView;
    private RelativeLayout itemLayout;
    /**
     * Kept so that applyState can rebuild the spanned text on every state change.
     */
    private String subtitle;
    /**
     * Character indexes of the bracket span. -1 means not found, and applyState then shows the
     * subtitle without a span.
     */
    private int subtitleStart = -1;
    private int subtitleEnd = -1;

    public VipPackageTextViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View rootView) {
        nameView = (TextView) rootView.findViewById(R.id.vip_pkg_name);
        descView = (TextView) rootView.findViewById(R.id.vip_pkg_desc);
        itemLayout = (RelativeLayout) rootView.findViewById(R.id.vip_pkg_item_layout);
    }

    @Override
    public void bindData(VipCommodityData.VipPackageData data) {
        this.data = data;

        nameView.setText(data.getPackageName());

        subtitle = data.getSubtitle();
        // On an empty subtitle the bracket indexes are not reset, but focus is still reapplied.
        if (TextUtils.isEmpty(subtitle)) {
            descView.setVisibility(View.GONE);
            setFocused(itemView.isFocused());
        } else {
            // Example: for "A (B)" the start is 2 and the end is 4.
            subtitleStart = findBracketIndex(subtitle, "(", "（", true);
            subtitleEnd = findBracketIndex(subtitle, ")", "）", false);
            descView.setVisibility(View.VISIBLE);
            descView.setText(subtitle);
            setFocused(itemView.isFocused());
        }
    }

    /**
     * Returns the earliest match (when leftSide) or the latest match of either bracket form, or -1
     * if neither occurs. Example: in "x（a)b）" the opening search finds only the full-width bracket
     * at 1. The closing search finds the ASCII bracket at 3 and the full-width one at 5, and keeps
     * 5.
     */
    private int findBracketIndex(String text, String bracketAscii, String bracketCCReal, boolean leftSide) {
        if (TextUtils.isEmpty(text) || (!text.contains(bracketAscii) && !text.contains(bracketCCReal))) return -1;

        int index1, index2;
        if (leftSide) {
            index1 = text.indexOf(bracketAscii);
            index2 = text.indexOf(bracketCCReal);

        } else {
            index1 = text.lastIndexOf(bracketAscii);
            index2 = text.lastIndexOf(bracketCCReal);
        }

        index1 = index1 < 0 ? -1 : index1;
        index2 = index2 < 0 ? -1 : index2;

        if (index1 < 0) {
            return index2;

        } else if (index2 < 0) {
            return index1;

        } else {
            return leftSide ? Math.min(index1, index2) : Math.max(index1, index2);

        }
    }

    @Override
    protected void applyState(int state) {
        // The subtitle is recoloured only when it is shown and non-empty. The whole-text colour is
        // set first, so it still applies outside the highlighted span.
        if (descView != null && descView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(subtitle)) {
            if (state == stateSelected) {
                descView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.account_user_info_text_color));
            } else if (state == stateFocused) {
                descView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.account_user_info_text_color_focus));
            } else {
                descView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.account_user_info_text_color_30));
            }
            // The span needs both brackets, with the opening one first. For example, start 2 and
            // end 4 colour characters 2 to 4: setSpan's end is exclusive, so end + 1 includes the
            // closing bracket.
            if (subtitleStart >= 0 && subtitleEnd >= 0 && subtitleStart < subtitleEnd) {
                SpannableStringBuilder builder = new SpannableStringBuilder(subtitle);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF382E")), subtitleStart, subtitleEnd + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                descView.setText(builder);
            }
        }

        // The name colour and the background follow the same three states; any state other than
        // selected or focused, including normal, takes the last branch.
        if (nameView != null && itemLayout != null) {
            if (state == stateSelected) {
                nameView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.account_user_info_text_color));
                itemLayout.setBackgroundResource(R.drawable.mv_pkg_item_bg_select);
            } else if (state == stateFocused) {
                nameView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.account_user_info_text_color_focus));
                itemLayout.setBackgroundResource(R.drawable.mv_pkg_item_bg_focus);
            } else {
                nameView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.account_user_info_text_color_50));
                itemLayout.setBackgroundResource(R.drawable.mv_pkg_item_bg_normal);
            }
        }
    }

    @Override
    public void setFocused(boolean focused) {
        applyState(focused ? stateFocused : stateNormal);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            applyState(stateSelected);
        }
    }
}
