/*
 * Runs FilterRunner.applyFilter in an AsyncTask and passes the result to a callback on the main
 * thread; start combines setup and execute.
 */
package image.filter;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import image.callback.BitmapCallback;
import image.filter.filters.Filter;

public class FilterTask extends AsyncTask<String, Void, Bitmap> {

    private Bitmap sourceBitmap;
    private Filter filter;
    private BitmapCallback callback;

    public void setup(Bitmap source, Filter filter, BitmapCallback listener) {
        this.sourceBitmap = source;
        this.filter = filter;
        this.callback = listener;
    }

    public static void start(Bitmap source, Filter filter, BitmapCallback listener) {
        FilterTask task =new FilterTask();
        task.setup(source,filter,listener);
        task.execute();
    }

    @Override
    public Bitmap doInBackground(String... params) {
        return FilterRunner.applyFilter(sourceBitmap, filter);
    }

    @Override
    public void onPostExecute(Bitmap result) {
        if (callback != null) {
            // The source reference is dropped only when a callback is present, just before the
            // callback receives the result, which may be the source itself or null.
            sourceBitmap = null;
            callback.onResult(result);
        }
    }
}
