package tv.fun.orange.playerview;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.youkuplayerlayout.PlayerLayoutAdapter;

/** The player layouts' adapters, registered as each layout is built. */
public class PlayerViewRegistry {
    private static final PlayerViewRegistry INSTANCE = new PlayerViewRegistry();
    private final List<PlayerLayoutAdapter> adapters = new ArrayList<>();

    public static PlayerViewRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(PlayerLayoutAdapter adapter) {
        if (!adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }
}
