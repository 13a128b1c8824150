package app.ads;

/**
 * Called when the user leaves through an exit or ad dialog.
 */
public interface AdCallback {
    void onExit();
}
