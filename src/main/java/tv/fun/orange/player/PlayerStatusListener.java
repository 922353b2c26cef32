/*
 * Default player-state callbacks that only log an event marker under the tag given at
 * construction; subclasses override them, and onPlayerComplete returns false.
 */
package tv.fun.orange.player;

import android.util.Log;

/**
 * 播放器状态回调
 */

public class PlayerStatusListener {
   private String tag;
    public PlayerStatusListener(String tag){
        this.tag=tag;
    }
    /**
     * 播放结束回调
     */
     public boolean onPlayerComplete(){
        Log.d(tag,"==playerComplete==");
         return false;
    }

    /**
     * 播放错误回调
     */
     public void onPlayerError(){
        Log.d(tag,"==playerError==");
    }

    /**
     * 播放准备回调
     */
     public void onPlayerPrepared(){
        Log.d(tag,"==playerOnPrepare==");
    }
}
