/*
 * Fills gaps in a list of image states. For each null slot it decodes the Uri at the same index to
 * the requested size and stores a new state with default adjustments, then notifies the listener
 * on the main thread. items and uris are matched by index, so uris must be at least as long as
 * items. The list is changed in place from the background thread.
 */
package app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import app.bitmap.effect.BitmapLoader;
import app.item.ImageAdjustments;
import app.item.ImageState;

import java.util.List;

public class LoadMissingTask extends AsyncTask<Object, Void, Void> {


    private Context context;
    private List<Uri> uris;
    private List<ImageState> items;
    private int width;
    private int height;

    public LoadMissingTask(Context context, List<Uri> uris, int width, int height, List<ImageState> items) {
        this.context = context;
        this.uris = uris;
        this.width = width;
        this.height = height;
        this.items = items;
    }

    // Only decodes the slots that are still empty
    @Override
    public Void doInBackground(Object... params) {
        for(int i = 0; i < items.size(); i++){
            ImageState imageState = items.get(i);

            if(imageState == null){
                Uri uri = uris.get(i);

                Bitmap bitmap =  new BitmapLoader(context).decodeUri(context, uri, width, height);

                // A failed decode leaves the slot null, so a later run tries that Uri again.
                if(bitmap != null){
                    ImageAdjustments imageAdjustments = ImageAdjustments.createDefault();
                    // Built the same way as in ThumbnailLoadTask, so filled slots look like
                    // freshly loaded ones.
                    items.set(i, new ImageState(bitmap, null, 0, imageAdjustments, uri));
                }
            }
        }
        return  null;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if(listener != null){
            listener.onLoaded();
        }
    }




    private MissingListener listener = null;

    public void setListener(MissingListener listener) {
        this.listener = listener;
    }

    public interface MissingListener {
        void onLoaded();
    }
}
