package image.filter.render;

import android.graphics.Bitmap;

import image.filter.session.FilterSession;

/**
 * Off-screen target of a fixed size that renders a FilterSession into a bitmap on the CPU.
 */
public class FilterRenderer {

    private final int width;
    private final int height;
    private FilterSession session;

    public FilterRenderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setSession(FilterSession session) {
        this.session = session;
    }

    /**
     * Renders the session and returns the result, or null without a session or input.
     */
    public Bitmap getBitmap() {
        if (session == null) {
            return null;
        }
        return session.render(width, height);
    }

    public void destroy() {
        session = null;
    }
}
