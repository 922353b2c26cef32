package tv.fun.viewoptapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Interface to create View Object by name
 *
 */

public interface IViewCreator {
    /**
     * Builds a View for the given name, context and attributes.
     */
    View createView(String name, Context context, AttributeSet attrs );
}
