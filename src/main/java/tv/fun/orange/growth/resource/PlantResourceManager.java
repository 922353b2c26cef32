/*
 * Starts the network loads for the planting screens and records which folder holds the unpacked
 * pet resources. preloadResources fires two requests whose callbacks store results in
 * GrowthResources and ResourceManager, and loadResources does the same for trees and theme;
 * results are announced on the default EventBus. dogResFileName is the state shared across
 * methods: it is set from the server answer or, through loadFallbackResources, from the first
 * entry already under filesDir/dogRes, and read by getResourcePath. Readiness is the dogResReady
 * flag in GrowthResources, which this class sets only in the fallback path.
 */
package tv.fun.orange.growth.resource;

import android.text.TextUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.growth.event.EventLoadThemeRes;
import tv.fun.orange.growth.event.EventPreloadBoxListDone;
import tv.fun.orange.growth.planting.DogResDownloader;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.PreloadBoxListBean;
import tv.fun.orange.growth.requests.response.ResDogResources;
import tv.fun.orange.growth.requests.response.ResGetResources;

/**
 * Loads what the planting screens need besides the tree itself: the tree resources and theme,
 * the pet's pictures (downloaded once into filesDir/dogRes) and today's treasure boxes.
 */
public class PlantResourceManager {
    /**
     * Single shared instance, created eagerly when the class loads.
     */
    private static final PlantResourceManager instance = new PlantResourceManager();

    /**
     * Name of the subfolder under dogRes that holds the pet resources; null until the server
     * answer or the fallback scan sets it.
     */
    private String dogResFileName;

    public static PlantResourceManager getInstance() {
        return instance;
    }

    /**
     * Today's treasure boxes, then the pet resources.
     */
    public void preloadResources() {
        // Nothing here waits for the box request before starting the pet request, so their
        // callbacks are not tied to any order.
        GrowthApi.preLoadBoxInfo(new ComCallbackAdapter<Void, PreloadBoxListBean>() {
            @Override
            protected void onSuccess(PreloadBoxListBean response) {
                // A reply that arrives but reports failure is routed to onFailure, so listeners
                // get the same false event as for a failed request.
                if (!response.isSuccess()) {
                    onFailure(-1, response.getRetMsg());
                    return;
                }
                // The list is stored even when null; the event flag is true whenever data is
                // non-null, so an empty list still counts as success.
                GrowthResources.getInstance().setPreloadBoxList(response.getData());
                EventBus.getDefault().post(new EventPreloadBoxListDone(response.getData() != null));
            }

            @Override
            protected void onFailure(int code, String msg) {
                EventBus.getDefault().post(new EventPreloadBoxListDone(false));
            }
        });
        // Only onSuccess is handled here, and a reply without success or data changes neither the
        // pet names nor the folder name.
        GrowthApi.getDogResources(new ComCallbackAdapter<Void, ResDogResources>() {
            @Override
            protected void onSuccess(ResDogResources response) {
                ResDogResources.DogResData data = response.getData();
                if (response.isSuccess() && data != null) {
                    ResourceManager.getInstance().setPetNames(data.getPetNames());
                    // Pet names are stored whenever data is present, but the download is queued
                    // only when both the file name and the URL are non-empty.
                    if (!TextUtils.isEmpty(data.getFileName()) && !TextUtils.isEmpty(data.getResUrl())) {
                        // The folder name is recorded before the download task is handed off, so
                        // getResourcePath already returns the new folder while that task is
                        // pending.
                        dogResFileName = data.getFileName();
                        GlobalApplication.getInstance().executeCommonTask(
                                new DogResDownloader(data.getFileName(), data.getResUrl()));
                    }
                }
            }
        });
    }

    /**
     * Uses the pet pictures already on disk until the server names them.
     */
    public void loadFallbackResources() {
        // Does nothing once dogResReady is true; otherwise a folder name set earlier is replaced
        // by the first entry found on disk.
        if (!GrowthResources.getInstance().isDogResReady()) {
            File dir = new File(getDogResRoot());
            // File.list returns null when the folder is missing or unreadable, and its entries
            // come in no guaranteed order, so with several folders the pick is whichever comes
            // first.
            String[] names = dir.list();
            if (names != null && names.length > 0) {
                dogResFileName = names[0];
                GrowthResources.getInstance().setDogResReady(true);
            }
        }
    }

    /**
     * Tree resources and theme; EventLoadThemeRes(selfRes) follows either way.
     */
    public void loadResources(final boolean selfRes) {
        // Both callbacks post EventLoadThemeRes with the caller's selfRes, so listeners are told
        // on a good reply, a failed reply and a failed request alike.
        GrowthApi.getPlantingResources(new ComCallbackAdapter<Void, ResGetResources>() {
            @Override
            protected void onSuccess(ResGetResources response) {
                // A failed or empty reply keeps the trees and theme stored before instead of
                // clearing them.
                if (response.isSuccess() && response.getData() != null) {
                    ResourceManager.getInstance().setPlantingResources(response.getData().getTrees());
                    ResourceManager.getInstance().setThemeConfig(response.getData().getTheme());
                }
                // Posted after the setters, so a listener reading ResourceManager sees the values
                // from this reply.
                EventBus.getDefault().post(new EventLoadThemeRes(selfRes));
            }

            @Override
            protected void onFailure(int code, String msg) {
                EventBus.getDefault().post(new EventLoadThemeRes(selfRes));
            }
        });
    }

    public boolean isResourceReady() {
        return GrowthResources.getInstance().isDogResReady();
    }

    /**
     * Alias of isResourceReady; both read the shared dogResReady flag.
     */
    public boolean hasResources() {
        return isResourceReady();
    }

    /**
     * Folder of the unpacked pet resources ("" while unknown).
     */
    public String getResourcePath() {
        // Empty string rather than null while no folder is known; ResourceUtils tests for this and
        // then returns no bitmap. With a folder name pets the path is filesDir/dogRes/pets.
        if (TextUtils.isEmpty(dogResFileName)) {
            return "";
        }
        return getDogResRoot() + File.separator + dogResFileName;
    }

    private String getDogResRoot() {
        // Root folder used by both the fallback scan and getResourcePath; it is not created here.
        return GlobalApplication.getApplication().getFilesDir() + File.separator + "dogRes";
    }
}
