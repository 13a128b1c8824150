/*
 * Rebuilds a list of image states from a list of Uris. onPreExecute recycles and clears whatever
 * the list held. doInBackground then decodes each Uri to the requested size and appends a state
 * with default adjustments, and onPostExecute notifies the listener. Uris that fail to decode are
 * skipped, so the list can end up shorter than uris and indexes need not line up. The list is
 * shared with the caller and filled from the background thread.
 */
package app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import app.bitmap.effect.BitmapLoader;
import app.item.ImageAdjustments;
import app.item.ImageState;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailLoadTask extends AsyncTask<Object, Void, Void> {


    private Context context;
    private ArrayList<Uri> uris;
    private List<ImageState> items;
    private int width;
    private int height;

    public ThumbnailLoadTask(Context context, ArrayList<Uri> uris, int width, int height, List<ImageState> items) {
        this.context = context;
        this.uris = uris;
        this.width = width;
        this.height = height;
        this.items = items;
    }

    @Override
    public Void doInBackground(Object... params) {
        for(int i = 0; i < uris.size(); i++){
            Uri uri = uris.get(i);
            Bitmap bitmap =  new BitmapLoader(context).decodeUri(context, uri, width, height);

            if(bitmap != null){
                ImageAdjustments imageAdjustments = ImageAdjustments.createDefault();
                ImageState imageState = new ImageState(bitmap, null, 0, imageAdjustments, uri);
                // Appended rather than set by index, unlike LoadMissingTask, so a skipped Uri
                // shifts every later entry down by one.
                items.add(imageState);
            }

        }
        return  null;
    }

    @Override
    public void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if(listener != null){
            listener.onLoaded();
        }
    }


    private LoadListener listener = null;

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public interface LoadListener {
        void onLoaded();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Release bitmaps of a previous load before starting over
        if(items != null && items.size() > 0){
            for(int i = 0; i< items.size(); i++){
                ImageState cachedItem = items.get(i);
                Bitmap contentBitmap = cachedItem.getBitmap();
                if(contentBitmap != null && !contentBitmap.isRecycled()){
                    // Recycled in place, so any other holder of these bitmaps can no longer draw
                    // them.
                    contentBitmap.recycle();
                }
            }
            // Cleared on the main thread before doInBackground starts appending, so entries from
            // an earlier load are not mixed with the new ones.
            items.clear();

        }
    }
}
