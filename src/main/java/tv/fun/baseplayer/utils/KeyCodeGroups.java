/*
 * Sorts Android key codes into remote-control groups: center, left, right, up, down, menu and
 * back. isControlKey is true when any group matches, so widening one group also widens what counts
 * as a control key.
 */
package tv.fun.baseplayer.utils;

import android.view.KeyEvent;

public class KeyCodeGroups {
    /**
     * Seven public numbered values from 1 to 7; they are not final, so any code can reassign them.
     */
    public static int keyTypeOne = 1;
    public static int keyTypeTwo = 2;
    public static int keyTypeThree = 3;
    public static int keyTypeFour = 4;
    public static int keyTypeFive = 5;
    public static int keyTypeSix = 6;
    public static int keyTypeSeven = 7;

    public static boolean isControlKey(int keyCode){
        return isCenterKey(keyCode) || isLeftKey(keyCode) || isRightKey(keyCode)
                || isUpKey(keyCode) || isDownKey(keyCode)
                || isMenuKey(keyCode) || isBackKey(keyCode);
    }

    public static boolean isCenterKey(int keyCode){
        // Media pause and play/pause are grouped with the confirm keys; plain KEYCODE_MEDIA_PLAY
        // is not listed, so it is not a control key.
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
    }

    public static boolean isLeftKey(int keyCode){
        // Rewind and fast-forward are grouped with the left and right keys.
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND;
    }

    public static boolean isRightKey(int keyCode){
        return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
    }

    public static boolean isUpKey(int keyCode){
        return keyCode == KeyEvent.KEYCODE_DPAD_UP;
    }

    public static boolean isDownKey(int keyCode){
        return keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    public static boolean isMenuKey(int keyCode){
        return keyCode == KeyEvent.KEYCODE_MENU;
    }

    public static boolean isBackKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
