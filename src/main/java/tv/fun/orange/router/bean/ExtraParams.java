/*
 * Abstract key/value sink that subclasses fill with long and string extras.
 */
package tv.fun.orange.router.bean;

public abstract class ExtraParams {
    public abstract void putLong(String name, long value);

    public abstract void putString(String key, String val);
}
