/*
 * Displays the growth rules screen. Its layout background is a bitmap loaded by name through
 * ResourceUtils, and the default window background stays in place when the bitmap cannot be
 * loaded.
 */
package tv.fun.orange.growth.mission;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.resource.ResourceUtils;
import tv.fun.orange.utils.BackgroundHelper;

/**
 * 规则
 */
public class GrowthHelpActivity extends BaseUMActivity {

    /**
     * Kept in a field so onDestroy can recycle it.
     */
    private Bitmap helpBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_help);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));

        loadHelpBackground();
    }

    private void loadHelpBackground() {
        helpBitmap = ResourceUtils.loadBitmap("", "icon_growth_help_bg");
        // When loading returns null, the layout keeps the background it was inflated with.
        if (helpBitmap != null) {
            RelativeLayout helpLayout = (RelativeLayout) findViewById(R.id.growth_help_layout);
            helpLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), helpBitmap));
        }
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the bitmap's pixel memory, and clearing the field stops a second
        // recycle.
        if (helpBitmap != null) {
            helpBitmap.recycle();
            helpBitmap = null;
        }
        super.onDestroy();
    }
}
