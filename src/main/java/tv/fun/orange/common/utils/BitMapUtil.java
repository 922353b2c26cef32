/*
 * Decodes bitmaps from files, streams and raw resources, scaling them down to roughly fit the
 * screen size held in GlobalApplication. The file and byte-array paths first read only the image
 * bounds and turn the screen-to-image ratio into a sample size via computeSampleSize. That size is
 * a power of two or a multiple of eight, and they then decode with those options. When
 * preferRGB565 is set on low-end devices, the size is halved again. A lazily created singleton
 * also holds an images directory under the network cache directory.
 */
package tv.fun.orange.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;

public class BitMapUtil {
	public interface DecodeCallback {
		void OnDecode(Bitmap image);
	}
	
	public static final int UNCONSTRAINED = -1;

	private static BitMapUtil instance;
	/**
	 * Resolved once in the constructor; the directory itself is not created here.
	 */
	private File imageDir;

	private BitMapUtil() {
		imageDir = resolveDir("images");
	}

	public static BitMapUtil getInstance() {
		if (instance == null)
			instance = new BitMapUtil();

		return instance;
	}

	public File getImageDir() {
		return imageDir;
	}

	private File resolveDir(String name) {
		File cacheDirBase = NetworkUtils.getCacheDir(GlobalApplication.getApplication());
		return new File(cacheDirBase, name);
	}

	/**
	 * Returns null for an empty path, a missing file, or a stream that cannot be opened. A stream
	 * that was opened is always closed in the finally block.
	 */
	public static Bitmap decodeFile(String pathName, boolean preferRGB565) {
        if (!TextUtils.isEmpty(pathName)) {
			File f = new File(pathName);
			if (f.exists()) {
				Bitmap b = null;
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(f);
					BitmapFactory.Options opt = buildOptions(f);
	                if (preferRGB565 && CustomizeConfig.isLowEndDevice()) {
	                	// Doubling the sample size halves width and height once more; for example,
	                	// 2 becomes 4.
	                	opt.inSampleSize *= 2;
	                }
					b = BitmapFactory.decodeStream(fis, null, opt);
				} catch (FileNotFoundException ex) {
					ex.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				return b;
			}
        }

		return null;
	}

	/**
	 * Buffers the whole stream so the bounds can be read and the pixels decoded from the same
	 * bytes; the stream is not closed here. Empty input or any failure returns null.
	 */
	public static Bitmap decodeByteStream(InputStream in, boolean preferRGB565) {
		try {
			byte[] buf = readAll(in);
			if (buf != null && buf.length > 0) {
                BitmapFactory.Options options = buildOptions(buf);
                if (preferRGB565 && CustomizeConfig.isLowEndDevice()) {
                	// RGB_565 uses two bytes per pixel instead of four, and the doubled
                	// inSampleSize cuts the pixel count to a quarter.
                	options.inPreferredConfig = Bitmap.Config.RGB_565;
                	options.inSampleSize *= 2;
                }
                return BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Works in two passes: the bounds-only decode fills outWidth and outHeight without allocating
	 * pixels. inJustDecodeBounds is then reset so the same options can decode the real image.
	 */
	public static BitmapFactory.Options buildOptions(File file) {
		// Decode dimensions.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opt);

		// decode with inSampleSize
		int width = opt.outWidth;
		int height = opt.outHeight;

		// zoom is the scale at which the whole image fits the screen; for example, a 3840x2160
		// image on a 1920x1080 screen gives min(0.5, 0.5) = 0.5, and so a sample size of 2.
		float zoom = Math.min((float) GlobalApplication.screenWidth / width, (float) GlobalApplication.screenHeight / height);
		opt.inSampleSize = computeSampleSize(zoom);
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inJustDecodeBounds = false;
		return opt;
	}

    private static BitmapFactory.Options buildOptions(byte[] buf) {
        // Decode dimensions.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(buf, 0, buf.length, opt);

        // decode with inSampleSize
        int width = opt.outWidth;
        int height = opt.outHeight;

        float zoom = Math.min((float) GlobalApplication.screenWidth / width, (float) GlobalApplication.screenHeight / height);
        opt.inSampleSize = computeSampleSize(zoom);
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inJustDecodeBounds = false;
        return opt;
    }

	/**
	 * Reads in 8 KB chunks until end of stream and returns null if a read throws; only the output
	 * buffer is closed.
	 */
	private static byte[] readAll(InputStream in) {
		ByteArrayOutputStream os = null;
		byte[] data = null;

		try {
			os = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			data = os.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeOutputStream(os);
		}

		return data;
	}

    /**
     * ratio is how many times larger the image is than the screen, floored. Up to 8 it is rounded
     * down to a power of two, above 8 down to a multiple of 8, and 1 or less becomes 1. For
     * example, zoom 0.3 gives 3 and then 2, zoom 0.05 gives 20 and then 16, and zoom 1.5 gives 0
     * and then 1.
     */
    public static int computeSampleSize(float zoom) {
		int ratio = (int) Math.floor(1 / zoom);
		if( ratio > 1 ) {
			if( ratio <= 8 ) {
				ratio = (int) Math.pow(2, Math.floor( Math.log(ratio) / Math.log(2) ) );
			} else {
				ratio = ratio / 8 * 8;
			}
		} else {
			ratio = 1;
		}

		return ratio;
    }



    private static void closeQuietly(Closeable toClose) {
        if (toClose == null) {
            return;
        }
        try {
            toClose.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Closes the given stream whether or not decoding succeeds, and returns null on failure.
     */
    public static Bitmap decodeStream(InputStream inputStream, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        
        return bitmap;
    }
    
    /**
     * Runs on the caller's thread and calls back synchronously; if opening the resource throws,
     * the error is printed and the callback is skipped.
     */
    public static void decodeResource(int resId, final BitmapFactory.Options options, final DecodeCallback callback) {
    	try {
	        Resources respRes = GlobalApplication.getApplication().getResources();
	        InputStream respBgIs = respRes.openRawResource(resId);
	        if (callback != null) {
	        	callback.OnDecode(BitMapUtil.decodeStream(respBgIs, options));
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Same as decodeResource, except that the callback runs on the common task executor rather
     * than on the caller's thread.
     */
    public static void decodeResourceAsync(final int resId, final BitmapFactory.Options options, final DecodeCallback callback) {
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            
            @Override
            public void run() {
            	try {
	                Resources respRes = GlobalApplication.getApplication().getResources();
	                InputStream respBgIs = respRes.openRawResource(resId);
	                if (callback != null) {
	                	callback.OnDecode(BitMapUtil.decodeStream(respBgIs, options));
	                }
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
        });
    }
    
    /**
     * Same as the two-argument decodeFile, without the low-end sample size adjustment.
     */
    public static Bitmap decodeFile(String pathName) {
    	if (pathName != null && pathName.length() != 0) {
			File f = new File(pathName);
			if (f.exists()) {
				Bitmap b = null;
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(f);
					BitmapFactory.Options opt = buildOptions(f);
					b = BitmapFactory.decodeStream(fis, null, opt);
				} catch (FileNotFoundException ex) {
					ex.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				return b;
			}
    	}
    	
    	return null;
    }
}
