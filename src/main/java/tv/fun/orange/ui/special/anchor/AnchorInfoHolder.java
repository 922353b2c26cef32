/*
 * Fills a recommended-anchor card: bindData clears every view, then sets the head image, name,
 * intro and up to three tags, registers this holder as its own click and selection listener,
 * reports a show, and finishes with AnchorBaseHolder.bindData. A click reports type "81" and opens
 * the anchor play page unless the skip-anchor config is on. Selection only toggles the intro
 * text's selected state.
 */
package tv.fun.orange.ui.special.anchor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;

/**
 * Desc:推荐选手holder
 */
public class AnchorInfoHolder extends AnchorBaseHolder implements TvRecyclerView.OnItemClickListener, TvRecyclerView.OnItemSelectedListener {

    private ImageView anchorHead;
    private TextView anchorNameView, anchorInfoView, tag1View, tag2View, tag3View;

    /**
     * Set only by a non-null bind; onItemClick reads the anchor id and action template from it.
     */
    private MediaExtend mediaExtend;

    public AnchorInfoHolder(View itemView) {
        super(itemView);
        anchorHead = (ImageView) itemView.findViewById(R.id.anchor_head);
        anchorNameView = (TextView) itemView.findViewById(R.id.anchor_name);
        anchorInfoView = (TextView) itemView.findViewById(R.id.anchor_info);
        tag1View = (TextView) itemView.findViewById(R.id.tag1);
        tag2View = (TextView) itemView.findViewById(R.id.tag2);
        tag3View = (TextView) itemView.findViewById(R.id.tag3);
    }

    @Override
    protected boolean bindData(MediaExtend extend) {
        resetViews();
        if (extend != null) {
            mediaExtend = extend;
            String imgUrl = extend.getImg();
            if(TextUtils.isEmpty(imgUrl)) {
                imgUrl = extend.getStill();
            }
            anchorNameView.setText(extend.getName());
            anchorInfoView.setText(extend.getAword());
            // With no tags on the item, the default string splits into a one-element array, so one
            // default tag is shown.
            String[] tags = "宝藏主播".split(",");
            if (extend.getTags() != null && extend.getTags().length != 0) {
                tags = extend.getTags();
            }

            // sum is the running length of all tags so far; tag i is shown only while i < 3 and
            // sum < 9, e.g. "ab","cde","fgh" give sums 2, 5, 8, so all three are candidates, and
            // once sum reaches 9 no later tag can be shown.
            int sum = 0;
            for (int i = 0; i < tags.length; i++) {
                sum += tags[i].length();
                if (i < 3 && sum < 9) {
                    setTag(i, tags[i]);
                }
            }
            ImageLoader.loadImagePlaceholder(GlobalApplication.getApplication(), anchorHead, imgUrl);
            setOnItemClickListener(this);
            setOnItemSelectedListener(this);
            ReportUtil.reportRecommendShow(extend);
        }
        return super.bindData(extend);
    }

    private void setTag(int index, String text) {
        switch (index) {
            case 0:
                tag1View.setVisibility(View.VISIBLE);
                tag1View.setText(text);
                break;
            case 1:
                tag2View.setVisibility(View.VISIBLE);
                tag2View.setText(text);
                break;
            case 2:
                // The third tag is shown only if the first two total at most 6 characters, e.g.
                // "ab"+"cde" = 5 shows it and "abcd"+"efg" = 7 hides it.
                String tag1 = tag1View.getText().toString();
                String tag2 = tag2View.getText().toString();
                if (tag1.length() + tag2.length() <= 6) {
                    tag3View.setVisibility(View.VISIBLE);
                    tag3View.setText(text);
                } else {
                    tag3View.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Clears every view and hides all tags, so a recycled card keeps nothing from its previous
     * item.
     */
    private void resetViews() {
        anchorHead.setImageDrawable(null);
        anchorNameView.setText("");
        anchorInfoView.setText("");
        tag1View.setText("");
        tag1View.setVisibility(View.GONE);
        tag2View.setText("");
        tag2View.setVisibility(View.GONE);
        tag3View.setText("");
        tag3View.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // The anchor id is reported as level1 and extra with video "2", and the boolean passed to
        // the router is whether the template is "anchor_douyu".
        String anchorId = mediaExtend.getAnchor_id()+"";
        Intent intent = new Intent();
        ClickReportInfo.getInstance().setLevel1(anchorId);
        ClickReportInfo.getInstance().setClickType("81");
        ClickReportInfo.getInstance().setExtra(anchorId);
        ClickReportInfo.getInstance().setVideo("2");
        ReportUtil.reportClick(ClickReportInfo.getInstance());
        if (!CommonConfig.isSkipAnchorEnabled()) {
            AppRouter.openDouyuAnchorPlay(GlobalApplication.getApplication(), anchorId, "anchor_douyu".equals(mediaExtend.getAction_template()));
        }
    }

    @Override
    public void onItemSelected(View itemView, int position) {
        anchorInfoView.setSelected(true);
    }

    @Override
    public void onItemLostSelected(View itemView, int position) {
        anchorInfoView.setSelected(false);
    }
}
