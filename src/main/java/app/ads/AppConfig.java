/*
 * Constants for the library package, debug flag and build type.
 */
package app.ads;

public final class AppConfig {
  public static final String LIBRARY_PACKAGE = "com.example.adlib";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
