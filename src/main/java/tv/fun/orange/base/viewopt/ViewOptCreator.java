/*
 * Loads, by reflection during class initialization, an IViewCreator from the top-level class
 * "ViewOpt__ViewCreator__Proxy" and forwards view creation to it. create returns null when that
 * class is missing, is not an IViewCreator, or throws.
 */
package tv.fun.orange.base.viewopt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import tv.fun.viewoptapi.IViewCreator;

/**
 * 优化版LayoutInflater用来创建View的类
 *
 */
public class ViewOptCreator {
    private static volatile IViewCreator viewCreator;

    static{
        try {
            Object object=Class.forName("ViewOpt__ViewCreator__Proxy").newInstance();
            if (object instanceof  IViewCreator) {
                viewCreator = (IViewCreator) object;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result tells the caller to create the view itself.
     */
    public static View create(String name, Context context, AttributeSet attrs) {
        try {
            if (viewCreator != null) {
                return viewCreator.createView(name, context, attrs);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }
}
