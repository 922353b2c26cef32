/*
 * Keeps one process-wide factory that hands out a single current player. getInstance builds the
 * singleton once from a context and a checked base type. createFSPlayer stops any earlier player
 * before making a new one. destory stops that player and drops the singleton, so the next
 * getInstance builds a fresh factory.
 */
package com.milavia.player.play.call;

import android.content.Context;

import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.player.play.funshionplayer.VideoViewPlayer;

import tv.fun.orange.common.utils.LogHelper;

/**
 * 播放工厂
 */
public class ObrilorPlayerFactory {

    private final static String TAG = "ObrilorPlayerFactory";
    // 工厂
    private static ObrilorPlayerFactory factory;
    private IPlayerInterface fsPlayer;
    // 当前播放类型
    private int mDeocdeType;
    private Context mContext;

    /**
     * Maps a base player type to a display label; 1, 2 and 3 have names, and any other value keeps
     * the unknown label.
     */
    public static final String getBasePlayerName(int basePlayerType) {
        String name = "未知";
        switch (basePlayerType) {
            case 1:
                name = "硬解";
                break;

            case 2:
                name = "软解";
                break;

            case 3:
                name = "搜狐";
                break;

            default:
                break;
        }
        return name;
    }

    public static boolean isValidBasePlayerType(int basePlayerType) {
        boolean valid = false;
        switch (basePlayerType) {
            case 1:
            case 2:
            case 3:
               valid = true;
                break;
        }
        return valid;
    }

    /**
     * Once built, the singleton is returned unchanged, so a later call with another context or
     * type still gets the first instance's settings. A null context, or a type outside 1 to 3,
     * yields null and builds nothing.
     */
    public static synchronized ObrilorPlayerFactory getInstance(Context context, int basePlayerType) {
        if (factory != null) {
            return factory;
        }
        if (context == null) {
            LogHelper.error(TAG, "context = null");
            return null;
        }
        if (isValidBasePlayerType(basePlayerType)) {
            factory = new ObrilorPlayerFactory(context, basePlayerType);
            return factory;
        }
        LogHelper.error(TAG, "invalid basePlayerType: " + basePlayerType);
        return null;
    }

    private ObrilorPlayerFactory(Context context, int basePlayerType) {
        this.mContext = context;
        this.mDeocdeType = basePlayerType;
    }

    /**
     * 创建播放实例
     */
    public final IPlayerInterface createFSPlayer(int decodeType) {
        initFSPlayer(decodeType);
        return fsPlayer;
    }

    /**
     * 初始化播放类
     */
    private synchronized void initFSPlayer(int decodeType) {
        // The earlier player is stopped before it is replaced, so this factory has at most one
        // live player.
        if(fsPlayer != null) {
            fsPlayer.stopPlayback();
            fsPlayer = null;
        }
        // Only the argument decodeType is used here, not mDeocdeType. Only 1 and 2 build a player;
        // for 3 or any other value fsPlayer stays null, and createFSPlayer returns null.
        switch (decodeType) {
            case 2:
            case 1:
                fsPlayer = new VideoViewPlayer(mContext);
                break;
        }
    }

    /**
     * 销毁
     */
    public synchronized void destory() {
        // Does nothing once the singleton has been cleared, so a second call has no effect.
        if (factory != null) {
            if (fsPlayer != null) {
                fsPlayer.stopPlayback();
                fsPlayer = null;
            }
            factory = null;
        }
    }
}
