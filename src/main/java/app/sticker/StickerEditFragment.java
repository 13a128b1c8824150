/*
 * Shows sticker editing controls: nine buttons and an opacity seek bar. Close presses back, and
 * every other button becomes one call on the optional StickerEditListener. Opacity is kept as an
 * alpha from 51 to 255. The seek bar holds it shifted down by MIN_OPACITY, and the label shows it
 * as a whole percent. The starting value comes from newInstance and is applied when bindViews runs
 * from onViewCreated, so updateOpacity only works after the views exist.
 */
package app.sticker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

public class StickerEditFragment extends BaseFragment implements View.OnClickListener {

    private static final int MAX_OPACITY = 255;
    /**
     * Lowest alpha the bar can reach: 255 * 0.2f truncates to 51, which leaves the bar 204 steps.
     */
    private static final int MIN_OPACITY = (int) (255 * 0.2f);

    /**
     * Alpha on the 0..255 scale; it starts fully opaque unless newInstance sets it.
     */
    private int opacity = MAX_OPACITY;

    private SeekBar opacitySeekBar;
    private TextView opacityValue;
    /**
     * Optional; while it is null, every button except close does nothing.
     */
    private StickerEditListener listener;

    public interface StickerEditListener {
        void onStickerOpacityChanged(int opacity);
        void onZoomIn();
        void onZoomOut();
        void onMoveUp();
        void onMoveDown();
        void onMoveLeft();
        void onMoveRight();
        void onRotateLeft();
        void onRotateRight();
    }

    public StickerEditFragment() {}

    /**
     * Stores the alpha straight on the field before the views exist; bindViews later applies it.
     * It should lie in 51..255 so the bar progress is within 0..204.
     */
    public static StickerEditFragment newInstance(int opacity) {
        StickerEditFragment fragment = new StickerEditFragment();
        fragment.opacity = opacity;
        return fragment;
    }

    public StickerEditFragment setListener(StickerEditListener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressLint("SetTextI18n")
    public void updateOpacity(int opacity) {
        this.opacity = opacity;
        opacitySeekBar.setProgress(this.opacity - MIN_OPACITY);
        // Integer percent: 51 shows 20 and 255 shows 100, with any remainder dropped.
        opacityValue.setText("" + (this.opacity * 100 / MAX_OPACITY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_sticker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    @SuppressLint("SetTextI18n")
    private void bindViews(@NonNull View view) {
        view.findViewById(R.id.btn_close)
                .setOnClickListener(this);

        view.findViewById(R.id.btn_rotate_left)
                .setOnClickListener(this);

        view.findViewById(R.id.btn_rotate_right)
                .setOnClickListener(this);

        view.findViewById(R.id.btn_move_up)
                .setOnClickListener(this);

        view.findViewById(R.id.btn_move_down)
                .setOnClickListener(this);

        view.findViewById(R.id.btn_move_left)
                .setOnClickListener(this);

        view.findViewById(R.id.btn_move_right)
                .setOnClickListener(this);

        view.findViewById(R.id.btn_zoom_in)
                .setOnClickListener(this);

        view.findViewById(R.id.btn_zoom_out)
                .setOnClickListener(this);

        opacitySeekBar = view.findViewById(R.id.seek_bar);
        opacityValue = view.findViewById(R.id.tv_opacity_value);

        // Bar range 0..204 maps onto alpha 51..255 by adding MIN_OPACITY back.
        opacitySeekBar.setMax(MAX_OPACITY - MIN_OPACITY);
        // Set before the change listener is attached, so the starting value does not notify the
        // listener.
        opacitySeekBar.setProgress(opacity - MIN_OPACITY);
        opacityValue.setText("" + (opacity * 100 / MAX_OPACITY));

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reverses the offset: progress 0 gives 51, and 204 gives 255.
                opacity = progress + MIN_OPACITY;
                opacityValue.setText("" + (opacity * 100 / MAX_OPACITY));

                if (listener != null) {
                    listener.onStickerOpacityChanged(opacity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Close works without a listener; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.btn_close:
                activity.onBackPressed();
                break;
            case R.id.btn_rotate_left:
                if (listener != null) {
                    listener.onRotateLeft();
                }
                break;
            case R.id.btn_rotate_right:
                if (listener != null) {
                    listener.onRotateRight();
                }
                break;
            case R.id.btn_move_up:
                if (listener != null) {
                    listener.onMoveUp();
                }
                break;
            case R.id.btn_move_down:
                if (listener != null) {
                    listener.onMoveDown();
                }
                break;
            case R.id.btn_move_left:
                if (listener != null) {
                    listener.onMoveLeft();
                }
                break;
            case R.id.btn_move_right:
                if (listener != null) {
                    listener.onMoveRight();
                }
                break;
            case R.id.btn_zoom_in:
                if (listener != null) {
                    listener.onZoomIn();
                }
                break;
            case R.id.btn_zoom_out:
                if (listener != null) {
                    listener.onZoomOut();
                }
                break;
        }
    }
}
