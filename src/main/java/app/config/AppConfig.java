/*
 * Build constants for a release build with debugging off, its application ID, and version code 6
 * named 1.0.6.
 */
package app.config;

public final class AppConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.photo.maker.photoeditor.photocollage";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "1.0.6";
}
