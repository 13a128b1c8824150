/*
 * Holds one brush's drawn strokes and decodes its bitmap resources only when they are first
 * needed. getBitmap calls loadBitmaps when no bitmaps are held, and loadBitmaps decodes one bitmap
 * per resource id through the stored context. recycleBitmaps frees the decoded bitmaps and empties
 * the list, so the next getBitmap decodes them again. recycleStrokes frees the bitmaps attached to
 * strokes. The index, cacheSize and active values are plain state that callers set and read.
 */
package app.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soltara.photocollagemaker.ui.view.brush.BrushDrawingView;

import java.util.ArrayList;
import java.util.List;

public class BrushHistory {
    /**
     * The capacity of 100 only presizes the list, which still grows past 100 strokes.
     */
    private List<BrushDrawingView.Stroke> strokes = new ArrayList<>(100);
    private List<Integer> resourceIds;
    private List<Bitmap> bitmaps;
    private int brushId;
    private int index;
    private int cacheSize;
    private boolean active;
    private boolean recycleOnClear;
    private Context context;

    public BrushHistory(int brushId, List<Integer> resourceIds, boolean recycleOnClear, Context context) {
        this.brushId = brushId;
        this.resourceIds = resourceIds;
        this.recycleOnClear = recycleOnClear;
        this.context = context;
    }

    /**
     * Because the list ends up empty, a later getBitmap or loadBitmaps decodes every resource
     * again from resourceIds.
     */
    public void recycleBitmaps() {
        if (bitmaps != null && bitmaps.size() > 0) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }
    }

    /**
     * Only the stroke bitmaps are recycled; the Stroke objects stay in strokes and keep their
     * references to those bitmaps.
     */
    public void recycleStrokes() {
        if (strokes != null && strokes.size() > 0) {
            for (int i = 0; i < strokes.size(); i++) {
                BrushDrawingView.Stroke stroke = strokes.get(i);
                if (stroke != null) {
                    Bitmap bitmap = stroke.bitmap;//get bitmap
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    /**
     * The index must lie from 0 to resourceIds.size() - 1, or List.get throws
     * IndexOutOfBoundsException.
     */
    public Bitmap getBitmap(int index) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            loadBitmaps();
        }
        return bitmaps.get(index);
    }

    public int getIndex() {
        return index;
    }

    public List<Integer> getResourceIds() {
        return resourceIds;
    }

    public int getBrushId() {
        return brushId;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public List<BrushDrawingView.Stroke> getStrokes() {
        return strokes;
    }

    /**
     * Bitmaps are added in resourceIds order, so bitmap i belongs to resourceIds.get(i); a
     * resource that BitmapFactory cannot decode adds null at its position.
     */
    public void loadBitmaps() {
        if (bitmaps == null || bitmaps.isEmpty()) {
            bitmaps = new ArrayList<>();
            for (Integer resourceId : resourceIds) {
                bitmaps.add(BitmapFactory.decodeResource(context.getResources(), resourceId));
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }
}
