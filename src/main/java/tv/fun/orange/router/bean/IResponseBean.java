/*
 * A response wrapper that exposes its payload as an untyped Object.
 */
package tv.fun.orange.router.bean;

public interface IResponseBean {
    Object getData();
}
