/*
 * Runs a 500 ms circular reveal or hide on a view from a given centre and notifies an optional
 * listener when the animation ends.
 */
package app.bitmap.effect;

import androidx.annotation.RequiresApi;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

public class CircularReveal {
    public static final long ANIMATION_DURATION_MS = 500;

    /**
     * createCircularReveal exists only from API 21.
     */
    @RequiresApi(api = 21)
    public static void startCircularReveal(View view, int centerX, int centerY, RevealListener revealListener, boolean expand) {
        int width = view.getWidth();
        int height = view.getHeight();
        int halfSize = Math.max(width, height) / 2;
        // For a 1080x1920 view centred at (540, 960): max(540, 960) + 960 = 1920, which is larger
        // than needed to cover the view.
        float radius = Math.max(width - centerX, height - centerY) + halfSize;
        // Expanding grows from 0 to the radius; collapsing shrinks from the radius to 0.
        Animator revealAnimator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, expand ? 0.0f : radius, !expand ? 0.0f : radius);
        revealAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A null listener is allowed; the end callback then does nothing.
                if (revealListener != null) {
                    revealListener.onRevealFinished();
                }
            }
        });
        revealAnimator.setDuration(ANIMATION_DURATION_MS);
        revealAnimator.start();
    }

    public interface RevealListener {
        void onRevealFinished();
    }
}
