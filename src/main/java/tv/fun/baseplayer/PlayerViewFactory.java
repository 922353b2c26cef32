/*
 * Keeps a static registry from source key to player view class name and builds views through
 * reflection, using each class's Context constructor. Source "0" is registered for FunPlayerView
 * when the class loads. registerPlayer adds new sources but never replaces an existing one.
 * createPlayerView falls back to a new FunPlayerView when the source is unknown or reflection
 * yields null.
 */
package tv.fun.baseplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import tv.fun.baseplayer.playerview.BasePlayerView;
import tv.fun.baseplayer.playerview.FunPlayerView;
import tv.fun.baseplayer.utils.PlayLogger;

public class PlayerViewFactory {
    public static class PlayerRegistration {
        String source;
        String name;
        String playerClassName;

        public PlayerRegistration(String source, String name, String className) {
            this.source = source;
            this.name = name;
            this.playerClassName = className;
        }
    }

    /**
     * Shared by the whole process; keys are source strings, values hold the class name to
     * instantiate.
     */
    private static HashMap<String, PlayerRegistration> registeredPlayers = new HashMap<>();

    static {
        registeredPlayers.put("0", new PlayerRegistration("0", "obrilor-player", "tv.fun.baseplayer.playerview.FunPlayerView"));
    }

    public static void registerPlayer(String source, String playerName, String playerClassName) {
        PlayLogger.logDebug("PlayerViewFactory", "registerPlayer source:" + source + ", name:" + playerName + ",playerClassName:" + playerClassName);
        // An empty source or class name is ignored. A duplicate source keeps its first
        // registration, so the built-in "0" entry cannot be replaced.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(playerClassName)) {
            return;
        }

        if (registeredPlayers.containsKey(source)) {
            PlayLogger.logErrorNoThrowable("PlayerViewFactory", "registerPlayer, source:" + source + " has registered!!!");
            return;
        }

        registeredPlayers.put(source, new PlayerRegistration(source, playerName, playerClassName));
    }

    public static BasePlayerView createPlayerView(Context context, String source) {
        BasePlayerView basePlayerView = null;
        PlayerRegistration pr = registeredPlayers.get(source);
        if (pr != null) {
            // The registered class must extend BasePlayerView for this cast to succeed. Reflection
            // failures return null and lead to the FunPlayerView fallback below.
            basePlayerView = (BasePlayerView) instantiatePlayer(context, pr.playerClassName);
        }

        if (basePlayerView == null) {
            basePlayerView = new FunPlayerView(context);
        }

        return basePlayerView;
    }


    @SuppressLint("NewApi")
    public static Object instantiatePlayer(Context context, String className) {
        Object instance = null;
        try {
            Class<?> classType = Class.forName(className);
            Constructor<?> constructor = classType.getConstructor(Context.class);
            instance = constructor.newInstance(context);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }

        return instance;
    }

}
