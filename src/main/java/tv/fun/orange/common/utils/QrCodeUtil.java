package tv.fun.orange.common.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import tv.fun.orange.common.GlobalApplication;

/**
 * QR codes of a text (login, pay, share and ad links): as a bitmap of the given size with the
 * given white margin (in modules), optionally with a logo in the middle, or saved as a PNG file
 * in the app's files (qrcode/NAME) for views that load images from files.
 */
public class QrCodeUtil {
    private static final String TAG = "QrCodeUtil";
    private static final String DIR = "qrcode";

    /** The QR code bitmap, or null when the text is empty or cannot be encoded. */
    public static Bitmap createQrCode(String content, Bitmap logo, int width, int height, int margin) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, Math.max(0, margin));
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e(TAG, "encode: " + e);
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null) {
            int size = Math.min(w, h) / 5;
            int left = (w - size) / 2;
            int top = (h - size) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        return bitmap;
    }

    private static File dir() {
        Application app = GlobalApplication.getApplication();
        File base = app != null ? app.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The saved QR file of that name, or null when there is none. */
    public static String getQrCodePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File f = new File(dir(), fileName);
        return f.exists() && f.length() > 0 ? f.getAbsolutePath() : null;
    }

    /** Saves the QR code as a PNG named fileName; returns its path, or null on failure. */
    public static String createQrCodeFile(String content, Bitmap logo, String fileName, int width, int height, int margin) {
        Bitmap bitmap = createQrCode(content, logo, width, height, margin);
        if (bitmap == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File f = new File(dir(), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return f.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "save: " + e);
            return null;
        } finally {
            if (out != null) {
                try { out.close(); } catch (IOException ignore) { }
            }
        }
    }

}
