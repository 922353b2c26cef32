/*
 * Shows a horizontal, focusable list of products for one anchor, opened through a router path with
 * an "anchor_id" extra and an optional "anchor_name" extra. onCreate reads the extras, binds the
 * views and wires the adapter to the shared products list, then starts an asynchronous JSON load.
 * The load callback parses the response and hands it to showProducts on the main thread.
 * showProducts fills the same list the adapter holds, so only a change notification is needed, and
 * it closes the screen when no items arrive. Clicking an item reports the click and opens a dialog
 * for that product.
 */
package tv.fun.orange.videoproduct.actvitiy;

import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orange.videoproduct.R;
import tv.fun.orange.videoproduct.bean.ProductItemList;
import tv.fun.orange.videoproduct.bean.VideoProduct;
import tv.fun.orange.videoproduct.widget.ProductDialog;
import tv.fun.orange.videoproduct.widget.ProductsAdapter;

@Route(path = "/videoProduct/product_list")
public class ProductListsActivity extends BaseUMActivity implements BaseViewHolder.OnItemClickListener {

    private String anchorId;
    private String anchorName;
    /**
     * Owned by the activity and handed by reference to ProductsAdapter, so additions here appear
     * after notifyDataSetChanged without giving the adapter new data.
     */
    private List<VideoProduct> products = new ArrayList<>();
    private ProductsAdapter adapter;
    private TvLinearLayoutManager layoutManager;

    private MiddleRecyclerView rootRecycler;
    private TextView headTitle;
    private TextView productCountText;
    private LinearLayout headContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));
        // Without an anchor id nothing is inflated or loaded, so the activity keeps only the
        // window background and every view field stays null.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("anchor_id")))
            return;
        anchorId = getIntent().getStringExtra("anchor_id");
        anchorName = getIntent().getStringExtra("anchor_name");
        setContentView(R.layout.activity_product_list);
        headTitle = (TextView) findViewById(R.id.list_head_title);
        headContainer = (LinearLayout) findViewById(R.id.head_container);
        productCountText = (TextView) findViewById(R.id.txt_num_of_products);
        rootRecycler = (MiddleRecyclerView) findViewById(R.id.root_recycler);
        // setupRecycler runs before loadProducts, so the adapter already exists when showProducts
        // notifies it.
        setupRecycler();
        loadProducts();
    }

    private void loadProducts() {
        String url = ApiUrls.getAnchorCommodityUrl(anchorId);
        new JsonLoader(new JsonLoadObserver() {
            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                // An empty response or a null parse result leaves the screen as it is; only a
                // non-null parsed list reaches showProducts, which then decides whether to finish.
                if (!TextUtils.isEmpty(jsonStr)) {
                    final ProductItemList productList = JSON.parseObject(jsonStr, ProductItemList.class);
                    if (productList != null) {
                        // View updates are posted to the main thread rather than made on whatever
                        // thread delivers the loader callback.
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showProducts(productList);
                            }
                        });
                    }
                }
                // Returns false in every case; the flag does not depend on whether parsing
                // succeeded.
                return false;
            }

            @Override
            public void OnLoadStart() {

            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {

            }

            @Override
            public void OnLoadError(String url) {

            }
        }).loadUrl(url);
    }

    private void showProducts(ProductItemList list) {
        // Any missing level, or an empty item list, closes the screen instead of showing an empty
        // header.
        if (list == null || list.getData() == null || list.getData().getItems() == null || list.getData().getItems().size() == 0) {
            finish();
            return;
        }
        // Items are appended, so a second call would add them after the ones already shown.
        products.addAll(list.getData().getItems());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Focus is requested after a 200 ms delay, which gives the recycler time to lay out the
        // new items before focus moves into them.
        rootRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootRecycler.requestFocus(View.FOCUS_RIGHT);
            }
        }, 200);
        headContainer.setVisibility(View.VISIBLE);
        // The header count comes from the server's total, not from the number of items loaded, so
        // the two can differ.
        String numberString = list.getData().getTotal() + "";
        productCountText.setText(numberString);
        headTitle.setText(anchorName);
    }

    private void setupRecycler() {
        // Orientation 0 is horizontal in RecyclerView, and the layout is not reversed.
        if (layoutManager == null)
            layoutManager = new TvLinearLayoutManager(this, 0, false);
        if (adapter == null) {
            adapter = new ProductsAdapter(products);
            adapter.setItemClickListener(this);
        }
        rootRecycler.setLayoutManager(layoutManager);
        rootRecycler.setAdapter(adapter);
        // Each item gets the same margin on both sides, so adjacent items are separated by twice
        // that dimension.
        rootRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = ResourceCache.getDimensionPixelSize(R.dimen.dimen_18px);
                outRect.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_18px);
            }
        });
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        // position indexes the shared products list directly, which is the same list and order the
        // adapter shows.
        VideoProduct product = products.get(position);
        if (product != null) {
            ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
            // Copies a shared report template, then sets the click type and the commodity id
            // before sending the report.
            clickReportInfo.setClickType("135");
            clickReportInfo.setContentId(product.getCommodity_id() + "");
            ReportUtil.reportClick(clickReportInfo);
            new ProductDialog(this, product).show();
        }
    }
}
