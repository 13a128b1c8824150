/*
 * Border settings tab with two seek bars, margin (0–30, shown as a percentage) and corner rounding
 * (0–100, shown as is), whose changes go to BorderCallback. Initial state comes from newInstance.
 * noneSelected hides both controls and shows a "none" label, while roundDisabled hides only the
 * rounding control. updateMode switches modes later and resets the values, and the seek bar
 * listeners pass those values on to the callback. Call updateMode only after the view has been
 * created.
 */
package app.brush.ui;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

public class BorderTabFragment extends BaseFragment {

    private SeekBar marginSeekBar;
    private SeekBar roundSeekBar;
    private TextView marginText;
    private TextView roundText;

    private View roundLayout;
    private View marginLayout;
    private TextView noneText;

    /**
     * Margin in seek bar units 0–30, not a percentage; the label shows margin*100/30.
     */
    private int margin = 0;
    private int round = 0;
    /**
     * Defaults apply when the fragment is not built through newInstance: rounding hidden, controls
     * shown.
     */
    private boolean roundDisabled = true;
    private boolean noneSelected = false;
    private BorderCallback callback = null;

    public interface BorderCallback {
        void onMarginChanged(int margin);
        void onRoundChanged(int round);
    }

    public BorderTabFragment() {
    }

    @SuppressLint("SetTextI18n")
    private void bindViews(View view) {
        marginSeekBar = view.findViewById(R.id.seek_bar_margin);
        roundSeekBar = view.findViewById(R.id.seek_bar_round);
        marginText = view.findViewById(R.id.tv_margin);
        roundText = view.findViewById(R.id.tv_round);

        roundLayout = view.findViewById(R.id.layout_round);
        marginLayout = view.findViewById(R.id.layout_margin);
        noneText = view.findViewById(R.id.tv_none);

        // Initial UI according to current state
        if (noneSelected) {
            roundLayout.setVisibility(View.GONE);
            marginLayout.setVisibility(View.GONE);
            noneText.setVisibility(View.VISIBLE);
        } else {
            noneText.setVisibility(View.GONE);
            marginLayout.setVisibility(View.VISIBLE);
            roundLayout.setVisibility(roundDisabled ? View.GONE : View.VISIBLE);
        }

        // Apply provided initial values
        marginSeekBar.setProgress(margin);
        roundSeekBar.setProgress(round);
        // Set the ranges
        marginSeekBar.setMax(30);
        roundSeekBar.setMax(100);
        // Integer percentage: margin 15 shows 50, 10 shows 33, 30 shows 100.
        int mPercent = (margin * 100) / 30;
        marginText.setText("" + mPercent);
        roundText.setText("" + round);

        marginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls from updateMode alike, so both
                // reach the callback.
                margin = progress;
                int percent = (progress * 100) / 30;
                marginText.setText(""+percent);
                if (callback != null) {
                    callback.onMarginChanged(margin);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        roundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                round = progress;
                roundText.setText(""+progress);
                if (callback != null) {
                    callback.onRoundChanged(round);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_border, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Stores state in fields rather than an arguments Bundle, so a fragment the system recreates
     * falls back to the field defaults.
     */
    public static BorderTabFragment newInstance(int margin, int round, boolean roundDisabled, boolean noneSelected) {
        BorderTabFragment fragment = new BorderTabFragment();
        fragment.margin = margin;
        fragment.round = round;
        fragment.roundDisabled = roundDisabled;
        fragment.noneSelected = noneSelected;
        return fragment;
    }

    public BorderTabFragment setCallback(BorderCallback cb) {
        this.callback = cb;
        return this;
    }

    /**
     * With the listeners already attached, each setProgress that changes a value also updates its
     * label and notifies the callback. noneSelected sends 0 for both; otherwise margin becomes 10
     * and round 15, or 0 when rounding is disabled.
     */
    @SuppressLint("SetTextI18n")
    public void updateMode(boolean roundDisabled, boolean noneSelected) {
        this.roundDisabled = roundDisabled;
        this.noneSelected = noneSelected;

        if (noneSelected) {
            // Reset both to zero and hide their layouts
            this.margin = 0;
            this.round = 0;
            marginSeekBar.setProgress(0);
            roundSeekBar.setProgress(0);
            marginText.setText("0");
            roundText.setText("0");

            roundLayout.setVisibility(View.GONE);
            marginLayout.setVisibility(View.GONE);
            noneText.setVisibility(View.VISIBLE);
        } else {
            noneText.setVisibility(View.GONE);
            marginLayout.setVisibility(View.VISIBLE);
            roundLayout.setVisibility(roundDisabled ? View.GONE : View.VISIBLE);

            // Reset to default values when revealing layout
            this.margin = 10;
            // Rounding is forced to 0 whenever its control is hidden.
            this.round = roundDisabled ? 0 : 15;
            marginSeekBar.setProgress(this.margin);
            roundSeekBar.setProgress(this.round);
        }
    }

}
