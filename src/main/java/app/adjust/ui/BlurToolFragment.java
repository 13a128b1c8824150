/*
 * A tool panel with three buttons, each of which reports a fixed pair of shape and featured flags,
 * together with the fragment's blurred flag, to an OnToolSelectedListener. newInstance stores the
 * blurred flag both in a field and in the arguments, and onViewCreated reads it back from the
 * arguments. The listener comes from setToolListener or, failing that, from a parent fragment that
 * implements the interface. The buttons are wired only after the flag and listener are settled.
 */
package app.adjust.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

public class BlurToolFragment extends BaseFragment {

    private boolean blurred = false;
    private OnToolSelectedListener toolListener = null;
    private static final String KEY_BLURRED = "blurred";

    /**
     * Use this factory rather than the constructor, since the no-argument path leaves the
     * arguments without KEY_BLURRED and getBoolean then yields false.
     */
    public static BlurToolFragment newInstance(boolean blurred) {

        BlurToolFragment fragment = new BlurToolFragment();
        fragment.blurred = blurred;
        // Kept in the arguments too, which a fragment the system recreates gets back.
        Bundle args = new Bundle();
        args.putBoolean(KEY_BLURRED, blurred);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this for chaining; the listener is held only in the field, so a recreated fragment
     * starts with null here.
     */
    public BlurToolFragment setToolListener(OnToolSelectedListener listener) {
        toolListener = listener;
        return this;
    }

    public interface OnToolSelectedListener {
        /**
         * blurred is the fragment's own flag passed through unchanged; only shape and featured
         * differ per button.
         */
        void onToolSelected(boolean blurred, boolean shape, boolean featured);
    }

    /**
     * Shape sends (blurred, true, false), draw sends (blurred, false, false) and featured sends
     * (blurred, true, true); with no listener a click does nothing.
     */
    private void bindButtons(View contentView) {

        contentView.findViewById(R.id.btn_shape).setOnClickListener(v -> {
            if (toolListener!=null)
                toolListener.onToolSelected(blurred, true, false);
        });

        contentView.findViewById(R.id.btn_draw).setOnClickListener(v -> {
            if (toolListener!=null)
                toolListener.onToolSelected(blurred, false, false);
        });

        contentView.findViewById(R.id.btn_featured).setOnClickListener(v -> {
            if (toolListener!=null)
                toolListener.onToolSelected(blurred, true, true);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_blur_editor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated fragment takes its flag from the arguments and reports to the editor it
        // sits in, as that editor is the listener it was given.
        if (getArguments() != null) {
            blurred = getArguments().getBoolean(KEY_BLURRED);
        }
        // Only fills a null listener, so one given through setToolListener wins over the parent.
        if (toolListener == null && getParentFragment() instanceof OnToolSelectedListener) {
            toolListener = (OnToolSelectedListener) getParentFragment();
        }
        bindButtons(view);
    }
}
