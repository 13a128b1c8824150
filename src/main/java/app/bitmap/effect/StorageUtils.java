/*
 * Decides whether a file lies on a secondary storage volume by comparing its canonical path with
 * volume roots derived from the app's external files directories.
 */
package app.bitmap.effect;

import android.annotation.TargetApi;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    public static final int TYPE_INTERNAL = 0;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_SD_CARD = 1;
    private static final String TAG = StorageUtils.class.getSimpleName();

    /**
     * Returns TYPE_SD_CARD only for an existing directory under a secondary root; plain files and
     * missing paths count as TYPE_INTERNAL.
     */
    public static int getStorageType(Context context, File file) {
        if (isOnExternalStorage(file, context) && file.exists() && file.isDirectory()) {
            return TYPE_SD_CARD;
        }
        return TYPE_INTERNAL;
    }

    @TargetApi(19)
    public static String getExternalRootPath(File file, Context context) {
        String[] externalRoots = getExternalRoots(context);
        int i = 0;
        while (true) {
            try {
                if (i >= externalRoots.length) {
                    return null;
                }
                if (file.getCanonicalPath().startsWith(externalRoots[i])) {
                    return externalRoots[i];
                }
                i++;
            } catch (IOException e) {
                return null;
            }
        }
    }

    @TargetApi(19)
    private static String[] getExternalRoots(Context context) {
        List<String> roots = new ArrayList<>();
        for (File file : context.getExternalFilesDirs("external")) {
            if (!(file == null || file.equals(context.getExternalFilesDir("external")))) {
                int dataIndex = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (dataIndex >= 0) {
                    String root = file.getAbsolutePath().substring(0, dataIndex);
                    try {
                        // If canonicalising fails, the root is kept as cut from the absolute path.
                        root = new File(root).getCanonicalPath();
                    } catch (IOException e) {
                    }
                    roots.add(root);
                }
            }
        }
        // Fall back to a common SD card mount point when no secondary storage was found.
        if (roots.isEmpty()) {
            roots.add("/storage/sdcard1");
        }
        return roots.toArray(new String[0]);
    }

    @TargetApi(19)
    public static boolean isOnExternalStorage(File file, Context context) {
        return getExternalRootPath(file, context) != null;
    }
}
