/*
 * Snapshot of a path and its paint: the constructor copies both, so later changes to the caller's
 * objects leave the stored stroke unchanged.
 */
package app.brush;

import android.graphics.Paint;
import android.graphics.Path;

public class BrushStroke {
    private final Paint paint;
    private final Path path;

    public BrushStroke(Path path, Paint paint) {
        this.paint = new Paint(paint);
        this.path = new Path(path);
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }
}
