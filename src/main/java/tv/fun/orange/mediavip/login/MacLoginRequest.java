/*
 * Builds the device login request: a JSON body of device facts, signed with the MAC and the
 * current time, sent to ApiUrls.macLoginUrl. The answer parses as MacLoginData. saveLoginData then
 * stores the returned account through UserDao.
 */
package tv.fun.orange.mediavip.login;

import com.alibaba.fastjson.JSONObject;

import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.mediavip.api.ApiUrls;
import tv.fun.orange.mediavip.bean.MacLoginData;

/**
 * 设备(MAC)登录: gets the device account whose id and token every request carries by default.
 */
public class MacLoginRequest extends BaseRequest<MacLoginData> {

    public MacLoginRequest(Class<MacLoginData> classType) throws Exception {
        super(classType);
    }

    @Override
    public void initRequest() {
    }

    @Override
    public String getDecodeKey() {
        return null;
    }

    @Override
    public String getUrl() {
        return ApiUrls.macLoginUrl;
    }

    @Override
    public String getParams() {
        String mac = NetworkUtils.getMac();
        // One ctime value goes both into the body and into the sign input, so the two always
        // match.
        long ctime = System.currentTimeMillis();
        // The true flag makes fastjson keep keys in insertion order, so the body serializes as
        // mac, deviceId, channel and so on in the order they are put.
        JSONObject params = new JSONObject(true);
        params.put("mac", mac);
        params.put("deviceId", NetworkUtils.getDeviceId());
        params.put("channel", NetworkUtils.getChannel());
        params.put("version", NetworkUtils.getVersion());
        params.put("model", NetworkUtils.getDeviceModel());
        params.put("appType", AppType.getAppType());
        params.put("ctime", ctime);
        // sign = md5(mac + ctime)
        params.put("sign", Md5Util.md5Salted(mac + ctime, Md5Util.KEY_TYPE_MAC_LOGIN));
        return params.toJSONString();
    }

    public void saveLoginData(MacLoginData data) {
        // A missing answer or data block leaves the stored user untouched.
        if (data == null || data.getData() == null) {
            return;
        }
        MacLoginData.Data d = data.getData();
        UserDao.getInstance().saveUser(d.getUserId(), d.getToken(), d.getUserName(), d.getOpenId());
    }
}
