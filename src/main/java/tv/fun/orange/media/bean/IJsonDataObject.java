package tv.fun.orange.media.bean;

/**
 * A bean parsed from a server answer; isDataValid tells whether it holds usable data.
 */
public interface IJsonDataObject {
    boolean isDataValid(Object extra);
}
