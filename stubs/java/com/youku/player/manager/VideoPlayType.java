// Stand-in for the Youku OTT player SDK (not available): how a video may be played; VIDEO_TRY
// is a trial.
package com.youku.player.manager;

public enum VideoPlayType {
    VIDEO_TRY
}
