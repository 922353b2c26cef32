/*
 * Shows a waterfall tab over a layered banner: a background image, a foreground image and a
 * gradient coloured from the background's dominant colour. Banner URLs arrive as main-thread
 * events; while the tab is not entered they are only stored, otherwise BannerHandler is sent a
 * message that calls loadBanner. A CountDownLatch shared by the bitmap and Palette callbacks shows
 * the layers, with their grow and fade animations, only after every expected callback. A scroll
 * listener hides the layers when the list settles away from the top and restores them at the top;
 * login and VIP events redraw the first item.
 */
package tv.fun.orange.ui.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.base.event.LayerBannerChangeEvent;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.LinearGradientView;
import tv.fun.orange.b.ImageLoadListener;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.UserVipInfoEvent;

public class LayerBannerWaterfallFragment extends BasePlayWaterfallFragment implements ValueAnimator.AnimatorUpdateListener {
    private ImageView foregroundImage;
    private ImageView bgImage;
    /**
     * Created on first use and reused; this fragment is its update listener, which resizes
     * bgImage.
     */
    private ValueAnimator bgAnimator;

    /**
     * Reused like bgAnimator, but its updates reach this fragment only through fgUpdateListener's
     * weak reference.
     */
    private ValueAnimator fgAnimator;

    private ValueAnimator gradientShowAnimator;
    private ValueAnimator gradientHideAnimator;

    private FgUpdateListener fgUpdateListener;

    private LinearGradientView gradientView;

    private BannerHandler bannerHandler;

    /**
     * Forwards foreground animation values to onFgAnimationUpdate while the fragment is still
     * reachable; the weak reference means the listener alone does not keep the fragment alive.
     */
    static class FgUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        WeakReference<Fragment> fragmentRef;

        @Override public void onAnimationUpdate(ValueAnimator animation) {

            if (fragmentRef.get() != null && fragmentRef.get() instanceof LayerBannerWaterfallFragment) {
                ((LayerBannerWaterfallFragment) fragmentRef.get()).onFgAnimationUpdate(animation.getAnimatedValue());
            }
        }

