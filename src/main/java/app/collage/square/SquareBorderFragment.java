/*
 * Lets the user choose a border color, width and corner radius, and reports every change as one
 * (borderStyle, borderWidth, cornerRadius) triple through BorderListener. The color list, its
 * adapter and the two seek bars all read and write the same three fields, so each callback carries
 * the latest value of all three. borderStyle holds the chosen color value, and 0 when "none" is
 * active. Colors come from the color_design_picker resource array, loaded in setupViews before the
 * adapter is attached.
 */
package app.collage.square;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

public class SquareBorderFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * -1 means no color row is highlighted.
     */
    private int selectedColorIndex = -1;
    private BorderColorAdapter colorAdapter;

    private int[] colorValues;
    private SeekBar borderWidthSeekBar;
    private SeekBar cornerRadiusSeekBar;

    /**
     * Holds the selected color integer itself; 0 is the value used for "none".
     */
    private int borderStyle = 0;
    /**
     * Seek bar progress is width minus 1, so the default of 6 shows as progress 5.
     */
    private int borderWidth = 6;
    private float cornerRadius = 0;

    private BorderListener listener = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_square_border, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void loadColors() {
        selectedColorIndex = -1;
        colorValues = activity.getResources().getIntArray(R.array.color_design_picker);
    }

    private void setupViews(View view) {
        loadColors();

        borderWidthSeekBar = view.findViewById(R.id.seek_bar_border_width);
        cornerRadiusSeekBar = view.findViewById(R.id.seek_bar_corner_radius);

        recyclerView = view.findViewById(R.id.recycle_view);
        colorAdapter = new BorderColorAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(colorAdapter);

        view.findViewById(R.id.tv_none).setOnClickListener((v) -> {
            onNoneClick(v);
        });

        // A maximum of 10 with the +1 offset gives widths from 1 to 11.
        borderWidthSeekBar.setMax(10);
        // Progress is set before the listener is attached, so the initial value does not fire
        // onBorderChanged.
        borderWidthSeekBar.setProgress(borderWidth - 1);
        borderWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                borderWidth = progress + 1;
                // Width changes are reported even while no color is chosen, with borderStyle still
                // 0.
                if (listener != null) listener.onBorderChanged(borderStyle, borderWidth, cornerRadius);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The radius equals the progress, from 0 to 100; no initial progress is set, which matches
        // cornerRadius starting at 0.
        cornerRadiusSeekBar.setMax(100);
        cornerRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                cornerRadius = progress;
                if (listener != null) listener.onBorderChanged(borderStyle, borderWidth, cornerRadius);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public SquareBorderFragment setListener(BorderListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Switches the border off, notifies the listener, then clears the color highlight, redrawing
     * the old row only if it was a valid index.
     */
    private void onNoneClick(View v) {
        borderStyle = 0;
        if (listener != null) listener.onBorderChanged(borderStyle, borderWidth, cornerRadius);

        int lastSelected = selectedColorIndex;
        selectedColorIndex = -1;
        if (lastSelected >= 0 && lastSelected < colorValues.length) {
            colorAdapter.notifyItemChanged(lastSelected);
        }
    }

    /**
     * Same state reset as the none button, but without calling the listener, so the host can clear
     * the selection without getting a callback.
     */
    public void resetSelection() {
        borderStyle = 0;

        int lastSelected = selectedColorIndex;
        selectedColorIndex = -1;
        if (lastSelected >= 0 && lastSelected < colorValues.length) {
            colorAdapter.notifyItemChanged(lastSelected);
        }
    }

    public interface BorderListener {
        void onBorderChanged(int borderStyle, int borderWidth, float cornerRadius);
    }

    public class BorderColorAdapter extends RecyclerView.Adapter<BorderColorAdapter.ColorViewHolder> {

        private BorderColorAdapter() {
        }

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.list_color_adapter, parent, false);
            return new ColorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            int color = colorValues[position];
            // Row 0 uses the bg_color_white drawable instead of a flat fill, but selecting it
            // still stores colorValues[0].
            if (position == 0) {
                holder.colorImage.setBackgroundResource(R.drawable.bg_color_white);
            } else {
                holder.colorImage.setBackgroundColor(color);
            }

            if (position == selectedColorIndex) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 until loadColors has filled the array.
            return colorValues == null ? 0 : colorValues.length;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView colorImage;
            public View selectedMark;

            public ColorViewHolder(@NonNull View itemView) {
                super(itemView);

                colorImage = itemView.findViewById(R.id.img_color);
                selectedMark = itemView.findViewById(R.id.view_selected);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int index = getAdapterPosition();
                // A repeat tap on the highlighted color is ignored, so it sends no duplicate
                // callback.
                if (index < 0 || index == selectedColorIndex) return;

                int lastSelected = selectedColorIndex;
                selectedColorIndex = index;
                if (lastSelected >= 0) {
                    BorderColorAdapter.this.notifyItemChanged(lastSelected);
                }
                BorderColorAdapter.this.notifyItemChanged(selectedColorIndex);

                // The tapped color value becomes the border style and is reported together with
                // the current width and radius.
                borderStyle = colorValues[index];
                if (listener != null) listener.onBorderChanged(borderStyle, borderWidth, cornerRadius);
            }
        }
    }
}
