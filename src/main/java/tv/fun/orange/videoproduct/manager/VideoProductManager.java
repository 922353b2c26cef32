/*
 * Fetches a commodity list for a URL and builds one product view of the requested style, attaching
 * it to a ProductContainer. showProducts checks the URL, loadProductList turns it into the
 * commodity endpoint through ApiUrls and starts a JsonLoader, and the parsed VideoProductList
 * comes back through the private LoadProductCallBack. Failures reach the container through
 * onInitError with one of the LOAD_ERROR_ codes.
 */
package tv.fun.orange.videoproduct.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.videoproduct.bean.VideoProductList;
import tv.fun.orange.videoproduct.widget.BaseProductView;
import tv.fun.orange.videoproduct.widget.HorizontalProductView;
import tv.fun.orange.videoproduct.widget.ProductContainer;
import tv.fun.orange.videoproduct.widget.VerticalProductView;

public class VideoProductManager {
    /**
     * Error codes passed to ProductContainer.onInitError.
     */
    public static final int LOAD_ERROR_PARAM_ERROR = 0;
    public static final int LOAD_ERROR_PRODUCT_DATA_ERROR = 1;
    public static final int LOAD_ERROR_PRODUCT_VIEW_INIT_ERROR = 2;
    /**
     * Style values accepted by showProducts.
     */
    public static final int VIEW_STYLE_VERTICAL_LIST = 0;
    public static final int VIEW_STYLE_LANDSCAPE_LIST = 1;
    public static final int VIEW_STYLE_FULL_DETAIL = 2;

    public static void showProducts(final Context context, final ProductContainer container, final int style, final String url) {
        if (!TextUtils.isEmpty(url)) {
            loadProductList(url, new LoadProductCallBack() {
                @Override
                public void onLoadError(int errorCode) {
                    // Whatever code the loader reports, the container always receives
                    // LOAD_ERROR_PRODUCT_DATA_ERROR.
                    container.onInitError(LOAD_ERROR_PRODUCT_DATA_ERROR);
                }

                @Override
                public void onLoadSuccess(VideoProductList data) {
                    // A null or empty product list attaches nothing and reports no error either.
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        // Style 1 builds a horizontal view, 0 a vertical view and 2 the plain
                        // BaseProductView; any other value attaches nothing.
                        switch (style) {
                            case VIEW_STYLE_LANDSCAPE_LIST:
                                HorizontalProductView horizontalProductView = new HorizontalProductView(context, data, container);
                                container.attachView(horizontalProductView);
                                break;
                            case VIEW_STYLE_VERTICAL_LIST:
                                VerticalProductView verticalProductView = new VerticalProductView(context, data, container);
                                container.attachView(verticalProductView);
                                break;
                            case VIEW_STYLE_FULL_DETAIL:
                                BaseProductView baseProductView = new BaseProductView(context, data, container);
                                container.attachView(baseProductView);
                            default:
                                break;
                        }
                    }
                }
            });
        } else {
            container.onInitError(LOAD_ERROR_PARAM_ERROR);
        }
    }

    /**
     * showProducts always passes a non-null callback, so the null checks below matter only for
     * other callers.
     */
    private static void loadProductList(String url, LoadProductCallBack callback) {
        if (!TextUtils.isEmpty(url)) {
            String productUrl = ApiUrls.getCommodityUrl(url);
            JsonLoader jsonLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    if (!TextUtils.isEmpty(jsonStr)) {
                        // Parsing happens in the loader callback, and only a non-null result is
                        // posted on to the main thread.
                        final VideoProductList list = JSON.parseObject(jsonStr, VideoProductList.class);
                        if (list != null) {
                            // Posted to the main thread because onLoadSuccess creates and attaches
                            // views.
                            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onLoadSuccess(list);
                                    }
                                }
                            });
                        }
                    }
                    // Returns false even after a successful parse; success is signalled only
                    // through the posted callback.
                    return false;
                }

                @Override
                public void OnLoadError(String url) {
                    // Called directly, without posting, so onInitError runs on whatever thread the
                    // loader uses for OnLoadError.
                    if (callback != null) {
                        callback.onLoadError(LOAD_ERROR_PRODUCT_DATA_ERROR);
                    }
                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {

                }
            });
            jsonLoader.loadUrl(productUrl);
        } else {
            // Reached only by callers that pass an empty URL; showProducts filters those out
            // before calling.
            callback.onLoadError(LOAD_ERROR_PARAM_ERROR);
        }
    }

    private interface LoadProductCallBack {
        void onLoadError(int errorCode);

        void onLoadSuccess(VideoProductList data);
    }
}
