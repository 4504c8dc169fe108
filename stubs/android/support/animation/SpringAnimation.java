// Stand-in for SpringAnimation of the support-dynamic-animation library, which no registry
// serves. It animates with an ObjectAnimator and an overshooting interpolator instead of a
// spring simulation, and has only the members this app calls.
package android.support.animation;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Moves a view property to a final position with a spring-like overshoot.
 */
public class SpringAnimation {
    public static final Property<View, Float> TRANSLATION_X = View.TRANSLATION_X;
    public static final Property<View, Float> TRANSLATION_Y = View.TRANSLATION_Y;

    private static final long DURATION = 400;

    private final View view;
    private final Property<View, Float> property;
    private Float startValue;
    private float startVelocity;

    /**
     * The final position given here is replaced by the one animateToFinalPosition receives.
     */
    public SpringAnimation(View view, Property<View, Float> property, float finalPosition) {
        this.view = view;
        this.property = property;
    }

    /** Pixels per second; a faster start shortens the animation. */
    public void setStartVelocity(float startVelocity) {
        this.startVelocity = startVelocity;
    }

    /** Defaults to the property's current value. */
    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void animateToFinalPosition(float finalPosition) {
        float from = startValue != null ? startValue : property.get(view);
        long duration = DURATION;
        if (startVelocity != 0) {
            long travel = (long) (Math.abs(finalPosition - from) * 1000 / Math.abs(startVelocity));
            duration = Math.max(150, Math.min(DURATION, travel));
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, finalPosition);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(duration);
        animator.start();
    }
}