        public FgUpdateListener(Fragment ref) {
            this.fragmentRef = new WeakReference<>(ref);
        }
    }

    /**
     * Runs on the looper of the thread that created it in onCreateView. A LOAD_IMAGE message
     * carries the URLs under fgUrl and bgUrl in its data and is ignored once the fragment has been
     * collected.
     */
    static class BannerHandler extends Handler {

        public static final int LOAD_IMAGE = 1001;

        WeakReference<LayerBannerWaterfallFragment> fragmentRef;

        public BannerHandler(LayerBannerWaterfallFragment fragment) {
            this.fragmentRef = new WeakReference<LayerBannerWaterfallFragment>(fragment);
        }

        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_IMAGE:
                    Bundle bundle = msg.getData();
                    if (bundle != null && fragmentRef.get() != null) {

                        String fgUrl = bundle.getString("fgUrl");

                        String bgUrl = bundle.getString("bgUrl");

                        fragmentRef.get().loadBanner(fgUrl, bgUrl);
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * URLs of the last requested banner, compared against events and loader callbacks so stale
     * results are dropped; onExit keeps them so onEnter can reload the same banner.
     */
    private String bgUrl;
    private String fgUrl;

    /**
     * Fixed-point scale with bgScaleStart standing for 1.0, so the background grows to 1.2 times
     * its maximum size.
     */
    int bgScaleStart = 100000;
    int bgScaleEnd = 120000;

    /**
     * The foreground grows to 1.1 times its size; the span of 1000 is also the alpha divisor in
     * onFgAnimationUpdate, so changing these values changes the fade.
     */
    int fgScaleStart = 10000;
    int fgScaleEnd = 11000;

    /**
     * Sizes at scale 1.0, read from dimension resources when the fragment is constructed.
     */
    private int bgMaxWidth = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_1300px);
    private int bgMaxHeight = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_638px);

    private int fgMaxWidth = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_1400px);
    private int fgMaxHeight = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_696px);

    /**
     * Clearing and hiding both layers makes the visibility checks in loadBanner pass again, so the
     * next onEnter reloads the stored URLs.
     */
    @Override public void onExit(boolean forceUpdate) {
        super.onExit(forceUpdate);

        bgImage.setImageBitmap(null);
        bgImage.setVisibility(View.GONE);

        foregroundImage.setImageBitmap(null);
        foregroundImage.setVisibility(View.GONE);

        hideGradient();

    }

    @Override public void onRefreshFinished() {
        super.onRefreshFinished();

    }

    /**
     * A repeated call cancels the running animation and restarts the 600 ms growth from
     * bgScaleStart.
     */
    private void startBgAnimation() {
        if (bgAnimator == null) {
            bgAnimator = ObjectAnimator.ofInt(bgScaleStart, bgScaleEnd);
            bgAnimator.setInterpolator(new DecelerateInterpolator());
            bgAnimator.addUpdateListener(this);

            bgAnimator.setDuration(600L);
        } else {
            bgAnimator.cancel();
        }
        bgAnimator.start();

    }

    private void startFgAnimation() {

        // fgUpdateListener doubles as the marker that fgAnimator exists; both are created together
        // on the first call.
        if (fgUpdateListener == null) {
            fgUpdateListener = new FgUpdateListener(this);
            fgAnimator = ObjectAnimator.ofInt(fgScaleStart, fgScaleEnd);
            fgAnimator.addUpdateListener(fgUpdateListener);
            fgAnimator.setDuration(600L);
            fgAnimator.setInterpolator(new LinearInterpolator());
        } else {
            fgAnimator.cancel();
        }

        fgAnimator.start();
    }

    private void showGradient() {
        if (gradientShowAnimator == null) {
            gradientShowAnimator = ObjectAnimator.ofFloat(gradientView, "alpha", 0, 1);
            gradientShowAnimator.setInterpolator(new DecelerateInterpolator());
            gradientShowAnimator.setDuration(600L);
        } else {
            gradientShowAnimator.cancel();
            gradientView.clearAnimation();
        }

        // Fades in only from alpha below 0.8 and never while the view is GONE, so a gradient
        // already mostly shown is left alone.
        if (gradientView.getVisibility() != View.GONE && gradientView.getAlpha() < 0.8) {
            gradientShowAnimator.start();
        }

    }


    private void hideGradient() {
        if (gradientHideAnimator == null) {

            gradientHideAnimator = ObjectAnimator.ofFloat(gradientView, "alpha", 1, 0);
            gradientHideAnimator.setInterpolator(new DecelerateInterpolator());
            gradientHideAnimator.setDuration(600L);
        } else {
            gradientHideAnimator.cancel();
        }

        // Mirror of showGradient: fades out only from alpha above 0.8, e.g. a gradient at 0.5 is
        // left as it is.
        if (gradientView.getVisibility() != View.GONE && gradientView.getAlpha() > 0.8) {
            gradientHideAnimator.start();
        }
    }

    /**
     * Last vertical delta from onScrolled; a negative value means the list last moved upward,
     * which the idle check uses to restore the layers.
     */
    private int scrollDy;

    @Override
    public void setupViews(LayoutInflater inflater) {
        super.setupViews(inflater);
        layoutManager.setScrollBottomOffset((int) (getResources().getDimension(R.dimen.dimen_20px)));
        layoutManager.setAbortFirstItem(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 2: settling
                if (newState == 2 && recyclerView.computeVerticalScrollOffset() > 10) {

                    Log.d("LayerBanner", "compute vertical offset scrollExtent is " + recyclerView.computeVerticalScrollExtent() + "scroll offset is " + recyclerView.computeVerticalScrollOffset());

                    // Once the list settles more than 10 from the top, the gradient fades and both
                    // layers hide together.
                    hideGradient();
                    if (bgImage.getVisibility() == View.VISIBLE) {
                        bgImage.setVisibility(View.GONE);
                        foregroundImage.setVisibility(View.GONE);
                    }
                }

                // 0: idle
                if (newState == 0 && recyclerView.computeVerticalScrollOffset() <= 10) {
                    Log.d("LayerBanner", "scroll state idle triggered");
                    // At rest within 10 of the top the gradient returns. The layers reappear only
                    // if the last scroll went upward and they were hidden; otherwise scrollDy is
                    // reset to 0.
                    showGradient();
                    if (scrollDy < 0 && bgImage.getVisibility() != View.VISIBLE) {
                        bgImage.setVisibility(View.VISIBLE);
                        foregroundImage.setVisibility(View.VISIBLE);
                    } else {
                        scrollDy = 0;
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                Log.d("LayerBanner", "scroll offset is " + recyclerView.computeVerticalScrollOffset() + "dy is " + dy);
                scrollDy = dy;
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration doubles as the guard for creating bannerHandler, so a view rebuilt while
        // still registered keeps the existing handler.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            bannerHandler = new BannerHandler(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering and dropping queued LOAD_IMAGE messages stops later callbacks from
        // reaching the destroyed views.
        if (EventBus.getDefault().isRegistered(this)) {
            Log.e("kw=======>", "view destroyed the unregister event");
            EventBus.getDefault().unregister(LayerBannerWaterfallFragment.this);
            if (bannerHandler != null) {
                bannerHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // These three views are the targets of the loader callbacks, the animations and the scroll
        // listener.
        rootView = inflater.inflate(R.layout.banner_waterfall_fragment_layout, null);
        bgImage = (ImageView) rootView.findViewById(R.id.bg_image);
        foregroundImage = (ImageView) rootView.findViewById(R.id.foreground_bg);
        gradientView = (LinearGradientView) rootView.findViewById(R.id.bg_linear_gradient);
        return rootView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Scale 110000 gives width bgMaxWidth * 110000 / 100000, 1.1 times the maximum; the
        // product is formed in int and the division truncates.
        int scale = (int) animation.getAnimatedValue();
        int bgWidth = bgMaxWidth * scale / bgScaleStart;

        int bgHeight = bgMaxHeight * scale / bgScaleStart;

        FrameLayout.LayoutParams bgLayoutParams = (FrameLayout.LayoutParams) bgImage.getLayoutParams();

        bgLayoutParams.width = bgWidth;
        bgLayoutParams.height = bgHeight;

        bgImage.setLayoutParams(bgLayoutParams);


    }

    /**
     * Called when updated result is ready.
     *
     * @param value The updated value
     */
    public void onFgAnimationUpdate(Object value) {
        // At scale 10500 the foreground is 1.05 times its maximum size with alpha (10500 - 10000)
        // / 1000 = 0.5; at 11000 it is fully opaque.
        int scale = (int) value;

        final int fgWidth = fgMaxWidth * scale / fgScaleStart;
        final int fgHeight = fgMaxHeight * scale / fgScaleStart;

        float alpha = (scale - fgScaleStart) / 1000.0f;


        FrameLayout.LayoutParams fgLayoutParams = (FrameLayout.LayoutParams) foregroundImage.getLayoutParams();

        fgLayoutParams.width = fgWidth;
        fgLayoutParams.height = fgHeight;
        foregroundImage.setLayoutParams(fgLayoutParams);
        foregroundImage.setAlpha(alpha);
    }

    /**
     * Stores the tab type and blank-data flag in the arguments under tab_type and
     * use_common_blank_data.
     */
    public static LayerBannerWaterfallFragment newInstance(String type, boolean useCommonBlankData) {
        Bundle args = new Bundle();
        args.putString("tab_type", type);
        args.putBoolean("use_common_blank_data", useCommonBlankData);
        LayerBannerWaterfallFragment fragment = new LayerBannerWaterfallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public boolean onEnter(boolean visibility, BaseFragment<WaterfallDataObject> monitor, boolean forceUpdate) {

        boolean superValue = super.onEnter(visibility, monitor, forceUpdate);

        // Reloads only when both URLs are stored, from an event received while hidden or from an
        // earlier load.
        if (!TextUtils.isEmpty(bgUrl) && !TextUtils.isEmpty(fgUrl)) {

            showGradient();
            scheduleBannerLoad(fgUrl, bgUrl);
        }

        return superValue;
    }

    private void scheduleBannerLoad(String fgUrl, String bgUrl) {
        // Drops any queued load first, so only the latest URLs are loaded. Nothing is queued when
        // the list is more than 10 from the top, and the banner then waits for a later call.
        bannerHandler.removeMessages(BannerHandler.LOAD_IMAGE);
        Log.e("kw==>", "current offset is " + recyclerView.computeHorizontalScrollOffset()

        );

        if (recyclerView.computeVerticalScrollOffset() <= 10) {
            Message msg = new Message();
            msg.what = BannerHandler.LOAD_IMAGE;

            Bundle bundle = new Bundle();

            bundle.putString("fgUrl", fgUrl);

            bundle.putString("bgUrl", bgUrl);

            msg.setData(bundle);

            bannerHandler.sendMessage(msg);
        }
    }

    private void applyGradientColor(int dominantColor) {
        // -1 is the default passed to getDominantColor, so a palette with no dominant swatch
        // leaves the gradient unchanged. Gradient drawing is switched off while the colours
        // change, with the dominant colour at both ends; any exception hides the gradient.
        if (dominantColor != -1) {
            try {
                Color.parseColor("#141208");
                gradientView.setEnableGradient(false);
                gradientView.setColors(dominantColor, 0, dominantColor);
                gradientView.setEnableGradient(true);
            } catch (Exception e) {
                gradientView.setVisibility(View.GONE);
                gradientView.setEnableGradient(false);
            }

        }

    }

    /**
     * When entered, a changed or missing stored URL hides both layers and queues a load. An event
     * with both URLs empty is ignored, and an unchanged one cancels any queued load. The stored
     * URLs are updated later by loadBanner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBannerChange(LayerBannerChangeEvent event) {

        Log.e("kw=======>", "banner change event received");

        String url = event.getBgUrl();
        String imageUrl = event.getFgUrl();

        // While hidden, only the URLs are stored. The load runs later from onEnter.
        if (!isEntered()) {
            bgUrl = url;
            fgUrl = imageUrl;

        }
        //if banner changed and the banner is in used.
        else if (bgUrl == null || fgUrl == null || !TextUtils.equals(url, bgUrl) || !TextUtils.equals(imageUrl, fgUrl)) {

            if (TextUtils.isEmpty(url) && TextUtils.isEmpty(imageUrl)) {
                return;
            }
            bgImage.clearAnimation();
            foregroundImage.clearAnimation();

            bgImage.setVisibility(View.GONE);
            foregroundImage.setVisibility(View.GONE);


            // Fades the gradient only when a previous non-empty background is replaced, e.g.
            // stored a and new b.
            if (!TextUtils.equals(url, bgUrl) && !TextUtils.isEmpty(bgUrl)) {
                hideGradient();
            }

            scheduleBannerLoad(event.getFgUrl(), event.getBgUrl());
        } else {
            bannerHandler.removeMessages(BannerHandler.LOAD_IMAGE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent event) {
        Log.i("LayerBanner", "login");
        // Only QR-code logins redraw the first item.
        if(event != null && event.isQrLogin()) {
            waterfallAdapter.notifyItemChanged(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipStateChange(UserVipInfoEvent event) {
        waterfallAdapter.notifyItemChanged(0);
    }


    public void loadBanner(String fgUrl, String bgUrl) {

        // Only both URLs empty stops here; a single missing URL still loads the other layer.
        boolean bgUrlAvavilable = !TextUtils.isEmpty(bgUrl);

        boolean fgUrlAvailbale = !TextUtils.isEmpty(fgUrl);
        if (!bgUrlAvavilable && !fgUrlAvailbale) {
            gradientView.setEnableGradient(false);
            return;
        } else {
            gradientView.setEnableGradient(true);


        }
        // Number of countdowns expected: the background path counts twice, for its bitmap and from
        // its Palette callback, and the foreground path once. So both URLs give 3, background only
        // 2, foreground only 1.
        int count;
        if (bgUrlAvavilable && fgUrlAvailbale) {
            count = 3;
        } else if (!fgUrlAvailbale) {
            count = 2;
        } else {
            count = 1;
        }

        // Nothing to do when both layers already show exactly these URLs.
        if (bgImage.getVisibility() == View.VISIBLE && foregroundImage.getVisibility() == View.VISIBLE && TextUtils.equals(bgUrl, this.bgUrl) && TextUtils.equals(fgUrl, this.fgUrl)) {
            return;
        }

        final CountDownLatch latch = new CountDownLatch(count);

        Log.d("LayerBanner", "");


        if (bgUrlAvavilable) {
            // Returns from the whole method, so the foreground is not reloaded either while the
            // same background is visible.
            if (TextUtils.equals(this.bgUrl, bgUrl) && bgImage.getVisibility() == View.VISIBLE) {
                return;
            }
            // Stored before loading so the callback can drop a bitmap that arrives after a newer
            // URL was requested.
            this.bgUrl = bgUrl;
            ImageLoader.loadBitmap(bgUrl, new ImageLoadListener() {
                @Override public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {

                    if (null != loadedImage && TextUtils.equals(imageUri, LayerBannerWaterfallFragment.this.bgUrl))

                    {

                        bgImage.setImageBitmap(loadedImage);

                        countDownAndShow(latch, 1, imageUri);
                        // Computed asynchronously. The callback counts nothing once the fragment
                        // is no longer entered. A null palette counts down directly; otherwise the
                        // count waits until the colour is applied and the URL is still current.
                        Palette.from(loadedImage).generate(new Palette.PaletteAsyncListener() {
                            @Override public void onGenerated(Palette palette) {
                                if (!isEntered()) {
                                    return;
                                }
                                if (palette == null) {
                                    countDownAndShow(latch, 1, imageUri);
                                } else {
                                    try {
                                        final int dominantColor = palette.getDominantColor(-1);

                                        if (TextUtils.equals(imageUri, LayerBannerWaterfallFragment.this.bgUrl)) {

                                            applyGradientColor(dominantColor);

                                            countDownAndShow(latch, 1, imageUri);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }


                }
            });

        }

        // Loads the foreground when its URL changed or its view is hidden.
        if (fgUrlAvailbale &&

                (!TextUtils.equals(this.fgUrl, fgUrl) || foregroundImage.getVisibility() != View.VISIBLE)) {

            this.fgUrl = fgUrl;

            ImageLoader.loadBitmap(fgUrl, new ImageLoadListener() {
                @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // A failed or stale load does not count down, so the layers stay hidden until
                    // a full current set arrives.
                    if (null != loadedImage && TextUtils.equals(LayerBannerWaterfallFragment.this.fgUrl, imageUri)) {

                        foregroundImage.setImageBitmap(loadedImage);

                        countDownAndShow(latch, 1, imageUri);
                    }


                }
            });
        }
    }

    /**
     * Callers pass count 1. The layers show only when the latch hits zero and the offset is
     * strictly under 10, e.g. with both URLs the third countdown shows them unless the list has
     * scrolled away by then.
     */
    private void countDownAndShow(CountDownLatch latch, int count, String imageUri) {

        for (int i = 0; i < count; i++) {
            latch.countDown();
        }

        if (latch.getCount() == 0 && recyclerView.computeVerticalScrollOffset() < 10) {
            bgImage.setVisibility(View.VISIBLE);
            startBgAnimation();

            foregroundImage.setVisibility(View.VISIBLE);
            startFgAnimation();
            gradientView.setVisibility(View.VISIBLE);
            showGradient();
        }

    }
}
