/*
 * Interest picker screen. onCreate loads the category list from ApiUrls.getLikeUrl() with a
 * JsonLoader, and on success populateCategories fills a GridLayout with one toggleable poster per
 * item. Each toggle flips the item's is_like flag and records the net change in selectedItems. On
 * submit, the liked ids from buildLikeJson are sent to the update URL when there are changes and
 * the network is up, and saveLikePosition stores them in preferences; with no changes, or offline,
 * it saves locally and closes at once. Cancel, back without submitting, or a failed category load
 * pass UseLikeEvent(false) to EventBus, and onDestroy always passes a UserLikeEvent.
 */
package tv.fun.orange.ui.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.bean.UserLikeListObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.event.UseLikeEvent;
import tv.fun.orange.event.UserLikeEvent;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.utils.BackgroundHelper;

public class UserLike extends BaseUMActivity {

    private static final String TAG = "UserLike";

    private TextView interestedTitle;
    private GridLayout categoryList;
    private TextView submitButton;
    private TextView cancelButton;
    /**
     * Net changes since load, keyed by list position: true means newly liked, false means newly
     * unliked. Toggling an item back to its loaded state removes the key, so an empty map means
     * nothing changed.
     */
    private Map<Integer, Boolean> selectedItems = new HashMap<>();

    /**
     * Set on any submit click. Once it is true, a back press no longer reports
     * UseLikeEvent(false).
     */
    private boolean submitted = false;

    /**
     * Filled only by the category loader when the response has retCode "200" and a non-empty data
     * list. It is null until then.
     */
    private List<UserLikeListObject.UserLikeItem> likeItems;
    private String categoryUrl;
    private String submitUrl;
    private JsonLoader categoryLoader;
    private JsonLoader submitLoader;

    /**
     * Maps a category id to a single tag, or to several tags joined by "|". Read through
     * getCategoryTags.
     */
    static SparseArray<String> categoryNames = new SparseArray<String>();
    static {
        categoryNames.put(1, "children");
        categoryNames.put(2, "dance");
        categoryNames.put(3, "movie");
        categoryNames.put(4, "funny");
        categoryNames.put(5, "qiwen");
        categoryNames.put(6, "fashion");
        categoryNames.put(7, "game|chiji|wangzhe");
        categoryNames.put(8, "newssss");
        categoryNames.put(9, "travel|health");
        categoryNames.put(10, "history|car");
        categoryNames.put(11, "food");
        categoryNames.put(12, "squaredance");
    }
    
