// Stand-in for the Youku OTT player SDK (not available): the kind of advert reported by
// PlayerMonitor.onAdvertPlay. The callers only pass it on and log it.
package com.youku.player.manager;

public enum AdvertType {
}
