/*
 * Runs one kind of JSON request. A subclass supplies the URL, the parameters and an optional
 * decode key, and this class runs the load through a JsonLoader. It then decodes the body, parses
 * it with fastjson into the given class and reports to the callback stored by the latest accepted
 * request call. Success is reported only for an object whose isDataValid(null) returns true, and
 * every failure path reports false with a null object.
 */
package tv.fun.orange.mediavip.login;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.BufferTransformer;
import tv.fun.orange.mediavip.bean.IJsonDataObject;

/**
 * 请求基类
 */
public abstract class BaseRequest<DataObject extends IJsonDataObject> {

    private JsonLoadObserver loadObserver;
    private JsonLoader jsonLoader;
    private RequestCallback<DataObject> requestCallback;
    private Class<DataObject> dataClass;

    protected String accountId;
    protected String token;

    /**
     * initRequest runs inside this constructor, after the null-class check, before the observer
     * and loader exist and before any subclass field initializers have run.
     */
    public BaseRequest(Class<DataObject> classType) throws Exception {
        dataClass = classType;
        if(classType == null) {
            throw  new Exception("BaseLogin need valid class type!");
        }
        initRequest();
        loadObserver = new JsonLoadObserver() {
            @Override
            public void OnLoadStart() { }

            @Override
            public void OnLoadError(String url) { }

            @Override
            public void OnLoadEnd(StateCode code) {
                // A load that ends with no body handled (no network, no body, an exception) is a failure.
                if (code != StateCode.SUCCESS && code != StateCode.INTERRUPT && code != StateCode.CANCELED && requestCallback != null) {
                    requestCallback.onRequestResut(false, null);
                }
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                boolean success = false;
                Log.d("BaseRequest", "OnLoadResult url:" + url + "  jsonStr:" + jsonStr);
                String decodedStr = jsonStr;
                // getDecodeKey is asked on every response; a null key means the body is parsed
                // exactly as received.
                if(getDecodeKey() != null) {
                    decodedStr = BufferTransformer.decode(jsonStr, getDecodeKey());
                }
                Log.d("BaseRequest", "OnLoadResult url:" + url + "  decodeJson:" + decodedStr);
                DataObject dataObject = null;
                try {
                    dataObject = JSON.parseObject(decodedStr, dataClass);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A parse exception leaves dataObject null, so it is reported the same way as a
                // response that fails isDataValid.
                if (dataObject != null && dataObject.isDataValid(null)) {
                    success = true;
                    if(requestCallback != null) {
                        requestCallback.onRequestResut(true, dataObject);
                    }
                } else {
                    if(requestCallback != null) {
                        requestCallback.onRequestResut(false, null);
                    }
                }
                return success;
            }
        };

        jsonLoader = new JsonLoader(loadObserver);
    }

    public boolean needRequest() {
        return true;
    }

    public abstract void initRequest();
    public abstract String getDecodeKey();
    public abstract String getUrl();
    public abstract String getParams();

    /**
     * A call made while a load is running returns at once without storing its callback, so that
     * callback is never invoked; the running load reports to the one stored earlier. Because
     * requestCallback is replaced on each accepted call, one instance reports to only one listener
     * at a time.
     */
    public void request(RequestCallback<DataObject> callback) {
        if(!needRequest()){
            Log.d("BaseRequest", "no need request!");
            return;
        }
        if(jsonLoader.isLoading()){
            return;
        }
        requestCallback = callback;
        jsonLoader.loadUrlWithParams(getUrl(), getParams(), true);
    }

    public void cancel() {
        if(jsonLoader != null){
            jsonLoader.cancel();
        }
    }

    /**
     * 请求结果回调
     * @param <DataObject> 数据对象
     */
    public interface RequestCallback<DataObject extends IJsonDataObject> {
        void onRequestResut(boolean success, DataObject object);
    }
}
