/*
 * Holds one activity entry as fastjson builds it from JSON through its setters. Setting
 * actionParam also parses that string into an ActiviesParam and stores it in params, so callers
 * read the nested launch details through getParams without parsing again. Most String getters
 * return the value trimmed, or null when unset. getModel and getApkUrl return the raw value, and
 * toString prints every field untrimmed.
 */
package tv.fun.orange.businessActivies.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ActiviesItemData {

    /**
     * ids and vplayIds keep the list reference passed to their setters, and the getters hand back
     * that same list.
     */
    private List<String> ids;
    private String name;
    private String actionType;
    private String floatType;
    private String icon;
    private String actionParam;
    private ActiviesParam params;
    private String dimension;
    private String model;
    /**
     * force starts false, so an entry whose JSON omits it reads as false.
     */
    private boolean force=false;
    private String apkUrl;
    private String priority;

    private String mplayId;
    private List<String> vplayIds;
    public String getActionParam() {
        return actionParam;
    }

    /**
     * Stores the raw string first, then tries to parse it as an ActiviesParam. If parsing throws,
     * the stack trace is printed and params keeps whatever it held before. If the parse yields
     * null, params is also left unchanged. For example, a string such as {"qrType":2} sets params
     * to an object whose getQrType returns 2.
     */
    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
        try {
            ActiviesParam activiesParam = JSON.parseObject(actionParam,ActiviesParam.class);
            if(null != activiesParam ){
                setParams(activiesParam);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public ActiviesParam getParams() {
        return params;
    }

    public void setParams(ActiviesParam params) {
        this.params = params;
    }


    public String getActionType()
    {
        // Trims surrounding whitespace on read, not on write, so the stored value stays raw: "
        // home " is returned as "home", and null stays null.
        return actionType == null ? actionType : actionType.trim();
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getDimension() {
        return dimension == null ?  dimension : dimension.trim();
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getFloatType() {
        return floatType == null ? floatType: floatType.trim();
    }

    public void setFloatType(String floatType) {
        this.floatType = floatType;
    }

    public String getIcon() {
        return icon == null ? icon : icon.trim();
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name == null ? name : name.trim();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriority()
    {
        return priority == null ? priority: priority.trim();
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public String getMplayId() {
        return mplayId == null ? mplayId : mplayId.trim();
    }

    public void setMplayId(String mplayId) {
        this.mplayId = mplayId;
    }

    public List<String> getVplayIds() {
        return vplayIds;
    }

    public void setVplayIds(List<String> vplayIds) {
        this.vplayIds = vplayIds;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean getForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    @Override
    public String toString() {
        return "ActiviesItemData{" +
                "ids=" + ids +
                ", name='" + name + '\'' +
                ", actionType='" + actionType + '\'' +
                ", floatType='" + floatType + '\'' +
                ", icon='" + icon + '\'' +
                ", actionParam='" + actionParam + '\'' +
                ", params=" + params +
                ", dimension='" + dimension + '\'' +
                ", model='" + model + '\'' +
                ", force=" + force +
                ", apkUrl='" + apkUrl + '\'' +
                ", priority='" + priority + '\'' +
                ", mplayId='" + mplayId + '\'' +
                ", vplayIds=" + vplayIds +
                '}';
    }
}
