// Stand-in for the Yunos player SDK that the Youku player builds on (not available): which
// decoder the player uses.
package com.yunos.tv.player;

public enum PlayerType {
    SYSTEM
}
