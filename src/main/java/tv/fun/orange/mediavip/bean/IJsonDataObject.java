package tv.fun.orange.mediavip.bean;

/**
 * A response of the login and account requests (BaseRequest): it says whether the parsed data may
 * be used.
 */
public interface IJsonDataObject {
    boolean isDataValid(Object params);
}
