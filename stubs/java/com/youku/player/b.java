// Stand-in for the Youku OTT player SDK (not available): the player object, under the name the
// callers use. Youku's streams and rights service cannot be reached here, so it plays nothing:
// commands are accepted and dropped, no callback is sent, position and duration stay 0, and no
// definitions are offered. Only the chosen definition is remembered.
package com.youku.player;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.widget.YoukuScreenView;
import com.yunos.tv.player.PlayerType;
import com.yunos.tv.player.listener.OnVideoInfoListener;

public class b {
    private int definition;

    public b(Context context) {
    }

    /** Sets the view the video is drawn in. */
    public void a(YoukuScreenView screenView) {
    }

    public void a(PlayerType playerType) {
    }

    public void a(PlayerMonitor monitor) {
    }

    public void a(VideoAuthInfo authInfo) {
    }

    public void setOnVideoInfoListener(OnVideoInfoListener listener) {
    }

    /** Option switch set once at setup. */
    public void a(boolean enabled) {
    }

    /** Option switch set once at setup. */
    public void b(boolean enabled) {
    }

    /** Sets the user token and its cookie type. */
    public void a(String token, int cookieType) {
    }

    /** Sets the definition to play with. */
    public void e(int definition) {
        this.definition = definition;
    }

    /** Switches the definition of the current video. */
    public void b(int definition) {
        this.definition = definition;
    }

    /** The current definition. */
    public int j() {
        return definition;
    }

    /** The definitions the current video offers: none here. */
    public List<Integer> k() {
        return new ArrayList<>();
    }

    /** Sets the video scale mode. */
    public void a(int scaleMode) {
    }

    /** Sets the item to play next. */
    public void a(PlayItemBuilder playItem) {
    }

    /** Starts or resumes playback. */
    public void a() {
    }

    /** Pauses. */
    public void b() {
    }

    /** Seeks to a position in ms. */
    public void c(int position) {
    }

    /** Stops. */
    public void c() {
    }

    /** Releases the player. */
    public void d() {
    }

    /** Releases the screen view. */
    public void e() {
    }

    /** The playback position in ms. */
    public int h() {
        return 0;
    }

    /** The duration in ms. */
    public int i() {
        return 0;
    }

    /** Moves the screen view into a full-screen container of the given size. */
    public void a(ViewGroup container, int width, int height) {
    }

    /** Returns the screen view to its window. */
    public void l() {
    }
}
