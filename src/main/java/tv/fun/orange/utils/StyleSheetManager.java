/*
 * Holds the server style sheet, which maps style names to floor and card layouts, in a singleton
 * created when the class loads. The constructor first restores the last JSON saved in the
 * "styleSheet" preferences so lookups work at once, then starts a network load. A successful parse
 * replaces the sheet and overwrites the saved copy. The finders and the loader's swaps of the
 * sheet synchronize on the instance.
 */
package tv.fun.orange.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import tv.fun.orange.base.bean.StylesSheet;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.media.utils.ApiUrls;

public class StyleSheetManager {

    private static StyleSheetManager instance = new StyleSheetManager();

    /**
     * Scale factor from a 1920-pixel design width to the real screen width, computed once when the
     * class loads; for example, a 1280-pixel screen gives about 0.667.
     */
    public static final float CUSTOM_RATE = GlobalApplication.screenWidth / 1920f;

    private StylesSheet styleSheet;

    /**
     * loading stops a second request from starting while one is running; it is reset in OnLoadEnd
     * and after a result has been handled.
     */
    private boolean loading = false;
    private boolean loaded = false;

    private StyleSheetManager() {
        final String styleJson = GlobalApplication.getApplication().getSharedPreferences("styleSheet", Context.MODE_PRIVATE)
                .getString("key_style_sheet", "");
        if(!TextUtils.isEmpty(styleJson)) {
            styleSheet = JSON.parseObject(styleJson, StylesSheet.class);
        }
        loadStyleSheet();
    }

    public static StyleSheetManager getInstance() {
        return instance;
    }

    /**
     * Three outcomes: the matching FloorStyle; null when floor styles are loaded but none matches;
     * or a new DefaultFloorStyle when the name is empty or no floor styles are loaded. Callers
     * must handle null.
     */
    public synchronized StylesSheet.FloorStyle findFloorStyle(String style) {
        if (!TextUtils.isEmpty(style) && styleSheet != null && styleSheet.getFloor_styles() != null && styleSheet.getFloor_styles().size() != 0) {
            for (StylesSheet.FloorStyle floorStyle : styleSheet.getFloor_styles()) {
                if (style.equals(floorStyle.getStyle())) {
                    return floorStyle;
                }
            }
            return null;
        } else {
            return new DefaultFloorStyle();
        }
    }

    /**
     * Returns null both when nothing matches and when no card styles are loaded; there is no
     * default card style.
     */
    public synchronized StylesSheet.CardStyle findCardStyle(String style) {
        if (!TextUtils.isEmpty(style) && styleSheet != null && styleSheet.getCard_styles() != null && styleSheet.getCard_styles().size() != 0) {
            for (StylesSheet.CardStyle cardStyle : styleSheet.getCard_styles()) {
                if (style.equals(cardStyle.getStyle())) {
                    return cardStyle;
                }
            }
        }
        return null;
    }

    public void loadStyleSheet() {
        Log.e("StyleSheetManager", "init style in line ");
        if (loading) {
            return;
        }
        loading = true;
        JsonLoader loader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                Log.e("StyleSheetManager", "init style error code is " + stateCode);
                loading = false;
            }

            @Override
            public void OnLoadError(String jsonUrl) {
                loaded = false;
            }

            @Override
            public boolean OnLoadResult(String jsonUrl, String jsonStr) {
                Log.e("StyleSheetManager", "init style success json str is " + jsonStr);
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        // Parsing runs outside the lock and only the reference swap is
                        // synchronized, so finders are not blocked while parsing.
                        StylesSheet parsed = JSON.parseObject(jsonStr, StylesSheet.class);
                        synchronized (StyleSheetManager.this) {
                            styleSheet = parsed;
                        }
                        loaded = true;
                        // The raw JSON is saved only after a successful parse, so the constructor
                        // restores only JSON that has parsed before.
                        GlobalApplication.getApplication().getSharedPreferences("styleSheet", Context.MODE_PRIVATE)
                                .edit().putString("key_style_sheet", jsonStr).apply();
                    } catch (Exception e) {
                        Log.e("StyleSheetManager", "parse json str exception ");
                        loaded = false;
                        synchronized (StyleSheetManager.this) {
                            // A bad payload clears the sheet, so floor lookups fall back to
                            // DefaultFloorStyle and card lookups return null until a later load
                            // succeeds.
                            styleSheet = null;
                        }
                    }

                }
                loading = false;
                return true;
            }
        });
        loader.loadUrl(ApiUrls.getTemplateBasicUrl());
    }

    /**
     * Fallback returned by findFloorStyle: style "default", 4 cards per floor, and an empty card
     * list.
     */
    public static class DefaultFloorStyle extends StylesSheet.FloorStyle {
        public DefaultFloorStyle() {
            setStyle("default");
            setCard_num(4);
            setCards(new ArrayList<>());
        }
    }

}
