/*
 * Fetches the prizes for one sign-in ID and lists them, with a loading bar, an error view with a
 * reload button, and an empty view. loadPrizeList shows the loading bar, then runs a JsonLoader. A
 * "200" result is parsed into prizeBean, and success leads to showPrizeData on the UI thread. A
 * loading timeout cancels the load and shows the error view, whose reload button runs
 * loadPrizeList again. Tapping a prize with status 0 opens a SignCodeDialog for it, and onPause
 * closes that dialog.
 */
package tv.fun.orange.ui.action;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.bean.PrizeBean;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.utils.BackgroundHelper;

public class PrizeListActivity extends BaseUMActivity {
    /**
     * The intent extra for the sign-in ID; it defaults to 0 when absent and is passed as is to the
     * prize URL.
     */
    public static final String INTENT_SIGN_ID = "sign_id";
    private LinearLayout emptyView;
    /**
     * Filled by the loader's result callback and read by showPrizeData on the UI thread.
     */
    private PrizeBean prizeBean;
    /**
     * Kept so the loading bar's timeout and cancel handlers can stop the request in flight.
     */
    private JsonLoader jsonLoader;
    private ListView prizeList;
    /**
     * Created on the first successful load; later loads only swap its data.
     */
    private PrizeAdapter adapter;
    private int signId;
    private View errorView;
    private TextView reloadButton;
    private ImageView background;
    private TextView title;
    private Context context;
    private SignCodeDialog signCodeDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_sign_prize_list_layout);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        context = this;
        background = (ImageView) findViewById(R.id.bg);
        ImageLoader.loadResourceImage(background, R.drawable.prize_list_activity_bg, 0);
        title = (TextView) findViewById(R.id.title);
        prizeList = (ListView) findViewById(R.id.prize_list);
        emptyView = (LinearLayout) findViewById(R.id.noresult);
        signId = getIntent().getIntExtra(INTENT_SIGN_ID, 0);
        loadPrizeList();
    }

    private void loadPrizeList() {
        String jsonUrl = ApiUrls.getMyPrizesUrl(signId);
        // Timeout cancels the request and shows the error view, so the user can retry. Cancel
        // stops the request and leaves the screen.
        LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onTimeoutListener() {
                if (jsonLoader != null) {
                    jsonLoader.cancel();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorView();
                    }
                });
            }

            @Override
            public void onCancelListener() {
                if (jsonLoader != null) {
                    jsonLoader.cancel();
                }
                finish();
            }
        });
        jsonLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {

            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.d("PrizeListActivity", "loadListData OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
                try {
                    prizeBean = JSON.parseObject(jsonStr, PrizeBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (prizeBean != null && "200".equals(prizeBean.getRetCode())) {
                    return true;
                }
                return false;
            }

            @Override
            public void OnLoadEnd(final StateCode stateCode) {
                Log.d("PrizeListActivity", "loadListData OnLoadEnd stateCode:" + stateCode);
                // Only SUCCESS shows the data. In other states the loading bar stays up until its
                // own timeout shows the error view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //TODO:错误界面处理
                        if (stateCode == StateCode.SUCCESS) {
                            showPrizeData();
                        }
                    }
                });
            }

            @Override
            public void OnLoadError(final String url) {

            }
        }, jsonUrl);
        jsonLoader.execute();
    }

    private void showErrorView() {
        // The ViewStub inflates only once; later calls just make the stored view visible again.
        if (errorView == null) {
            errorView = ((ViewStub) findViewById(R.id.stub)).inflate();
            reloadButton = (TextView) errorView.findViewById(R.id.reload);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("PrizeListActivity", "reload data");
                    loadPrizeList();
                }
            });
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
        // Focus goes to the reload button so a remote control can press it at once.
        reloadButton.requestFocus();
    }

    private void showHeader() {
        if (background != null) {
            background.setVisibility(View.VISIBLE);
        }
        if (title != null) {
            title.setVisibility(View.VISIBLE);
        }
    }

    private void showPrizeData() {
        // The loading bar and any earlier error view go away before the list or the empty view is
        // shown.
        LoadingBar.getInstance().dismiss();
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        showHeader();
        // A null or empty data list shows the empty view, and the list itself stays hidden.
        if (prizeBean.getData() == null || prizeBean.getData().size() == 0) {
            //empty view
            emptyView.setVisibility(View.VISIBLE);
        } else {
            prizeList.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new PrizeAdapter(this, prizeBean.getData());
                prizeList.setAdapter(adapter);
                prizeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PrizeBean.PrizeData prizeData = adapter.getItem(position);
                        // Only status 0, not yet received according to the row labels, opens the
                        // dialog; other rows ignore the click.
                        if (prizeData.getStatus() == 0) {
                            signCodeDialog = new SignCodeDialog(context, 6, 0, null);
                            signCodeDialog.show();
                            signCodeDialog.showPrize(prizeData);
                        }
                    }
                });
            } else {
                adapter.setData(prizeBean.getData());
            }
            // Posted so focus is asked for after the list has laid out its new rows.
            prizeList.post(new Runnable() {
                @Override
                public void run() {
                    prizeList.requestFocus();
                }
            });
        }
    }


    public class PrizeAdapter extends BaseAdapter {

        private List<PrizeBean.PrizeData> mData;
        private Context mContext;

        public PrizeAdapter(Context context, List<PrizeBean.PrizeData> data) {
            mContext = context;
            mData = data;
        }

        public void setData(List<PrizeBean.PrizeData> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Null data counts as no rows.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public PrizeBean.PrizeData getItem(int position) {
            // An index past the end gives null rather than an exception.
            if (mData == null || position >= mData.size()) {
                return null;
            }
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PrizeBean.PrizeData item = getItem(position);
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so the findViewById lookups
            // run only when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.account_sign_prize_item, parent, false);
                ImageView icon = (ImageView) convertView.findViewById(R.id.prize_icon);
                TextView name = (TextView) convertView.findViewById(R.id.prize_name);
                TextView validTime = (TextView) convertView.findViewById(R.id.prize_valid_time);
                TextView type = (TextView) convertView.findViewById(R.id.type);
                holder = new ViewHolder(icon, name, validTime, type);
                convertView.setTag(holder);
            }
            ImageLoader.loadImageDefault(mContext, holder.icon, item.getPrizeImg());
            holder.name.setText(item.getPrizeName());
            holder.validTime.setText(
                String.format(getResources().getString(R.string.price_valid_time), item.getInvalidTime()));
            //设置type
            if (item.getStatus() == 0) {
                holder.type.setText(getResources().getString(R.string.will_receive_prize));
                holder.type.setBackgroundDrawable(getResources().getDrawable(R.drawable.prize_valid_bg));
            } else if (item.getStatus() == 1) {
                holder.type.setText(getResources().getString(R.string.prize_received));
                holder.type.setBackgroundDrawable(getResources().getDrawable(R.drawable.prize_invalid_bg));
            } else if (item.getStatus() == 2) {
                holder.type.setText(getResources().getString(R.string.prize_out_date));
                holder.type.setBackgroundDrawable(getResources().getDrawable(R.drawable.prize_invalid_bg));
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TextView name;
            TextView validTime;
            TextView type;

            public ViewHolder(ImageView icon, TextView name, TextView validTime, TextView type) {
                this.icon = icon;
                this.name = name;
                this.validTime = validTime;
                this.type = type;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is closed and dropped whenever the screen pauses, so it is not left open over
        // a hidden activity.
        if (signCodeDialog != null && signCodeDialog.isShowing()) {
            signCodeDialog.dismiss();
            signCodeDialog = null;
        }
    }

}
