package host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host shadow: ViewAnimator (ViewSwitcher, ViewFlipper) runs its own framework code. Robolectric's
 * default shadow keeps the displayed child in a field of its own, so ViewSwitcher.getNextView,
 * which reads the framework's field, always answers the second child and a switcher bound through
 * it (the home top bar's message line) shows the child it did not bind.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
