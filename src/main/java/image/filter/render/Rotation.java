package image.filter.render;

/**
 * Orientation a session renders its input in: turned clockwise by 0, 90, 180 or 270 degrees.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /**
     * The clockwise angle in degrees.
     */
    public int asDegrees() {
        switch (this) {
            case ROTATION_90:
                return 90;
            case ROTATION_180:
                return 180;
            case ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
