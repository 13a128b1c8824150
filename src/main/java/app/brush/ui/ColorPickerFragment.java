/*
 * Shows a horizontal strip of palette colors read from an integer-array resource and marks the one
 * equal to the color passed to newInstance. Once the view exists, initViews looks that color up in
 * the palette, attaches a ColorAdapter and scrolls to the match. The adapter and its holders read
 * the fragment's colors, selectedIndex and selectedColor fields directly. A tap moves the mark,
 * redraws the old and new rows and hands the new color to the listener, while resetSelection lets
 * outside code drop the mark.
 */
package app.brush.ui;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

/**
 * Select Color Fragment
 */

public class ColorPickerFragment extends BaseFragment {
    private RecyclerView colorList;

    private ColorAdapter adapter;
    private int[] colors;
    /**
     * Row position of the marked color in colors, or -1 when no palette entry is marked.
     */
    private int selectedIndex = -1;
    /**
     * Color value the mark follows; findSelectedIndex turns it into a row position.
     */
    private int selectedColor;
    private ColorSelectListener listener = null;

    /**
     * Find selected value index
     */
    private void findSelectedIndex() {
        // Reset first so a color absent from the palette leaves no mark; the break keeps the first
        // match, so a value listed at rows 2 and 5 marks row 2.
        selectedIndex = -1;
        // The palette is loaded only here, so colors stays null until the view has been created.
        colors = activity.getResources().getIntArray(R.array.color_design_picker);
        for(int i = 0; i < colors.length; i++) {
            if(selectedColor == colors[i]) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Instantiate Select Color Fragment
     *
     * @param color the selected color
     */
    public static ColorPickerFragment newInstance(int color) {
        ColorPickerFragment fragment = new ColorPickerFragment();
        // The color is kept in a field rather than the arguments bundle, so it belongs to this
        // instance only.
        fragment.selectedColor = color;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_color, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Initialize Views
     *
     * @param view root of fragment
     */
    private void initViews(View view) {
        findSelectedIndex();
        colorList = view.findViewById(R.id.recycle_view);
        adapter = new ColorAdapter();
        colorList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorList.setAdapter(adapter);
        // Scrolls only when findSelectedIndex found a match; -1 leaves the strip at its start.
        if(selectedIndex >= 0 && selectedIndex < colors.length) {
            colorList.smoothScrollToPosition(selectedIndex);
        }
    }

    /**
     * Set listener for color select
     *
     * @param listener the listener object
     */
    public ColorPickerFragment setListener(ColorSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Reset last selection
     */
    public void resetSelection() {
        // Needs initViews to have run, because it reads colors and calls the adapter; the followed
        // color is replaced by this fixed value and only the previously marked row is redrawn so
        // its mark hides.
        selectedColor = -11111111;
        int old = selectedIndex;
        selectedIndex = -1;
        if(old >= 0 && old < colors.length)
            adapter.notifyItemChanged(old);
    }

    /**
     * Selected Color Notify Listener
     */
    public interface ColorSelectListener {
        void onColorSelected(int newColor);
    }

    /**
     * RecyclerView Adapter for List Colors
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private ColorAdapter() {}

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            int color = colors[position];
            // Row 0 is drawn with a drawable background instead of its palette value.
            if(position == 0) {
                holder.imageView.setBackgroundResource(R.drawable.bg_color_white);
            } else {
                holder.imageView.setBackgroundColor(color);
            }
            // Holders are reused between rows, so the mark has to be hidden explicitly on every
            // unmarked row.
            if(position == selectedIndex) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return colors == null ? 0 : colors.length;
        }

        @Override
        @NonNull
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new ColorViewHolder(inflater.inflate(R.layout.list_color_adapter, parent, false));
        }

        /**
         * ViewHolder for each Item
         */
        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;
            public View selectedView;

            public ColorViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_color);
                selectedView = itemView.findViewById(R.id.view_selected);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int index = getAdapterPosition();
                // getAdapterPosition returns -1 for a row without a current position; tapping the
                // already marked row does nothing and calls no listener.
                if(index < 0 || index == selectedIndex)
                    return;

                int old = selectedIndex;
                selectedIndex = index;

                // old is -1 when nothing was marked before, so only the new row is redrawn then.
                if(old >= 0)
                    notifyItemChanged(old);
                notifyItemChanged(selectedIndex);

                // Storing the color keeps selectedColor in step with the mark, so a later
                // findSelectedIndex lands on the same row.
                selectedColor = colors[selectedIndex];

                if(listener != null) {
                    listener.onColorSelected(selectedColor);
                }
            }
        }
    }
}
