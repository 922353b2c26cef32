package tv.fun.orange.common.resource;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;

import tv.fun.orange.common.GlobalApplication;

/**
 * Pictures of the points game, kept as downloaded files under files/plantRes (one folder per
 * tree: bg, bg_hd, plant_bg, plant_bg_new, tree_TYPE as .png or .jpg), or shipped as drawables of
 * the same name; and resource ids looked up by name.
 */
public class ResourceUtils {
    public static final String PLANT_RES_DIR = "plantRes";

    private static Application app() {
        return GlobalApplication.getApplication();
    }

    /** The id of the resource name of the type ("drawable", "string", ...), 0 when there is none. */
    public static int getResId(String name, String type) {
        Application app = app();
        if (app == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    /** The folder of downloaded plant pictures. */
    public static File getPlantResDir() {
        Application app = app();
        return app == null ? null : new File(app.getFilesDir(), PLANT_RES_DIR);
    }

    /** The picture name from the folder dir (under the plant folder; "" for its top), else the drawable name. */
    public static Bitmap loadBitmap(String dir, String name) {
        File base = getPlantResDir();
        if (base != null) {
            File folder = TextUtils.isEmpty(dir) ? base : new File(base, dir);
            for (String ext : new String[]{".png", ".jpg", ".webp"}) {
                File f = new File(folder, name + ext);
                if (f.exists()) {
                    Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
                    if (b != null) {
                        return b;
                    }
                }
            }
        }
        int id = getResId(name, "drawable");
        return id == 0 ? null : BitmapFactory.decodeResource(app().getResources(), id);
    }

    public static Bitmap loadBackgroundBitmap(String treeId) {
        return loadBitmap(treeId, "bg");
    }

    /** The background for high-density screens, else the normal one. */
    public static Bitmap loadBackgroundBitmapHd(String treeId) {
        Bitmap b = loadBitmap(treeId, "bg_hd");
        return b != null ? b : loadBackgroundBitmap(treeId);
    }

    /** The background of a friend's plant page. */
    public static Bitmap loadPlantBg(String treeId) {
        Bitmap b = loadBitmap(treeId, "plant_bg");
        return b != null ? b : loadBackgroundBitmap(treeId);
    }

    public static Bitmap loadPlantBgNew(String treeId) {
        Bitmap b = loadBitmap(treeId, "plant_bg_new");
        return b != null ? b : loadPlantBg(treeId);
    }

    /** The tree at its stage (type). */
    public static Bitmap loadTreeBitmap(String treeId, int treeType) {
        return loadBitmap(treeId, "tree_" + treeType);
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        Application app = app();
        return app == null ? new BitmapDrawable(bitmap) : new BitmapDrawable(app.getResources(), bitmap);
    }

    public static Drawable toBackgroundDrawable(Bitmap bitmap) {
        return toDrawable(bitmap);
    }

    /** The pictures of a frame animation folder in name order, scaled to width x height (0 keeps the size). */
    public static Drawable[] loadFrames(File dir, int width, int height) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || files.length == 0) {
            return new Drawable[0];
        }
        Arrays.sort(files);
        java.util.List<Drawable> frames = new java.util.ArrayList<>();
        for (File f : files) {
            Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
            if (b == null) {
                continue;
            }
            if (width > 0 && height > 0 && (b.getWidth() != width || b.getHeight() != height)) {
                b = Bitmap.createScaledBitmap(b, width, height, true);
            }
            frames.add(toDrawable(b));
        }
        return frames.toArray(new Drawable[0]);
    }
}
