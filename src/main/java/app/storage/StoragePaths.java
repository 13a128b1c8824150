/*
 * Holds constants shared across the app: a save directory under the public Pictures folder, built
 * once from the app name, and two lookup keys.
 */
package app.storage;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public static final String APP_NAME = "Photo Collage Maker";
    public static final String PHOTO_DIR =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + File.separator + APP_NAME + "/";

    public static final String PIC_NAME_KEY = "pic_name";
    public static final String ALL_PHOTO_KEY = "KEY_ALL_PHOTO";
}
