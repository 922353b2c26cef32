package tv.fun.orange.growth.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.fun.orange.common.GlobalApplication;

/**
 * Pictures of the planting game, read from the unpacked resources of PlantResourceManager
 * (one folder per tree id: bg.png, bg_hd.png, tree_N.png, and frame folders). A missing file
 * gives null.
 */
public class ResourceUtils {

    public static Bitmap loadBitmap(String dir, String name) {
        String root = PlantResourceManager.getInstance().getResourcePath();
        if (TextUtils.isEmpty(root)) {
            return null;
        }
        File file = TextUtils.isEmpty(dir) ? new File(root, name + ".png") : new File(new File(root, dir), name + ".png");
        return decode(file);
    }

    public static Bitmap loadBackgroundBitmap(String treeId) {
        return loadBitmap(treeId, "bg");
    }

    public static Bitmap loadBackgroundBitmapHd(String treeId) {
        Bitmap bitmap = loadBitmap(treeId, "bg_hd");
        return bitmap != null ? bitmap : loadBackgroundBitmap(treeId);
    }

    public static Bitmap loadPlantBg(String treeId) {
        return loadBackgroundBitmap(treeId);
    }

    public static Bitmap loadPlantBgNew(String treeId) {
        return loadBackgroundBitmapHd(treeId);
    }

    public static Bitmap loadTreeBitmap(String treeId, int treeType) {
        return loadBitmap(treeId, "tree_" + treeType);
    }

    public static Drawable toBackgroundDrawable(Bitmap bitmap) {
        return toDrawable(bitmap);
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(GlobalApplication.getApplication().getResources(), bitmap);
    }

    /**
     * The frames of an animation: the pictures of the folder in name order, or an empty array.
     */
    public static Drawable[] loadFrames(File dir, int width, int height) {
        List<Drawable> frames = new ArrayList<>();
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                Bitmap bitmap = decode(file);
                if (bitmap != null) {
                    if (width > 0 && height > 0) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }
                    frames.add(toDrawable(bitmap));
                }
            }
        }
        return frames.toArray(new Drawable[0]);
    }

    private static Bitmap decode(File file) {
        if (file != null && file.isFile()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    /** The id of the app resource of the given type ("drawable", ...) and name; 0 when there is none. */
    public static int getResId(String name, String type) {
        return GlobalApplication.getApplication().getResources().getIdentifier(name, type,
                GlobalApplication.getApplication().getPackageName());
    }
}
