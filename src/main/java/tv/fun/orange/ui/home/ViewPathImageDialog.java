/*
 * Shows one remote image in a full-screen dialog with no title bar. The image sits in an ImageView
 * that fills the window and is scaled to fit whole, and Glide fills it from the given URL.
 */
package tv.fun.orange.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Full-screen dialog that shows the viewing-path image of a top-bar message; Back closes it.
 */
public class ViewPathImageDialog extends Dialog {

    public ViewPathImageDialog(Context context, String imageUrl) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Glide loads the image asynchronously, so the dialog can appear empty until the image
        // arrives.
        Glide.with(context).load(imageUrl).into(imageView);
    }
}
