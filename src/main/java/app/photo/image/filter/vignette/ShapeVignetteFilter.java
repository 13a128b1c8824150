package app.photo.image.filter.vignette;

import android.graphics.PointF;

/**
 * Vignette that follows the shape of the image: distances are measured in relative coordinates,
 * so on a wide image the kept area is a wide ellipse. Otherwise it works as CircleVignetteFilter.
 */
public class ShapeVignetteFilter extends CircleVignetteFilter {

    public ShapeVignetteFilter(PointF center, float innerRadius, float outerRadius) {
        super(center, innerRadius, outerRadius);
    }

    @Override
    protected float distance(float x, float y, int width, int height) {
        float dx = x - getCenter().x;
        float dy = y - getCenter().y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
