/*
 * Callbacks for brush events: a drawing view selected or updated, an undo, and a clear.
 */
package app.brush;

import com.soltara.photocollagemaker.ui.view.brush.BrushDrawingView;

public interface BrushListener {
    void onBrushSelected(BrushDrawingView brushDrawingView);

    void onBrushUpdated(BrushDrawingView brushDrawingView);

    void onUndo();

    void onClear();
}
