// Stand-in for the Youku OTT player SDK (not available): the phase of an advert, reported by
// PlayerMonitor.onAdvertPlay.
package com.youku.player.manager;

public enum AdvertShow {
    AD_SHOW_START,
    AD_SHOW_COMPLETE
}
