// Stand-in for the PhotoView library's PhotoView (com.github.chrisbanes.photoview, not available
// here): an AppCompatImageView that shows the whole picture centred (FIT_CENTER). Zoom gestures are
// not part of the stand-in; clicks reach the OnClickListener as usual.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for full-screen photo preview.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
