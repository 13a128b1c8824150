/*
 * Solid-colour picker panel: loadColors builds a list from a resource int array, a horizontal
 * RecyclerView shows that list as swatches, and tapping a swatch updates selectedIndex and
 * selectedColor and calls onColorSelected at once. After its first layout the panel opens with a
 * CircularReveal. Accept and cancel each start another CircularReveal whose callback hides the
 * root view and then calls onColorConfirmed or onDismissed. The shared animating flag lets only
 * the first of the two buttons act, and changed tells the caller whether any new swatch was
 * picked.
 */
package app.collage.square;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.effect.CircularReveal;
import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class ColorFragment extends BaseFragment {
    private ColorAdapter adapter;
    /**
     * Set by the first accept or cancel and never reset in this class, so every later tap on
     * either button is ignored.
     */
    private boolean animating = false;
    /**
     * Becomes true on the first tap that picks a different swatch and stays true; it is reported
     * on both confirm and dismiss.
     */
    private boolean changed = false;
    /**
     * Opaque value from newInstance, only passed back in onColorConfirmed.
     */
    private int category;
    private List<Integer> colors = new ArrayList<>();
    private ColorListener listener = null;
    private RecyclerView recyclerView;
    /**
     * Colour to preselect when the panel opens, then the colour of the most recently tapped
     * swatch.
     */
    private int selectedColor;
    private int selectedIndex = -1;
    private View rootView;

    public interface ColorListener {
        void onColorConfirmed(int category, int color, boolean changed);

        void onColorSelected(int color);

        void onDismissed(boolean changed);
    }

    /**
     * Rebuilds colors and finds selectedColor in the kept list, so list indices are two lower than
     * resource indices. Example: resource entries e0..e5 with selectedColor equal to e3 give
     * colors e2..e5 and selectedIndex 1. If a value appears twice, the later copy wins; with no
     * match, selectedIndex stays -1.
     */
    private void loadColors() {
        this.selectedIndex = -1;
        this.colors.clear();
        int[] colorCodes = this.activity.getResources().getIntArray(R.array.color_design_picker);
        for (int i = 0; i < colorCodes.length; i++) {
            // The first two picker entries are skipped
            if (!(i == 0 || i == 1)) {
                this.colors.add(Integer.valueOf(colorCodes[i]));
                if (this.selectedColor == colorCodes[i]) {
                    this.selectedIndex = this.colors.size() - 1;
                }
            }
        }
    }

    /**
     * Both values are stored in fields; category is passed back untouched on confirm.
     */
    public static ColorFragment newInstance(int category, int selectedColor) {
        ColorFragment fragment = new ColorFragment();
        fragment.category = category;
        fragment.selectedColor = selectedColor;
        return fragment;
    }

    public void onCancel(View view) {
        hideWithAnimation();
    }

    private void onCancelClicked(View view) {
        hideWithAnimation();
    }

    /**
     * The centre of the root view is the reveal origin. finishWithResult is handed to
     * CircularReveal as its callback, so the listener is told from that call, not here.
     */
    private void onAcceptClicked(View v) {
        if (!this.animating) {
            this.animating = true;
            int cx = this.rootView.getWidth() / 2;
            int cy = this.rootView.getHeight() / 2;
            CircularReveal.startCircularReveal(this.rootView, cx, cy, () -> finishWithResult(), false);
        }
    }

    /**
     * Hides the panel, then reports category, the latest selectedColor (the starting colour if no
     * swatch was tapped) and changed.
     */
    private void finishWithResult() {
        this.rootView.setVisibility(View.INVISIBLE);
        ColorListener colorListener = this.listener;
        if (colorListener != null) {
            colorListener.onColorConfirmed(this.category, this.selectedColor, this.changed);
        }
    }

    /**
     * Reports only changed; no colour is passed on dismissal.
     */
    private void finishCancel() {
        this.rootView.setVisibility(View.INVISIBLE);
        ColorListener colorListener = this.listener;
        if (colorListener != null) {
            colorListener.onDismissed(this.changed);
        }
    }

    /**
     * Uses the same animating flag as accept, so whichever button fires first decides between
     * finishCancel and finishWithResult.
     */
    public void hideWithAnimation() {
        if (!this.animating) {
            this.animating = true;
            int cx = this.rootView.getWidth() / 2;
            int cy = this.rootView.getHeight() / 2;
            CircularReveal.startCircularReveal(this.rootView, cx, cy, () -> finishCancel(), false);
        }
    }

    public ColorFragment setListener(ColorListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_color_square, container, false);
        // Reveal the panel once it has been laid out
        this.rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on its first call, so later layout passes do not
                // replay the reveal. The size is read here because a view has zero width and
                // height before layout.
                v.removeOnLayoutChangeListener(this);
                int cx = ColorFragment.this.rootView.getWidth() / 2;
                int cy = ColorFragment.this.rootView.getHeight() / 2;
                CircularReveal.startCircularReveal(ColorFragment.this.rootView, cx, cy, null, true);
            }
        });
        return this.rootView;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setupViews(v);
    }

    private void setupViews(View v) {
        loadColors();
        this.recyclerView = v.findViewById(R.id.recycle_view);
        this.adapter = new ColorAdapter();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.recyclerView.setAdapter(this.adapter);
        // No scroll is requested for index 0, which already sits at the start of the list, or for
        // -1.
        if (this.selectedIndex > 0 && this.selectedIndex < this.colors.size()) {
            this.recyclerView.smoothScrollToPosition(this.selectedIndex);
        }
        v.findViewById(R.id.btn_cancel).setOnClickListener(new ColorCancelListener(this));
        v.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ColorFragment.this.onAcceptClicked(view);
            }
        });
    }

    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private ColorAdapter() {
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            int color = ColorFragment.this.colors.get(position).intValue();
            // Position 0 gets a drawable background instead of its plain colour value.
            if (position == 0) {
                holder.imageView.setBackgroundResource(R.drawable.bg_color_white);
            } else {
                holder.imageView.setBackgroundColor(color);
            }
            // The marker is set on every bind, shown or hidden, because reused holders may still
            // show it from another position.
            if (position == ColorFragment.this.selectedIndex) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
        }

        @Override
        @NonNull
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater.from(ColorFragment.this.getContext()).inflate(R.layout.list_color_adapter, parent, false));
        }

        @Override
        public int getItemCount() {
            return ColorFragment.this.colors.size();
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;
            public View selectedView;

            public ColorViewHolder(@NonNull View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.img_color);
                this.selectedView = itemView.findViewById(R.id.view_selected);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can be negative while the adapter is updating, so such taps
                // are ignored, as are taps on the swatch that is already selected.
                int position = getAdapterPosition();
                if (position >= 0 && position != ColorFragment.this.selectedIndex) {
                    int oldPos = ColorFragment.this.selectedIndex;
                    ColorFragment.this.selectedIndex = position;
                    // The old item is redrawn without its marker and the new one with it; -1 means
                    // nothing was selected before.
                    if (oldPos >= 0) {
                        ColorAdapter.this.notifyItemChanged(oldPos);
                    }
                    ColorAdapter.this.notifyItemChanged(position);
                    ColorFragment.this.selectedColor = ColorFragment.this.colors.get(position).intValue();
                    if (ColorFragment.this.listener != null) {
                        ColorFragment.this.listener.onColorSelected(ColorFragment.this.selectedColor);
                    }
                    // Set only here, so reselecting the current swatch never marks the panel as
                    // changed.
                    ColorFragment.this.changed = true;
                }
            }
        }
    }
}
