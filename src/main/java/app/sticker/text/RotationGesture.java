package app.sticker.text;

/**
 * A two-finger rotation as its listener hears of it: the angle turned since the previous event.
 */
public abstract class RotationGesture {

    public interface RotationListener {
        void onRotation(RotationGesture rotationGesture);
    }

    /** Degrees turned since the previous move event. */
    public abstract float getAngle();
}
