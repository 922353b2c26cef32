/*
 * Builds a QR code bitmap, optionally with a logo, through QrCodeUtil on the application's common
 * executor and hands it to a listener. Arguments travel as an Object array in the positional order
 * data, logo, dimension, corner radius, padding, and encode casts them back in that same order, so
 * both places must change together. The result is delivered from onPostExecute, which AsyncTask
 * runs on the main thread.
 */
package tv.fun.orange.common.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import tv.fun.orange.common.GlobalApplication;

public class BarcodeEncoder {
    public interface OnEncodeListener {
        void onEncodeComplete(Bitmap bitmap);
    }

    @SuppressLint("NewApi")
    public static void encode(final String data, final Bitmap logoBmp,
                              final int dimension, final int cornerRadius, final int padding, final OnEncodeListener listener) {
        new EncodeTask(listener).executeOnExecutor(GlobalApplication.getInstance().getCommonExecutor(), data, logoBmp, dimension, cornerRadius, padding);
    }

    /**
     * Static, so the task holds no outer reference; a null listener simply drops the bitmap.
     */
    private final static class EncodeTask extends AsyncTask<Object, Integer, Bitmap> {
        private final OnEncodeListener listener;

        public EncodeTask(OnEncodeListener listener) {
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            return encode(params);
        }

        protected Bitmap encode(Object... params) {
            return QrCodeUtil.createQrCode((String) params[0], (Bitmap) params[1], (Integer) params[2], (Integer) params[3], (Integer) params[4]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }

        protected void deliverResult(Bitmap bitmap) {
            if (listener != null) {
                listener.onEncodeComplete(bitmap);
            }
        }
    }
}
