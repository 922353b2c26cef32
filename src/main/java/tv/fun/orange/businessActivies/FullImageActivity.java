/*
 * Shows one image full screen from the url extra of the starting Intent and closes itself once it
 * stops being visible.
 */
package tv.fun.orange.businessActivies;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.fun.funactivity.R;
import tv.fun.orange.common.imageloader.ImageLoader;

@Route(path = "/business/full_image")
public class FullImageActivity extends FragmentActivity {

    private String imageUrl;
    private ImageView imageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            imageUrl = intent.getStringExtra("url");
            // finish() only schedules closing, so the layout and image load below still run when
            // the url is missing.
            if (TextUtils.isEmpty(imageUrl)) {
                finish();
            }
        } else {
            finish();
        }
        setContentView(R.layout.activity_full_image);
        imageView = (ImageView) findViewById(R.id.full_img);
        ImageLoader.loadImageCropped(this, imageView, imageUrl);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop keeps this screen out of the back stack, so it is never resumed
        // after the user leaves it.
        finish();
    }
}