    /**
     * Example: id 7 yields [game, chiji, wangzhe], split on a literal pipe that is escaped because
     * split takes a regex. Id 1 yields [children]. Ids with no entry return null, not an empty
     * list. The multi-tag list comes from Arrays.asList and has a fixed size, while the single-tag
     * list is a mutable ArrayList.
     */
    public static List<String> getCategoryTags(int categoryId) {
        String tags = categoryNames.get(categoryId);
        List<String> tagList = null;
        if (!TextUtils.isEmpty(tags)) {
            if (tags.contains("|")) {
                tagList = Arrays.asList(tags.split("\\|"));
            } else {
                tagList = new ArrayList<String>();
                tagList.add(tags);
            }
        }
        return tagList;
    }
    @Override
    public void onBackPressed () {

        // Reports a declined pick only when submit was never pressed. The back navigation itself
        // always proceeds.
        if (!submitted) {
            EventBus.getDefault().post(new UseLikeEvent(false));
        }
        super.onBackPressed();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlike);
        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));

        categoryUrl = ApiUrls.getLikeUrl();
        submitUrl = ApiUrls.getUpdateLikeUrl();

        interestedTitle = (TextView) findViewById(R.id.my_interested_title);
        categoryList = (GridLayout) findViewById(R.id.category_list);

        submitButton = (TextView) findViewById(R.id.submit);
        cancelButton = (TextView) findViewById(R.id.cancel);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before any branch, so even an offline or no-change submit counts as
                // submitted for onBackPressed.
                submitted = true;
                // An empty map means no net change since load, so nothing is uploaded. The else
                // branch still saves the current likes and closes.
                if (selectedItems != null && selectedItems.size() > 0 ) {
                    // Offline: the network error is shown, the likes are kept only in local
                    // preferences, and the screen closes without retrying the upload.
                    if (!NetworkUtils.isNetworkConnected()) {
                        GlobalApplication.getInstance().showNetworkError();

                        saveLikePosition();
                        UserLike.this.finish();
                    } else {
                        String submitParm = buildLikeJson();
                        Log.d(TAG, "mInterestedSubmit submit " + submitParm);
                        GlobalApplication.getInstance().showToastById(R.string.myinterested_submit_toast);
                        // An earlier submit that is still loading is cancelled before a new loader
                        // replaces the field.
                        if (submitLoader != null && submitLoader.isLoading()) {
                            submitLoader.cancel();
                        }

                        submitLoader = new JsonLoader(new JsonLoadObserver() {
                            @Override
                            public void OnLoadStart() {

                            }

                            @Override
                            public void OnLoadEnd(StateCode stateCode) {
                                Log.d(TAG, "stateCode is " + stateCode);

                                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveLikePosition();
                                        UserLike.this.finish();
                                    }
                                });

                            }

                            @Override
                            public void OnLoadError(String url) {
                                Log.d(TAG, "url is " + url);

                            }

                            @Override
                            public boolean OnLoadResult(String url, String jsonStr) {
                                Log.d(TAG, "url is " + url);

                                JSONObject jsonObject = JSONObject.parseObject(jsonStr);

                                return jsonObject.containsKey("retCode") && "200".equals(jsonObject.getString("retCode"));
                            }
                        }, submitUrl, submitParm);
                        submitLoader.execute();
                    }
                } else {
                    Log.d(TAG, "mInterestedSubmit click but data is invalid");
                    saveLikePosition();
                    UserLike.this.finish();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new UseLikeEvent(false));

                UserLike.this.finish();
            }
        });

        // The field is null on every fresh onCreate, so a new loader is built and executed each
        // time the activity is created.
        if (categoryLoader == null ) {
            categoryLoader = new JsonLoader(new JsonLoadObserver(){
                @Override
                public void OnLoadStart() {

                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    Log.d(TAG, "mCategoryJsonloader OnLoadEnd stateCode is " + stateCode);

                    if (stateCode != StateCode.SUCCESS) {
                        EventBus.getDefault().post(new UseLikeEvent(false));

                        UserLike.this.finish();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateCategories();

                                submitButton.setFocusable(true);
                                cancelButton.setFocusable(true);

                            }
                        });
                    }
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    boolean ret = false;

                    UserLikeListObject object = null;
                    try {
                        object = JSON.parseObject(jsonStr, UserLikeListObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (object == null || !"200".equals(object.getRetCode())) {
                        Log.d(TAG, "mCategoryJsonloader OnLoadResult object is null or retcode not 200");
                        ret = false;
                    } else {
                        if (object.getData() != null && object.getData().size() > 0) {
                            likeItems = object.getData();
                            ret = true;
                        } else {
                            Log.d(TAG, "mCategoryJsonloader OnLoadResult object data is invalid");
                            ret = false;
                        }
                    }
                    return ret;

                }
            }, categoryUrl);


        }
        categoryLoader.execute();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (categoryLoader != null && categoryLoader.isLoading()) {
            categoryLoader.cancel();
        }
        // Passed on every destroy, whether the pick was submitted, cancelled or failed to load.
        EventBus.getDefault().post(new UserLikeEvent());

    }

    /**
     * Holds a row's views and its index into likeItems. It is stored as the row's tag so the
     * shared click logic can find both.
     */
    private static class CategoryViewHolder {

    	int position;
        ImageView posterView;
        TextView nameText;
        ImageView selectMask;
        ImageView selectIcon;

        public CategoryViewHolder(View view, int position) {
        	this.position = position;
            posterView = (ImageView) view.findViewById(R.id.poster);
            nameText = (TextView) view.findViewById(R.id.name);
            selectMask = (ImageView) view.findViewById(R.id.select_mask);
            selectIcon = (ImageView) view.findViewById(R.id.select_icon);
        }
    }

    /**
     * Adds one row per likeItems entry, in list order. It must run after a successful category
     * load, because likeItems is null before that.
     */
    private void populateCategories() {

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0 ; i < likeItems.size(); i++){

            final UserLikeListObject.UserLikeItem item = likeItems.get(i);

            View view = inflater.inflate(R.layout.myinterested_item, categoryList, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current state from likeItems, not from the overlay, then flips
                    // both. Example: the item at position 2 loads unliked; the first click puts 2
                    // -> true, and the second click finds 2 -> true and removes it, leaving no net
                    // change.
                    Object tag = v.getTag();
                    if (tag instanceof CategoryViewHolder) {
                    	CategoryViewHolder catViewHolder = (CategoryViewHolder) tag;

                    	int position = catViewHolder.position;
                        boolean selected = likeItems.get(position).isIs_like();

                        if (selected) {
                            catViewHolder.selectMask.setImageDrawable(null);
                            catViewHolder.selectIcon.setImageDrawable(null);

                            likeItems.get(position).setIs_like(false);
                            if(selectedItems.containsKey(position) && selectedItems.get(position)){
                                selectedItems.remove(position);
                            }else{
                                selectedItems.put(position,false);
                            }
                        } else {
                            catViewHolder.selectIcon.setImageResource(R.drawable.interest_selected_icon);
                            catViewHolder.selectMask.setImageResource(R.drawable.interest_mask);

                            likeItems.get(position).setIs_like(true);
                            if(selectedItems.containsKey(position) && !selectedItems.get(position)){
                                selectedItems.remove(position);
                            }else{
                                selectedItems.put(position,true);
                            }
                        }
                    }
                }
            });


            final CategoryViewHolder holder = new CategoryViewHolder(view,i);


            // Focus changes only the name's weight, between bold and normal.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    } else {
                        holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            });


            ImageLoader.loadImageDefault(this, holder.posterView, item.getImg());
            // The initial overlay follows the server's is_like flag, so interests chosen earlier
            // appear selected.
            if(item.isIs_like()){
                holder.selectIcon.setImageResource(R.drawable.interest_selected_icon);
                holder.selectMask.setImageResource(R.drawable.interest_mask);
            }else {
                holder.selectMask.setImageDrawable(null);
                holder.selectIcon.setImageDrawable(null);
            }
            holder.nameText.setText(item.getName());

            view.setTag(holder);
            // Inserted at index i so the grid order matches the order of likeItems.
            categoryList.addView(view, i);

            // The first item takes focus so D-pad input starts there.
            if (i == 0) {
                view.requestFocus();
            }
        }
    }

    /**
     * Example: liked items with like_id 3 and 7 give an object with "mac" set to the device MAC
     * and "like_ids" set to [3,7]. It is built from all current is_like flags, not from
     * selectedItems, so likes that did not change are sent again. Returns "" when likeItems is
     * null or empty.
     */
    private String buildLikeJson() {
        String ret = "";
        if (likeItems != null && likeItems.size() > 0) {
            List<Integer> likedItems = new ArrayList<Integer>();
            for(int i = 0; i< likeItems.size(); i++) {
                UserLikeListObject.UserLikeItem item = likeItems.get(i);

                if (item.isIs_like()) {
                    likedItems.add(item.getLike_id());
                }
            }

            JSONObject submitObject = new JSONObject ();
            submitObject.put("mac", NetworkUtils.getMacAddress());
            submitObject.put("like_ids", likedItems.toArray());
            ret = submitObject.toJSONString();

        }
        return ret;
    }

    /**
     * Stores the liked ids as comma-joined text, for example "3,7", under user_like_position, then
     * passes UseLikeEvent(true). When nothing is liked, neither the preference nor the event is
     * written, so a previously saved value stays.
     */
    private void saveLikePosition() {
        if (likeItems != null && likeItems.size() > 0) {
            StringBuilder position = new StringBuilder();
            for (int i = 0; i< likeItems.size(); i++) {
                if (likeItems.get(i).isIs_like()) {
                    // A comma goes only before the second and later ids.
                    if (TextUtils.isEmpty(position))  {
                        position.append(likeItems.get(i).getLike_id());
                    } else {
                        position.append(",");
                        position.append(likeItems.get(i).getLike_id());
                    }
                }
            }
            if (!TextUtils.isEmpty(position)) {
                PrefsHelper.getInstance().putString("user_like_position", position.toString());
                EventBus.getDefault().post(new UseLikeEvent(true));
            }
        }
    }
}
