/*
 * Loads one list of vertical videos from the URL in the "intent_url" extra and shows it as a grid
 * of poster cards. The JsonLoader's observer parses the body into listObject in OnLoadResult.
 * onLoadCompleted then hands the list to the adapter only when the load is marked loaded and the
 * activity is not finishing. Clicking a card passes its media to MediaClickHelper. With no URL,
 * nothing is loaded and the grid stays empty.
 */
package tv.fun.orange.ui.retrieve;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.ui.secondChannel.RetrieveGridLayoutManager;

/**
 * The catalogue of vertical short videos opened from the portrait player ("intent_url" is the
 * list's URL): a grid of the videos; a card plays its video.
 */
public class VerticalRetrieveActivity extends BaseUMActivity {
    private RetrieveAdapter adapter;
    private RetrieveListObject listObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_retrieve);
        RecyclerViewExt list = (RecyclerViewExt) findViewById(R.id.inner_recyclerview);
        list.setLayoutManager(new RetrieveGridLayoutManager(this, 6, 12));
        // Poster cards are fixed and each spans one column, so the list's horizontal flag is never
        // consulted.
        adapter = new RetrieveAdapter(this, RetrieveAdapter.TYPE_POSTER, 1);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                // getItem returns null for a position outside the data, and then the click is
                // ignored.
                MediaExtend media = adapter.getItem(position);
                if (media != null) {
                    MediaClickHelper.doMediaClick(VerticalRetrieveActivity.this, media);
                }
            }
        });
        list.setAdapter(adapter);
        // A missing intent or extra gives null, which skips the load.
        String url = getIntent() == null ? null : getIntent().getStringExtra("intent_url");
        if (!TextUtils.isEmpty(url)) {
            new JsonLoader(new DefaultJsonLoadObserver("VerticalRetrieveActivity") {
                @Override
                public boolean OnLoadResult(String url, String json) {
                    try {
                        // A parse failure leaves listObject null, and the check below then reports
                        // the body as invalid.
                        listObject = JSON.parseObject(json, RetrieveListObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // isDataValid is called with null; its result is the observer's verdict on the
                    // body.
                    return listObject != null && listObject.isDataValid(null);
                }

                @Override
                public void onLoadCompleted() {
                    // The list is handed over only when loaded is set and the activity is not
                    // finishing, so an answer that arrives after the user leaves is dropped.
                    if (loaded && !isFinishing()) {
                        adapter.setData(listObject);
                        // RetrieveAdapter.setData does not notify, so the grid is refreshed here.
                        adapter.notifyDataSetChanged();
                    }
                }
            }, url).execute();
        }
    }
}
