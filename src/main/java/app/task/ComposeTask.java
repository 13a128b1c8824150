/*
 * Renders a preview bitmap in the background by running filters over a mutable copy of the source,
 * then passes the result to a listener on the main thread. The filters from overlay and overlays
 * are merged into one chain and run in a single pass. finalOverlay then runs as a second pass, so
 * it acts on the already filtered image. A null source gives a null result.
 */
package app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import image.filter.FilterRunner;
import image.filter.filters.Filter;
import image.filter.filters.FilterChain;

import java.util.ArrayList;

public class ComposeTask extends AsyncTask<String, Void, Bitmap> {

    private Context context;

    private Filter overlay;
    private FilterChain overlays;
    private Filter finalOverlay;
    private Bitmap sourceBitmap;


    public ComposeTask(Context context, Filter overlay, FilterChain overlays, Filter finalOverlay, Bitmap sourceBitmap) {
        this.context = context;
        this.overlay = overlay;
        this.overlays = overlays;
        this.finalOverlay = finalOverlay;
        this.sourceBitmap = sourceBitmap;
    }

    @Override
    public Bitmap doInBackground(String... params) {
        if (sourceBitmap == null) {
            return null;
        }

        // Working on an ARGB_8888 mutable copy leaves the caller's bitmap untouched; if the copy
        // fails, the unfiltered source is returned.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            return sourceBitmap;
        }

        ArrayList<Filter> list = new ArrayList<>();

        // A chained overlay contributes its individual filters
        if (overlay != null) {
            if (overlay instanceof FilterChain) {
                list.addAll(((FilterChain) overlay).getFilters());
            } else {
                list.add(overlay);
            }
        }

        if (overlays != null) {
            list.addAll(overlays.getFilters());
        }

        if (list.size() > 0) {
            // Example: an overlay chain of two filters plus an overlays chain of one gives a
            // single three-filter chain, applied once.
            result = FilterRunner.applyFilter(result, new FilterChain(list));
        }

        if (finalOverlay != null) {
            result = FilterRunner.applyFilter(result, finalOverlay);
        }


        return result;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        if (listener != null) {
            listener.onComposed(bitmap);
        }
    }

    /**
     * Must be set before the task finishes; with none set, the composed bitmap is dropped.
     */
    private ComposeListener listener = null;

    public void setListener(ComposeListener listener) {
        this.listener = listener;
    }

    public interface ComposeListener {
        void onComposed(Bitmap previewBitmap);
    }
}
