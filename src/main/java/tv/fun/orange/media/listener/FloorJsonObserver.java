/*
 * Receives JSON for floor rows loaded from URLs and parses each result into a RetrieveListObject.
 * When the result is valid, it caches it by URL if a map is set and attaches its data to the
 * waterfall row whose URL prefixes the loaded one. It then inserts that row into floorRows in
 * flooridx order. Both lists and the latch come from the caller and are mutated or counted down in
 * place. OnLoadEnd's countDown lets a waiting thread know this load finished, whatever its
 * outcome.
 */
package tv.fun.orange.media.listener;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;

public class FloorJsonObserver implements JsonLoadObserver {

    public static final String TAG = "FloorJsonLoadObserver";

    private List<WaterfallRowObject> floorRows;
    private List<WaterfallRowObject> waterfallRows;
    private CountDownLatch loadLatch;
    private LinkedHashMap<String, RetrieveListObject> retrieveMap;

    public FloorJsonObserver(List<WaterfallRowObject> floorRows, List<WaterfallRowObject> waterfallRows, CountDownLatch loadLatch){
        this.floorRows = floorRows;
        this.waterfallRows = waterfallRows;
        this.loadLatch = loadLatch;
    }

    public void setRetrieveMap(LinkedHashMap<String, RetrieveListObject> retrieveMap){
        this.retrieveMap = retrieveMap;
    }

    /**
     * Returns the first row, in list order, whose non-empty URL is a prefix of url, or null when
     * none match; url must not be null.
     */
    public WaterfallRowObject findRowByUrl(String url){
        WaterfallRowObject row = null;
        for(WaterfallRowObject obj : waterfallRows){
            if(!TextUtils.isEmpty(obj.getUrl()) && url.startsWith(obj.getUrl())){
                row = obj;
                break;
            }
        }
        return row;
    }

    @Override
    public void OnLoadStart() {

    }

    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
        Log.d(TAG, "FloorJsonLoader OnLoadResult url:" + url + ",jsonStr:" + jsonStr);
        RetrieveListObject obj = null;
        try {
            obj = JSON.parseObject(jsonStr, RetrieveListObject.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A parse failure leaves obj null and falls through to the error log; the method still
        // returns true either way.
        if(obj != null && obj.isDataValid(null)){
            if(retrieveMap != null){
                retrieveMap.put(url, obj);
            }

            WaterfallRowObject row = findRowByUrl(url);
            if(row != null){
                row.setData(obj.getData());
                // insert after all rows whose floor index is not greater, keeping floors ordered
                int i = 0;
                for(WaterfallRowObject r : floorRows){
                    if(r.getFlooridx() > row.getFlooridx()){
                        break;
                    }
                    i++;
                }
                if(i < floorRows.size()){
                    floorRows.add(i, row);
                }else{
                    floorRows.add(row);
                }
            }
        }else{
            Log.e(TAG, "FloorJsonLoader OnLoadResult RetrieveListObject is invalid!");
        }
        return true;
    }

    @Override
    public void OnLoadEnd(StateCode stateCode) {
        Log.d(TAG, "FloorJsonLoader OnLoadEnd stateCode:" + stateCode);
        if(loadLatch != null) {
            loadLatch.countDown();
        }
    }

    @Override
    public void OnLoadError(String url) {

    }

}
