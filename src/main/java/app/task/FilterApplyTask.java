/*
 * Produces a filtered version of a bitmap for one list position in the background, and reports it
 * with that position to a listener. FilterFactory turns the FilterEffect's type into a filter,
 * which is flattened if it is a chain and then followed by the overlay group's filters. The whole
 * list runs once over an ARGB_8888 copy. When there is nothing to apply, or filtering returns
 * null, the original bitmap comes back unchanged.
 */
package app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import image.filter.FilterEffect;
import image.filter.FilterFactory;
import image.filter.FilterRunner;
import image.filter.filters.Filter;
import image.filter.filters.FilterChain;

import java.util.ArrayList;

public class FilterApplyTask extends AsyncTask<String, Void, Bitmap> {
    private Context context;
    private Bitmap sourceBitmap;
    private boolean isLoading = false;
    private FilterEffect filterEffect;
    private FilterChain overlayGroup;
    /**
     * Passed back unchanged in onFiltered so the caller can tell which item the bitmap belongs to.
     */
    private int position = 0;

    public FilterApplyTask(Context context, Bitmap sourceBitmap, FilterEffect filterEffect, FilterChain overlayGroup, int position) {
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        this.filterEffect = filterEffect;
        this.overlayGroup = overlayGroup;
        this.position = position;
    }


    @Override
    public Bitmap doInBackground(String... params) {
        if (sourceBitmap == null) {
            return null;
        }

        if (filterEffect == null && overlayGroup == null) {
            return sourceBitmap;
        }

        ArrayList<Filter> list = new ArrayList<>();

        if (filterEffect != null) {
            Filter filter = FilterFactory.createFilter(context, filterEffect.getFilterType());

            if (filter instanceof FilterChain) {
                list.addAll(((FilterChain) filter).getFilters());
            } else {
                list.add(filter);
            }
        }

        if (overlayGroup != null) {
            list.addAll(overlayGroup.getFilters());
        }


        // Empty only when filterEffect is null and the overlay group holds no filters; in that
        // case the source is returned without making a copy.
        if (list.size() > 0) {
            FilterChain chain = new FilterChain(list);
            Bitmap outputBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888,true);


            outputBitmap = FilterRunner.applyFilter(outputBitmap, chain);
            // A null from the runner falls through to returning the unfiltered source.
            if (outputBitmap != null) {
                return outputBitmap;
            }
        }

        return sourceBitmap;
    }


    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        isLoading = false;

        if (listener != null) {
            listener.onFiltered(bitmap, position);
        }
    }

    private FilterListener listener = null;

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public interface FilterListener {
        void onFiltered(Bitmap bitmap, int position);
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();
        isLoading = false;
    }
}
