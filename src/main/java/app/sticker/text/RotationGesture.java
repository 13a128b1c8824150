package app.sticker.text;

import android.view.MotionEvent;

/**
 * Two-finger rotation tracker: each move reports the angle turned since the previous event.
 */
public class RotationGesture {
    private final RotationListener listener;
    private float angle;
    private float lastAngle;
    private boolean active;

    public interface RotationListener {
        void onRotation(RotationGesture rotationGesture);
    }

    public RotationGesture(RotationListener listener) {
        this.listener = listener;
    }

    /** Degrees turned since the previous move event. */
    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = fingerAngle(event);
                    active = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && event.getPointerCount() >= 2) {
                    float current = fingerAngle(event);
                    angle = current - lastAngle;
                    lastAngle = current;
                    if (listener != null) listener.onRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
        }
        return true;
    }

    private static float fingerAngle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
