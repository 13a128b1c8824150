package app.bitmap.effect;

import android.media.MediaScannerConnection;
import android.net.Uri;

// Listener that ignores the result of a media scan.
public final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * Stateless, so this single shared instance can serve every scan.
     */
    public static final MediaScanCallback INSTANCE = new MediaScanCallback();

    @Override
    public final void onScanCompleted(String path, Uri uri) {}
}
