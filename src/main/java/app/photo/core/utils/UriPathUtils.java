/*
 * Turns a document tree Uri into a folder path in two steps: getPathFromUri reads the tree
 * document id and splits it at the first colon into a volume id and a relative path, then
 * getVolumePath maps the volume id to a mount path. The relative path is appended to that mount
 * path. Each failure along the way returns null, not an exception.
 */
package app.photo.core.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Turns folder Uris picked with ACTION_OPEN_DOCUMENT_TREE into file system paths.
 */
public class UriPathUtils {

    private UriPathUtils() {
    }

    /**
     * The folder path of a document tree Uri, e.g. "primary:DCIM/Camera" gives
     * "/storage/emulated/0/DCIM/Camera" and "1234-ABCD:Pictures" gives "/storage/1234-ABCD/Pictures";
     * "raw:/x/y" gives "/x/y". Null when the Uri is null, not a tree Uri or its volume is unknown.
     */
    public static String getPathFromUri(Uri treeUri, Context context) {
        if (treeUri == null) {
            return null;
        }
        String documentId;
        // A Uri that is not a document tree makes getTreeDocumentId throw, so that case becomes
        // null here.
        try {
            documentId = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (documentId == null) {
            return null;
        }
        // A "raw:" id already holds an absolute path after its four-character prefix.
        if (documentId.startsWith("raw:")) {
            return documentId.substring(4);
        }
        // Only the first colon splits, so "primary:a:b" gives volume "primary" and relative "a:b";
        // an id without a colon is taken as a whole volume root.
        int colon = documentId.indexOf(':');
        String volumeId = colon >= 0 ? documentId.substring(0, colon) : documentId;
        String relative = colon >= 0 ? documentId.substring(colon + 1) : "";
        String volumePath = getVolumePath(volumeId, context);
        if (volumePath == null) {
            return null;
        }
        // Only one trailing separator is dropped, so "DCIM/" becomes "DCIM".
        if (relative.endsWith(File.separator)) {
            relative = relative.substring(0, relative.length() - 1);
        }
        if (relative.isEmpty()) {
            return volumePath;
        }
        // Appends the separator only when the volume path lacks one, so the result never holds
        // "//" at the join.
        return volumePath.endsWith(File.separator) ? volumePath + relative : volumePath + File.separator + relative;
    }

    private static String getVolumePath(String volumeId, Context context) {
        if ("primary".equalsIgnoreCase(volumeId)) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        // StorageVolume.getDirectory exists from API 30 on, so older devices skip straight to the
        // fallback.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (manager != null) {
                for (StorageVolume volume : manager.getStorageVolumes()) {
                    String uuid = volume.getUuid();
                    if (uuid != null && uuid.equalsIgnoreCase(volumeId) && volume.getDirectory() != null) {
                        return volume.getDirectory().getPath();
                    }
                }
            }
        }
        // Without a matching volume, the "/storage/<id>" mount layout is assumed; an empty id, as
        // from ":Pictures", gives null.
        return volumeId.isEmpty() ? null : "/storage/" + volumeId;
    }
}
