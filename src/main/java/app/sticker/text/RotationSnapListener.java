/*
 * Snaps a text sticker's rotation toward 0, ±90 or ±180 degrees during a rotation gesture, writing
 * the chosen angle and a snapped flag back through TextSticker's static accessors. The sticker's
 * matrix angle is read in whole degrees. That angle, the stored rotation and the gesture angle
 * together predict where the sticker is heading. The snapped flag it sets is what
 * TextSticker.drawContent checks before drawing its outline paths.
 */
package app.sticker.text;

/**
 * @description 旋转贴纸
 */
public class RotationSnapListener implements RotationGesture.RotationListener {
    public final TextSticker sticker;

    public RotationSnapListener(TextSticker sticker) {
        this.sticker = sticker;
    }

    // Snaps the rotation to 0, ±90 or ±180 degrees when it comes within the threshold
    @Override
    public void onRotation(RotationGesture rotationGesture) {
        float rotationAngle = rotationGesture.getAngle();
        float rotation = TextSticker.getMatrixRotation(sticker, sticker.getMatrix());
        // Skips snapping only when the matrix already sits on a right angle and the gesture moved
        // less than the threshold away from the stored rotation; then the flag is set and the
        // stored rotation is left alone.
        if (rotation != 0.0f &&
                rotation != 90.0f &&
                rotation != 180.0f &&
                rotation != -180.0f &&
                rotation != -90.0f ||
                !(Math.abs(TextSticker.getRotation(sticker) - rotationAngle) < TextSticker.getSnapThreshold(sticker))) {

            // Matrix angle plus the gesture change since the stored rotation. Example: matrix 85,
            // stored 10, gesture 13 gives 88; with threshold 5 it is within 90, so rotationAngle
            // becomes 10 + 90 - 85 = 15.
            float predictedRotation = rotation - TextSticker.getRotation(sticker) + rotationAngle;

            if (Math.abs(predictedRotation) < TextSticker.getSnapThreshold(sticker)) {
                rotationAngle = TextSticker.getRotation(sticker) - rotation;
                TextSticker.setRotationSnapped(sticker, true);
            } else if (Math.abs(predictedRotation - 90.0f) < TextSticker.getSnapThreshold(sticker)) {
                rotationAngle = TextSticker.getRotation(sticker) + 90.0f - rotation;
                TextSticker.setRotationSnapped(sticker, true);
            } else if (Math.abs(predictedRotation - 180.0f) < TextSticker.getSnapThreshold(sticker)) {
                rotationAngle = TextSticker.getRotation(sticker) + 180.0f - rotation;
                TextSticker.setRotationSnapped(sticker, true);
            } else if (Math.abs(predictedRotation - (-180.0f)) < TextSticker.getSnapThreshold(sticker)) {
                rotationAngle = TextSticker.getRotation(sticker) - 180.0f - rotation;
                TextSticker.setRotationSnapped(sticker, true);
            } else if (Math.abs(predictedRotation - (-90.0f)) < TextSticker.getSnapThreshold(sticker)) {
                rotationAngle = TextSticker.getRotation(sticker) - 90.0f - rotation;
                TextSticker.setRotationSnapped(sticker, true);
            } else {
                TextSticker.setRotationSnapped(sticker, false);
            }
            TextSticker.setRotation(sticker, rotationAngle);
        } else {
            TextSticker.setRotationSnapped(sticker, true);
        }
    }
}
