package tv.fun.orange.common.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

/** One Glide load into a view, kept while loading is paused and replayed on resume. */
public class LoadRequest {
    public ImageView view;
    /** The image URL (url loads). */
    public String url;
    /** The drawable resource (resource loads). */
    public int resourceId;
    public RequestOptions options;
    /** Activity, support Fragment or anything else (then the application is used). */
    public Object context;
    /** True for a URL load, false for a resource load. */
    public boolean urlLoad;
    public GlideTarget target;
}
