/*
 * Adapts the editor's BitmapCallback to the nested BitmapConsumer: each onBitmapResult is
 * forwarded unchanged to the consumer given at construction, which must not be null.
 */
package app.bitmap.effect;

import android.graphics.Bitmap;

import app.editor.callback.BitmapCallback;

public class BitmapListenerAdapter implements BitmapCallback {
    private BitmapConsumer delegate;

    public interface BitmapConsumer {
        void onBitmapReady(Bitmap bitmap);
    }

    public BitmapListenerAdapter(BitmapConsumer bitmapConsumer) {
        this.delegate = bitmapConsumer;
    }

    @Override
    public void onBitmapResult(Bitmap bitmap) {
        this.delegate.onBitmapReady(bitmap);
    }
}
