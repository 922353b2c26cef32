/*
 * Callbacks the player raises on user actions: skipping or clicking an ad, opening related media,
 * or jumping to VIP purchase with one of the cause codes below.
 */
package tv.fun.baseplayer;

import tv.fun.baseplayer.playerview.PlayInfo;

public interface IPlayerInteractionCallback {

    public static final int JUMP_VIP_CAUSE_AD = 1;
    public static final int JUMP_VIP_CAUSE_CLARITY = 2;
    public static final int JUMP_VIP_CAUSE_WATCHTRY = 3;
    public static final int JUMP_VIP_CAUSE_NO_AUTHORITY = 4;

    void userSkipAd(int adType);
    void userClickAd(int adType);
    void userJumpVipBuy(PlayInfo playInfo, int cause);
    void userJumpRelateMedia(PlayInfo relateMP);
}
