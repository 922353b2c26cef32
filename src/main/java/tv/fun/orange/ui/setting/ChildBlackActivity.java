/*
 * Shows the child blacklist as a horizontal list of media items. onCreate registers with EventBus,
 * then loadBlackMedia turns the JSON array stored by UserDao into MediaExtend objects.
 * initBlackList then hands that list to a ChildBlackAdapter, so loading must come first or the
 * adapter receives null. The adapter reports focus changes through loseItemFocusListener, whose
 * implementation here toggles each item's remove control and moves focus to a neighbouring item.
 */
package tv.fun.orange.ui.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.utils.BackgroundHelper;

public class ChildBlackActivity extends BaseUMActivity {
    private RecyclerViewExt blackListView;
    private ChildBlackAdapter adapter;
    List<MediaExtend> mediaList;
    private TvLinearLayoutManager layoutManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_black);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));

        // The guard avoids registering the same object twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        loadBlackMedia();
        initBlackList();
    }

    /**
     * Each array element is turned back into a string and reparsed by fastjson; an empty array
     * gives an empty list, never null.
     */
    private void loadBlackMedia(){
        JSONArray jsonArray = UserDao.getInstance().getChildBlackList();
        mediaList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            MediaExtend mediaExtend = JSON.parseObject(jsonArray.optJSONObject(i).toString(), MediaExtend.class);
            mediaList.add(mediaExtend);
        }
    }

    private void initBlackList(){
        blackListView = (RecyclerViewExt) findViewById(R.id.black_list);
        // A null animator turns off RecyclerView's default item change animations.
        blackListView.setItemAnimator(null);
        // 0: horizontal orientation
        layoutManager = new TvLinearLayoutManager(this, 0, false);
        adapter = new ChildBlackAdapter(this, mediaList);
        adapter.setLoseItemFocusListener(focusListener);
        blackListView.setLayoutManager(layoutManager);
        blackListView.setAdapter(adapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("ChildBlackActivity", "dispatchKeyEvent");

        return super.dispatchKeyEvent(event);
    }

    /**
     * Implemented by focusListener below; each position is an adapter position resolved through
     * layoutManager.
     */
    public interface loseItemFocusListener{
        void loseFocus(int position);
        void refreshFocus(int position);
        void selectFocus(int position);
    }

    private loseItemFocusListener focusListener = new loseItemFocusListener(){

        @Override
        public void loseFocus(int position) {
            // findViewByPosition returns null for positions not currently laid out, so each
            // callback does nothing for items off screen.
            if (blackListView != null){
                View v = layoutManager.findViewByPosition(position);
                if (v != null){
                    v.findViewById(R.id.black_remove).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void selectFocus(int position) {
            if (blackListView != null){
                View v = layoutManager.findViewByPosition(position);
                if (v != null){
                    v.findViewById(R.id.black_remove).setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void refreshFocus(int position) {
            if (blackListView != null){
                View v ;
                // Focus goes to the previous item, or to the next one when position is 0: position
                // 3 moves focus to item 2, and position 0 moves it to item 1.
                if (position - 1 < 0){
                    v = layoutManager.findViewByPosition(position + 1);
                }else {
                    v = layoutManager.findViewByPosition(position - 1);
                }
                if (v != null){
                    // move focus to the neighbouring item
                    v.findViewById(R.id.black_info).setFocusable(true);
                    v.findViewById(R.id.black_info).requestFocus();
                }
            }
        }
    };
}
