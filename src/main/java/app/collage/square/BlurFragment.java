/*
 * Blur-strength panel: a seek bar from 0 to 25 edits a progress value, a label shows that value as
 * a percentage, and an optional BlurListener is told about it. Lifting the finger reports the
 * value through onProgressCommitted, the accept button through onAccept, and the cancel button
 * (through BlurCancelListener) through onCancel. All three callbacks carry the current progress,
 * so cancel reports the last dragged value, not the starting one. When no listener is set, none of
 * them does anything.
 */
package app.collage.square;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

public class BlurFragment extends BaseFragment {
    /**
     * Optional; every call site checks it for null, so the panel still works without a listener.
     */
    private BlurListener listener = null;
    /**
     * Blur level in seek-bar units. newInstance sets it, and every change of the bar then
     * overwrites it.
     */
    private int progress;
    private SeekBar seekBar;
    private TextView valueView;

    public interface BlurListener {
        void onAccept(int progress);

        void onCancel(int progress);

        void onProgressCommitted(int progress);
    }

    private void onCancelClicked(View view) {
        notifyCancel();
    }

    private void onAcceptClicked(View view) {
        BlurListener blurListener = this.listener;
        if (blurListener != null) {
            blurListener.onAccept(this.progress);
        }
    }

    /**
     * Public entry for cancelling; it behaves exactly like the cancel button.
     */
    public void onCancel(View v) {
        notifyCancel();
    }

    /**
     * The starting value goes straight into a field before any view exists; setupViews later
     * pushes it into the seek bar and the label.
     */
    public static BlurFragment newInstance(int progress) {
        BlurFragment fragment = new BlurFragment();
        fragment.progress = progress;
        return fragment;
    }

    public void notifyCancel() {
        BlurListener blurListener = this.listener;
        if (blurListener != null) {
            blurListener.onCancel(this.progress);
        }
    }

    public BlurFragment setListener(BlurListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blur_square, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setupViews(v);
    }

    @SuppressLint({"SetTextI18n"})
    private void setupViews(View v) {
        this.seekBar = v.findViewById(R.id.seek_bar);
        this.valueView = v.findViewById(R.id.tv_blur);
        // A maximum of 25 keeps user-driven progress within 0..25, which the label maps onto
        // 0..100.
        this.seekBar.setMax(25);
        this.seekBar.setProgress(this.progress);
        // Example: progress 10 gives (10*100)/25 = 40. Integer division truncates, so 1 shows 4
        // and 25 shows 100.
        // Shown as a percentage of the maximum blur radius
        this.valueView.setText(String.valueOf((this.progress * 100) / 25));
        v.findViewById(R.id.btn_cancel).setOnClickListener(new BlurCancelListener(this));
        v.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BlurFragment.this.onAcceptClicked(view);
            }
        });
        // This listener is attached only after setProgress above, so the initial value fires none
        // of these callbacks.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                BlurFragment.this.progress = progress;
                BlurFragment.this.valueView.setText(String.valueOf((BlurFragment.this.progress * 100) / 25));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only a finished drag notifies the listener; moves during the drag update just the
            // field and the label.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (BlurFragment.this.listener != null) {
                    BlurFragment.this.listener.onProgressCommitted(BlurFragment.this.progress);
                }
            }
        });
    }
}
