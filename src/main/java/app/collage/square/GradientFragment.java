/*
 * Gradient picker panel: loadGradients takes the list from BackgroundCatalog and finds the tile
 * whose path matches selectedName. A horizontal RecyclerView draws each tile from the app's assets
 * through Glide, and tapping a tile updates selectedIndex, selectedName and changed and calls
 * onGradientSelected at once. After its first layout the panel opens with a CircularReveal. Accept
 * and cancel share the animating flag, so only the first to fire runs, and its CircularReveal
 * callback hides the root view before calling onGradientConfirmed or onGradientDismissed.
 */
package app.collage.square;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.effect.BackgroundCatalog;

import com.bumptech.glide.Glide;
import app.bitmap.effect.CircularReveal;
import app.item.Histogram;
import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal gradient picker panel. A selection is tracked by the gradient's asset path. Accept
 * reports pageIndex and that path.
 */
public class GradientFragment extends BaseFragment {
    private GradientAdapter adapter;
    /**
     * Set by the first accept or cancel and not reset in this class; it blocks the other button
     * and any repeated taps.
     */
    private boolean animating = false;
    /**
     * True after any tile tap with a non-null entry, including a tap on the tile that was already
     * selected.
     */
    private boolean changed = false;
    private List<Histogram> gradients = new ArrayList<>();
    private GradientListener listener = null;
    private int pageIndex;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Asset path of the chosen gradient. It holds the name given to newInstance until a tile is
     * tapped, and is passed as is to onGradientConfirmed.
     */
    private String selectedName;
    /**
     * Position in gradients, or -1 before any match or tap.
     */
    private int selectedIndex = -1;

    public interface GradientListener {
        void onGradientDismissed(boolean changed);

        void onGradientConfirmed(int pageIndex, String name, boolean changed);

        void onGradientSelected(Histogram histogram);
    }

    /**
     * The last gradient whose path equals selectedName becomes selected. With a null name or no
     * match, selectedIndex keeps its earlier value, which is -1 on first load.
     */
    private void loadGradients() {
        this.gradients.clear();
        this.gradients = BackgroundCatalog.getAllGradients();
        if (this.selectedName != null) {
            for (int i = 0; i < this.gradients.size(); i++) {
                if (this.gradients.get(i).getPath().equals(this.selectedName)) {
                    this.selectedIndex = i;
                }
            }
        }
    }

    /**
     * Hides the panel, then reports pageIndex and selectedName; selectedName is still the starting
     * name if no tile was tapped.
     */
    private void finishWithResult() {
        this.rootView.setVisibility(View.INVISIBLE);
        GradientListener gradientListener = this.listener;
        if (gradientListener != null) {
            gradientListener.onGradientConfirmed(this.pageIndex, this.selectedName, this.changed);
        }
    }

    /**
     * Reports only changed; no path is passed on dismissal.
     */
    private void finishCancel() {
        this.rootView.setVisibility(View.INVISIBLE);
        GradientListener gradientListener = this.listener;
        if (gradientListener != null) {
            gradientListener.onGradientDismissed(this.changed);
        }
    }

    private void onCancelClicked(View view) {
        hideWithAnimation();
    }

    /**
     * Public entry for cancelling, behind the same animating guard as the button.
     */
    public void onCancel(View v) {
        hideWithAnimation();
    }

    /**
     * The root view's centre is the reveal origin, and finishWithResult is the CircularReveal
     * callback. The flag is set first, so a second tap, or a cancel tapped afterwards, is ignored.
     */
    private void onAcceptClicked(View view) {
        if (!this.animating) {
            this.animating = true;
            int cx = this.rootView.getWidth() / 2;
            int cy = this.rootView.getHeight() / 2;
            CircularReveal.startCircularReveal(this.rootView, cx, cy, () -> finishWithResult(), false);
        }
    }

    /**
     * pageIndex is only echoed back on confirm. gradientName is matched against paths to
     * preselect a tile.
     */
    public static GradientFragment newInstance(int pageIndex, String gradientName) {
        GradientFragment fragment = new GradientFragment();
        fragment.pageIndex = pageIndex;
        fragment.selectedName = gradientName;
        return fragment;
    }

