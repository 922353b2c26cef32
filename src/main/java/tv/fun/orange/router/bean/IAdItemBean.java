/*
 * Read-only ad item exposing its default image, its material, and GIF or video flags.
 */
package tv.fun.orange.router.bean;

public interface IAdItemBean {
    String getDefault_image();

    String getMaterial();

    boolean isGifAd();

    boolean isVideoAd();
}
