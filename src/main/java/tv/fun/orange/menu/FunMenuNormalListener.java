/*
 * Handles menu actions for favorites and watch history. Each handler picks an id from the item's
 * action template and updates the local database, and also the anchor state for anchors. It then
 * posts a MenuFavChangeEvent whose code is 1 for an add, 2 for a removal and 3 for a clear, closes
 * the menu activity and shows a toast. Bulk clears go through a confirmation dialog built on that
 * activity, and its clear button does the database work and the finish. The activity is held in a
 * static weak reference that each constructor call overwrites, and every step that needs it is
 * skipped once the activity has been collected.
 */
package tv.fun.orange.menu;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.event.MenuFavChangeEvent;
import tv.fun.orange.media.anchor.GlobalAnchorDataManager;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.ui.dialog.CustomDialog;

public class FunMenuNormalListener implements MenuActivity.OnMenuItemListener {

    /**
     * Static, so it is shared by all instances and points at the activity given to the most recent
     * constructor call; weak, so this listener does not keep a closed menu activity alive. Every
     * use therefore checks get() for null.
     */
    public static WeakReference<MenuActivity> activityRef = null;

    public FunMenuNormalListener(MenuActivity activity) {
        activityRef = new WeakReference<MenuActivity>(activity);
    }

    @Override
    public void addToFavorite(FunMenuConstant.MediaExtendLimtParcelable mediainfo) {
        // Stays null when no template branch below matches, so in that case no toast is shown.
        String formatStr = null;
        Log.d("FunMenuNormalListener","FunMenuNormalListener addToFavorite meidainfo is "+(mediainfo != null ? mediainfo.getMedia_id():null ));
        // The image falls back to the still when the img field is null or empty.
        String img = mediainfo.getImg();
        if(TextUtils.isEmpty(img)){
            img = mediainfo.getStill();
        }
        // An empty id means nothing was saved and no event is posted. For example, the template
        // "mplay" matches none of the three branches, so only the activity finish happens.
        String id = "";
        if ("mtopic".equalsIgnoreCase(mediainfo.getAction_template()) ||"vtopic".equalsIgnoreCase(mediainfo.getAction_template())|| "mextopic".equalsIgnoreCase(mediainfo.getAction_template())) {
            id = mediainfo.getTopic_id() ;
            HandleDbManager.getInstance().addTopicFavorite(mediainfo.getTopic_id(), mediainfo.getAction_template(), mediainfo.getName(), img);
            formatStr = GlobalApplication.getApplication().getResources().getString(R.string.app_has_favorited);
        } else if ("vplay".equalsIgnoreCase(mediainfo.getAction_template())) {
            id = mediainfo.getMedia_id();
            HandleDbManager.getInstance().addFavorite(mediainfo.getMedia_id(), mediainfo.getAction_template(), mediainfo.getName(), mediainfo.getAnchor_icon(), mediainfo.getAnchor_name(), mediainfo.getAnchor_id(), img);
            formatStr = GlobalApplication.getApplication().getResources().getString(R.string.app_has_favorited);
        }else if("anchor".equalsIgnoreCase(mediainfo.getAction_template())){
            id = "" + mediainfo.getAnchor_id();
            // Marks the anchor as followed with "1" in the shared anchor data before storing it;
            // unFavorite passes "0" for the reverse.
            GlobalAnchorDataManager.getInstance().modifyAnchor("1",String.valueOf(mediainfo.getAnchor_id()));
            HandleDbManager.getInstance().addFavorite(String.valueOf(mediainfo.getAnchor_id()),mediainfo.getAction_template(),mediainfo.getName(),img,"3");
            // Anchors get their own confirmation string, unlike topics and videos.
            formatStr = GlobalApplication.getApplication().getResources().getString(R.string.un_anchor_favorited);
        }

        if (!TextUtils.isEmpty(id)) {
            // Code 1 is what this class posts for an add, alongside 2 for a removal and 3 for a
            // clear in the other handlers.
            EventBus.getDefault().post(new MenuFavChangeEvent(id, mediainfo.getAction_template(), 1));
        }

        // The activity is finished before the toast; the toast uses the application context, so it
        // still appears after the menu closes.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }

        if (!TextUtils.isEmpty(formatStr)) {
            Toast.makeText(GlobalApplication.getApplication().getApplicationContext(), formatStr, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void deleteAllFavorite(FunMenuConstant.MediaExtendLimtParcelable mediainfo) {
        Log.d("FunMenuNormalListener","FunMenuNormalListener deleteAllFavorite");
        // The event is posted only after the user presses clear in the dialog.
        showClearFavoriteDialog(mediainfo.getAction_template());
    }

    @Override
    public void unFavorite(FunMenuConstant.MediaExtendLimtParcelable mediainfo) {
        Log.d("FunMenuNormalListener","FunMenuNormalListener unFavorite meidainfo is "+(mediainfo != null ? mediainfo.getMedia_id():null ));
        // Unlike addToFavorite, the branch chain here only resolves the id and the message; the
        // actual deletion happens afterwards, chosen by template.
        String id = "";
        String formatStr = null;
            // The fixed template names are tested before MediaConstant.isObrilorMediaOrTopic, so a
            // template equal to one of them takes that branch first.
            if ("vtopic".equalsIgnoreCase(mediainfo.getAction_template())) {
                id = mediainfo.getTopic_id();
                formatStr = GlobalApplication.getApplication().getResources().getString(R.string.app_un_cancel_favorited);
            }else if("anchor".equalsIgnoreCase(mediainfo.getAction_template())){
                id = "" + mediainfo.getAnchor_id();
                GlobalAnchorDataManager.getInstance().modifyAnchor("0", id);
                formatStr = GlobalApplication.getApplication().getResources().getString(R.string.un_cancel_anchor_favorited);
            }else if ("vplay".equalsIgnoreCase(mediainfo.getAction_template()) || "vplay_douyu".equalsIgnoreCase(mediainfo.getAction_template())) {
                id = mediainfo.getMedia_id();
                formatStr = GlobalApplication.getApplication().getResources().getString(R.string.app_un_cancel_favorited);
            } else if ("mplay".equalsIgnoreCase(mediainfo.getAction_template())) {
                id = mediainfo.getMedia_id();
                formatStr = GlobalApplication.getApplication().getResources().getString(R.string.app_un_cancel_favorited);
            } else if ("mplay_mi".equalsIgnoreCase(mediainfo.getAction_template())) {
                id = mediainfo.getMedia_id();
                formatStr = GlobalApplication.getApplication().getResources().getString(R.string.app_un_cancel_favorited);
            } else if (MediaConstant.isObrilorMediaOrTopic(mediainfo.getAction_template())) {
                // Collected items prefer the media id and use the topic id only when the media id
                // is null or empty.
                if (TextUtils.isEmpty(mediainfo.getMedia_id())) {
                    id = mediainfo.getTopic_id();
                } else {
                    id = mediainfo.getMedia_id();
                }
                formatStr = GlobalApplication.getApplication().getResources().getString(R.string.app_un_cancel_collected);
            }

        // With an empty id nothing is deleted and no event is posted, but the activity below is
        // still finished.
        if (!TextUtils.isEmpty(id)) {
            if (MediaConstant.isObrilorMediaOrTopic(mediainfo.getAction_template())) {
                // Collected items are removed through two calls for the same id: deleteCollect
                // with no callback, and removeCollect keyed also by source.
                HandleDbManager.getInstance().deleteCollect(id,(HandleDbManager.CallBack) null);
                HandleDbManager.getInstance().removeCollect(id, mediainfo.getSource());
            } else {
                // Ordinary favorites are removed by id together with their template.
                HandleDbManager.getInstance().removeFavorite(id,mediainfo.getAction_template());
            }

            EventBus.getDefault().post(new MenuFavChangeEvent(id, mediainfo.getAction_template(),2));
        }

        if(activityRef != null && activityRef.get() != null){
            activityRef.get().finish();
        }

        if(!TextUtils.isEmpty(formatStr)){
            Toast.makeText(GlobalApplication.getApplication().getApplicationContext(),formatStr,Toast.LENGTH_SHORT).show();
        }
    }
   
    @Override
    public void deleteAllHistory(int type) {
        Log.d("FunMenuNormalListener","FunMenuNormalListener deleteAllHistory");
        // The type is passed through to the dialog, where 0 clears media history and any other
        // value clears video history.
        showClearHistoryDialog(type);
    }

    @Override
    public void deleteHistory(FunMenuConstant.MediaExtendLimtParcelable mediainfo, int type) {
        Log.d("FunMenuNormalListener","FunMenuNormalListener deleteHistory meidainfo is "+(mediainfo != null ? mediainfo.getMedia_id():null ));
        // With a null item nothing is deleted and the activity stays open.
        if(mediainfo != null){
            // Type 1 deletes a video history entry by media id and template, and type 0 deletes a
            // media history entry by media id and source. Any other type deletes nothing but still
            // closes the menu.
            if (type == 1) {
                HandleDbManager.getInstance().deleteVideoHistory(mediainfo.getMedia_id(), mediainfo.getAction_template());
            } else if(type == 0){
                HandleDbManager.getInstance().deleteMediaHistory(mediainfo.getMedia_id(), mediainfo.getSource());
            }

            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().finish();
            }
        }
    }


    /**
     * 清空收藏提示框
     */
    private void showClearFavoriteDialog(final String action_temple){
        // No dialog is shown if the activity has already been collected, because the dialog needs
        // it as its host.
        if (activityRef != null && activityRef.get() != null) {
            final CustomDialog dialog = new CustomDialog(activityRef.get(),true);
            String topTitle = "";
            // LinkedHashMap keeps insertion order, so the clear button is registered before
            // cancel. The clear label is also passed again as the last argument to showMessage.
            Map<String,View.OnClickListener> listenerMap = new LinkedHashMap<String,View.OnClickListener>();
            String actionTitle = "";
            // The template chooses the noun placed into the delete_all_favorite_tip format. A
            // template matching none of the checks leaves the title empty, but the dialog is still
            // shown.
            if("vtopic".equalsIgnoreCase(action_temple) || "vplay".equalsIgnoreCase(action_temple) || "vplay_douyu".equalsIgnoreCase(action_temple)){
                String videoFavoritey = GlobalApplication.getApplication().getResources().getString(R.string.favority_video);
                topTitle = String.format(GlobalApplication.getApplication().getResources().getString(R.string.delete_all_favorite_tip), videoFavoritey);
            } else if(MediaConstant.isObrilorMediaOrTopic(action_temple)){
                String videoCollect = GlobalApplication.getApplication().getResources().getString(R.string.my_collect_video);
                topTitle = String.format(GlobalApplication.getApplication().getResources().getString(R.string.delete_all_favorite_tip), videoCollect);
            }else if("anchor".equalsIgnoreCase(action_temple)){
                String videoFavoritey = GlobalApplication.getApplication().getResources().getString(R.string.all_favorite_anchor);
                topTitle = String.format(GlobalApplication.getApplication().getResources().getString(R.string.delete_all_favorite_tip), videoFavoritey);
            }
            actionTitle = GlobalApplication.getApplication().getResources().getString(R.string.clear);
            listenerMap.put(actionTitle, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Collected items are cleared all at once through clearCollect; any other
                    // template clears only the favorites stored under that template.
                    if(MediaConstant.isObrilorMediaOrTopic(action_temple)){
                        HandleDbManager.getInstance().clearCollect();
                    }else{
                        HandleDbManager.getInstance().clearFavorite(action_temple);
                    }
                    // An empty id with code 3 signals subscribers that the whole list for this
                    // template was cleared, not a single entry.
                    EventBus.getDefault().post(new MenuFavChangeEvent("",action_temple,3));
                    // The dialog is dismissed before its host activity is finished.
                    dialog.dismissDialog();
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().finish();
                    }
                }
            });
            listenerMap.put(GlobalApplication.getApplication().getResources().getString(R.string.cancle), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                }
            });
            dialog.showMessage(topTitle, null, listenerMap, actionTitle);
        }
    }

    /**
     * 清空历史记录提示框
     */
    private void showClearHistoryDialog(final int type){
        // Same dialog layout as the favorite clear, with a fixed title. Unlike the favorite clear,
        // it posts no event after clearing.
        if (activityRef != null && activityRef.get() != null) {
            final CustomDialog dialog = new CustomDialog(activityRef.get(),true);
            String topTitle = "";
            Map<String,View.OnClickListener> listenerMap = new LinkedHashMap<String,View.OnClickListener>();
            String actionTitle = "";
            String customos = GlobalApplication.getApplication().getResources().getString(R.string.favorite_history_tab);
            topTitle = String.format(GlobalApplication.getApplication().getResources().getString(R.string.delete_all_favorite_tip), customos);
            actionTitle = GlobalApplication.getApplication().getResources().getString(R.string.clear);
            listenerMap.put(actionTitle, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type 0 clears media history and every other value clears video history,
                    // which matches deleteHistory for types 0 and 1.
                    if (type == 0) {
                        HandleDbManager.getInstance().clearMediaHistory();
                    } else {
                        HandleDbManager.getInstance().clearVideoHistory();
                    }

                    dialog.dismissDialog();
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().finish();
                    }
                }
            });
            listenerMap.put(GlobalApplication.getApplication().getResources().getString(R.string.cancle), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                }
            });
            dialog.showMessage(topTitle, null, listenerMap, actionTitle);
        }
    }
}