    /**
     * Works like onAcceptClicked but ends in finishCancel; whichever of the two runs first takes
     * the shared flag.
     */
    public void hideWithAnimation() {
        if (!this.animating) {
            this.animating = true;
            int cx = this.rootView.getWidth() / 2;
            int cy = this.rootView.getHeight() / 2;
            CircularReveal.startCircularReveal(this.rootView, cx, cy, () -> finishCancel(), false);
        }
    }

    public GradientFragment setListener(GradientListener listener) {
        this.listener = listener;
        return this;
    }

    public class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {
        private GradientAdapter() {
        }

        @Override
        @SuppressLint({"SetTextI18n"})
        public void onBindViewHolder(@NonNull GradientViewHolder holder, int position) {
            Histogram gradient = GradientFragment.this.gradients.get(position);
            // The asset path is appended to the Android asset URI prefix, so Glide loads the tile
            // image from files bundled with the app.
            Glide.with(GradientFragment.this.activity).asBitmap().load("file:///android_asset/" + Uri.parse(gradient.getPath())).into(holder.imageView);
            // The marker and the label colour are both set on every bind, so a reused holder does
            // not keep another tile's selected look.
            holder.selectedView.setVisibility(GradientFragment.this.selectedIndex == position ? View.VISIBLE : View.GONE);
            // Labels count from 1: position 0 shows G1 and position 4 shows G5.
            holder.nameView.setText("G" + (position + 1));
            holder.nameView.setTextColor(ContextCompat.getColor(GradientFragment.this.activity, GradientFragment.this.selectedIndex == position ? R.color.black : R.color.colorBlackTrans));
        }

        @Override
        @NonNull
        public GradientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the pattern item layout; the holder looks up img_gradient, view_selected and
            // tv_name in it.
            return new GradientViewHolder(LayoutInflater.from(GradientFragment.this.getContext()).inflate(R.layout.list_pattern_adapter, parent, false));
        }

        @Override
        public int getItemCount() {
            return GradientFragment.this.gradients.size();
        }

        public class GradientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;
            public TextView nameView;
            public View selectedView;

            public GradientViewHolder(@NonNull View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.img_gradient);
                this.selectedView = itemView.findViewById(R.id.view_selected);
                this.nameView = itemView.findViewById(R.id.tv_name);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A negative position during adapter updates is ignored. A tap on the selected
                // tile is still handled: it rebinds that item, sets changed and calls
                // onGradientSelected again.
                int position = getAdapterPosition();
                if (position >= 0) {
                    int oldPos = GradientFragment.this.selectedIndex;
                    GradientFragment.this.selectedIndex = position;
                    // The new item is refreshed first, then the old one if there was one; -1 is
                    // skipped because it names no item.
                    GradientAdapter.this.notifyItemChanged(position);
                    if (oldPos >= 0) {
                        GradientAdapter.this.notifyItemChanged(oldPos);
                    }
                    Histogram gradient = GradientFragment.this.gradients.get(position);
                    // A null entry still moves the highlight but leaves selectedName, changed and
                    // the listener untouched.
                    if (gradient != null) {
                        GradientFragment.this.changed = true;
                        GradientFragment.this.selectedName = gradient.getPath();
                        if (GradientFragment.this.listener != null) {
                            GradientFragment.this.listener.onGradientSelected(gradient);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_gradient, container, false);
        // Reveal the panel once it has been laid out
        this.rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            @TargetApi(21)
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on its first call, so only the opening layout
                // triggers the reveal. Width and height are read here because they are zero before
                // layout.
                v.removeOnLayoutChangeListener(this);
                int cx = GradientFragment.this.rootView.getWidth() / 2;
                int cy = GradientFragment.this.rootView.getHeight() / 2;
                CircularReveal.startCircularReveal(GradientFragment.this.rootView, cx, cy, null, true);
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
        loadGradients();
        this.recyclerView = v.findViewById(R.id.recycle_view);
        this.adapter = new GradientAdapter();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.recyclerView.setAdapter(this.adapter);
        // Index 0 also scrolls here; -1 or an index past the list end does not.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.gradients.size()) {
            this.recyclerView.smoothScrollToPosition(this.selectedIndex);
        }
        v.findViewById(R.id.btn_cancel).setOnClickListener(new GradientCancelListener(this));
        v.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GradientFragment.this.onAcceptClicked(view);
            }
        });
    }
}
