/*
 * Shows a text description, optionally with a large image fetched from a URL passed in the
 * launching intent. onCreate reads the intent extras and either shows the text at once, when there
 * is no URL, or calls loadDetailImage. That method shows a loading bar and asks Glide for the
 * image as a File. When the file arrives, showImage decodes it on a background task into
 * bigImageView. Once the view reports the image width, the description is revealed at that width
 * on the UI thread. A timeout shows an error view whose reload button restarts the load, and
 * dispatchKeyEvent moves focus and scroll between the text and the image.
 */
package tv.fun.orange.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.AlignTextView;
import tv.fun.orange.commonres.widget.BigImageView;

public class DetailInfoActivity extends BaseUMActivity{

    public static final String INTENT_CONTENT_KEY = "intent_content";
    public static final String INTENT_URL_KEY = "intent_url";
    public static final String INTENT_EDUCATION_KEY = "intent_education";
    private BigImageView bigImageView;
    private LinearLayout dialogLayout;
    private RelativeLayout descriptionLayout;
    private TextView fullInfoText;
    private String content = "";
    private Context activityContext = null;
    private TextView descriptionTitle;
    private String contentUrl;
    private boolean educationMode;
    private SimpleTarget imageTarget;
    private View errorView;
    private TextView reloadButton;
    /**
     * Extra gap added to every jump between text and image, so the layout scrolls by the
     * description's height plus this margin.
     */
    private int scrollOffset = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_20px);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_more_content);
        activityContext = this;
        bigImageView = (BigImageView) findViewById(R.id.image);
        dialogLayout = (LinearLayout) findViewById(R.id.detail_dialog_layout);
        descriptionLayout = (RelativeLayout) findViewById(R.id.detail_description_layout);
        fullInfoText = (AlignTextView) findViewById(R.id.detail_full_info);

        content = this.getIntent().getStringExtra(INTENT_CONTENT_KEY);
        contentUrl = this.getIntent().getStringExtra(INTENT_URL_KEY);
        // Defaults to true when the extra is absent, so callers that omit it get the
        // simple_descripe title.
        educationMode = this.getIntent().getBooleanExtra(INTENT_EDUCATION_KEY, true);
        descriptionTitle = (TextView) findViewById(R.id.detail_description_title);
        if (educationMode){
            descriptionTitle.setText(getResources().getString(R.string.simple_descripe));
        }else{
            descriptionTitle.setText(getResources().getString(R.string.media_descripe));
        }
        // Without a URL no image is requested and showImageView is never called on this path; only
        // the text is shown.
        if (TextUtils.isEmpty(contentUrl)){
            descriptionLayout.setVisibility(View.VISIBLE);
            fullInfoText.setText(content);
        } else {
            loadDetailImage();
        }
    }

    private void loadDetailImage() {
        // Cancelling the loading bar clears the pending Glide request and closes the screen. A
        // timeout clears it and shows the reload view, posted to the UI thread because that
        // inflates and focuses views.
        LoadingBar.getInstance().show(activityContext, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {
                if (imageTarget != null) {
                    Glide.with(activityContext).clear(imageTarget);
                }
                finish();
            }

            @Override
            public void onTimeoutListener() {
                if (imageTarget != null) {
                    Glide.with(activityContext).clear(imageTarget);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showReloadView();
                    }
                });
            }
        });
        // Kept in a field so the cancel and timeout callbacks clear this same request; every call
        // to loadDetailImage replaces it. The raw target casts the resource to File, so the
        // request must deliver a File.
        imageTarget = new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
                onFileReady((File) o, transition);
            }

            public void onFileReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                showImage(resource);
            }
        };
        Glide.with(activityContext).downloadOnly().load(contentUrl).into(imageTarget);
    }

    private void showImage(File imageFile) {
        showImageView();
        // Opening and decoding the file runs as a shared background task; the UI work triggered by
        // onImageShow is posted back with runOnUiThread.
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                InputStream imageStream = null;
                try{
                    imageStream = new FileInputStream(imageFile);
                    bigImageView.setImageStream(imageStream, new BigImageView.OnImageShowCallback() {
                        @Override
                        public void onImageShow(int width) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The loading bar stays up until the image view reports it has
                                    // shown the picture. The text is then given the reported image
                                    // width so it lines up with the image, and takes focus.
                                    LoadingBar.getInstance().dismiss();
                                    descriptionLayout.setVisibility(View.VISIBLE);
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)fullInfoText.getLayoutParams();
                                    params.width = width;
                                    fullInfoText.setLayoutParams(params);
                                    fullInfoText.setText(content);
                                    fullInfoText.requestFocus();
                                }
                            });
                        }
                    });
                }catch(Exception ex){
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingBar.getInstance().dismiss();
                            showReloadView();
                        }
                    });
                } finally {
                    if (imageStream != null) {
                        try {
                            imageStream.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void showReloadView(){
        // The stub is inflated only on the first timeout, and the click listener is attached once.
        // Later timeouts just make the existing view visible again. Reload calls loadDetailImage,
        // which shows a new loading bar and creates a new target.
        if (errorView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub);
            errorView = viewStub.inflate();
            reloadButton = (TextView)errorView.findViewById(R.id.reload);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("DetailInfoActivity","reload data");
                    loadDetailImage();
                }
            });
        }else {
            errorView.setVisibility(View.VISIBLE);
        }
        // reloadButton is assigned during the first inflation, so it is set on both branches.
        reloadButton.requestFocus();
    }

    private void showImageView(){
        // errorView stays null until the first timeout, hence the check.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        bigImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {

        // Only key-down events are intercepted; everything else, including key-downs not consumed
        // below, goes to bigImageView.
        if (ev.getAction() == KeyEvent.ACTION_DOWN) {

            switch (ev.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Moving up from the image returns to the text only when the image is at its
                    // top (getRectTop() == 0); otherwise the key reaches bigImageView so the image
                    // scrolls itself. For example, a 300px description and a 20px offset scroll
                    // dialogLayout by -320.
                    if (bigImageView.hasFocus() && bigImageView.getRectTop() == 0){
                        fullInfoText.requestFocus();
                        dialogLayout.scrollBy(0, -descriptionLayout.getHeight() - scrollOffset);
                        return  true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the text moves to the image only when it is visible. It scrolls
                    // the same distance the other way, so an up then a down cancel out.
                    if (fullInfoText.hasFocus() && bigImageView.getVisibility() == View.VISIBLE){
                        bigImageView.requestFocus();
                        dialogLayout.scrollBy(0, descriptionLayout.getHeight() + scrollOffset);
                        return true;
                    }
                    break;
            }
        }
        // Unconsumed events go to the default activity dispatch while the reload view has focus,
        // and to bigImageView otherwise.
        if (errorView != null && errorView.hasFocus()) {
            return super.dispatchKeyEvent(ev);
        }
        return bigImageView.dispatchKeyEvent(ev);
    }
}
