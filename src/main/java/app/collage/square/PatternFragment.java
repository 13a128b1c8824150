/*
 * Pattern picker panel for one category: loadPatterns fetches that category's asset paths and
 * display name from BackgroundCatalog and finds the tile equal to selectedName. A horizontal
 * RecyclerView draws each tile through Glide under a P-numbered label. Tapping a tile moves the
 * highlight, stores its path in selectedName, sets changed and calls onPatternSelected at once.
 * After its first layout the panel opens with a CircularReveal. Accept and cancel share the
 * animating flag, so only the first runs, and its CircularReveal callback hides the root view
 * before calling onPatternConfirmed or onCancelled.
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
import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class PatternFragment extends BaseFragment {
    /**
     * Set by the first accept or cancel and not cleared in this class.
     */
    private boolean animating = false;
    /**
     * Chooses which catalogue category's patterns and name are shown, and is passed back on
     * confirm.
     */
    private int categoryIndex;
    private boolean changed = false;
    /**
     * Category name from the catalogue, shown in tv_name; it stays empty until loadPatterns runs.
     */
    private String label = "";
    private PatternListener listener = null;
    private List<String> patterns = new ArrayList<>();
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Path of the chosen pattern: the one from newInstance at first, then each tapped path.
     * Matching uses equals, so it must equal a catalogue path string exactly.
     */
    private String selectedName;
    private int selectedIndex = -1;
    private PatternAdapter adapter;

    public interface PatternListener {
        void onCancelled(boolean changed);

        void onPatternConfirmed(int category, boolean changed, String path);

        void onPatternSelected(String path);
    }

    /**
     * The list and the label come from the same categoryIndex. selectedIndex is reset first, so an
     * index from an earlier load never survives. Example: paths [a, b, c] with selectedName b give
     * selectedIndex 1; if b appears twice, the last copy wins.
     */
    private void loadPatterns() {
        this.selectedIndex = -1;
        this.patterns.clear();
        this.patterns = BackgroundCatalog.getPatternPathsFrom(this.categoryIndex);
        this.label = BackgroundCatalog.getPatternName(this.categoryIndex);
        if (this.selectedName != null) {
            for (int i = 0; i < this.patterns.size(); i++) {
                // selectedName is the receiver of equals, so a null entry in the list simply does
                // not match.
                if (this.selectedName.equals(this.patterns.get(i))) {
                    this.selectedIndex = i;
                }
            }
        }
    }

    /**
     * Hides the panel, then reports category, changed and path in that argument order; the path is
     * the starting one, possibly null, if no tile was tapped.
     */
    private void finishWithResult() {
        this.rootView.setVisibility(View.INVISIBLE);
        PatternListener patternListener = this.listener;
        if (patternListener != null) {
            patternListener.onPatternConfirmed(this.categoryIndex, this.changed, this.selectedName);
        }
    }

    /**
     * Reports only changed; no path is passed on cancel.
     */
    private void finishCancel() {
        this.rootView.setVisibility(View.INVISIBLE);
        PatternListener patternListener = this.listener;
        if (patternListener != null) {
            patternListener.onCancelled(this.changed);
        }
    }

    private void onCancelClicked(View view) {
        hideWithAnimation();
    }

    public void onCancel(View v) {
        hideWithAnimation();
    }

    /**
     * The root view's centre is the reveal origin, and finishWithResult is the CircularReveal
     * callback. The flag is set first, so a later cancel or a repeated tap is ignored.
     */
    private void onAcceptClicked(View view) {
        if (!this.animating) {
            this.animating = true;
            int cx = this.rootView.getWidth() / 2;
            int cy = this.rootView.getHeight() / 2;
            CircularReveal.startCircularReveal(this.rootView, cx, cy, () -> finishWithResult(), false);
        }
    }

    public static PatternFragment newInstance(int categoryIndex, String patternName) {
        PatternFragment fragment = new PatternFragment();
        fragment.categoryIndex = categoryIndex;
        fragment.selectedName = patternName;
        return fragment;
    }

    public void hideWithAnimation() {
        if (!this.animating) {
            this.animating = true;
            int cx = this.rootView.getWidth() / 2;
            int cy = this.rootView.getHeight() / 2;
            CircularReveal.startCircularReveal(this.rootView, cx, cy, () -> finishCancel(), false);
        }
    }

    public PatternFragment setListener(PatternListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * loadPatterns runs before the adapter is attached, so the first bind already sees the list
     * and selectedIndex.
     */
    private void setupViews(View v) {
        loadPatterns();
        this.recyclerView = v.findViewById(R.id.recycle_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.adapter = new PatternAdapter();
        this.recyclerView.setAdapter(this.adapter);
        // Index 0 scrolls as well; -1 means no preselection and skips the scroll.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.patterns.size()) {
            this.recyclerView.smoothScrollToPosition(this.selectedIndex);
        }
        ((TextView) v.findViewById(R.id.tv_name)).setText(this.label);
        v.findViewById(R.id.btn_cancel).setOnClickListener(new PatternCancelListener(this));
        v.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PatternFragment.this.onAcceptClicked(view);
            }
        });
    }

    public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {
        private PatternAdapter() {
        }

        @Override
        @SuppressLint({"SetTextI18n"})
        public void onBindViewHolder(@NonNull PatternViewHolder holder, int position) {
            // Loads the tile image from files bundled with the app by appending the path to the
            // asset URI prefix.
            Glide.with(PatternFragment.this.activity).asBitmap().load("file:///android_asset/" + Uri.parse(PatternFragment.this.patterns.get(position))).into(holder.imageView);
            // The marker and the label colour are both reset on every bind because holders are
            // reused.
            holder.selectedView.setVisibility(PatternFragment.this.selectedIndex == position ? View.VISIBLE : View.GONE);
            // Labels count from 1: position 0 shows P1.
            holder.nameView.setText("P" + (position + 1));
            holder.nameView.setTextColor(ContextCompat.getColor(PatternFragment.this.activity, PatternFragment.this.selectedIndex == position ? R.color.black : R.color.colorBlackTrans));
        }

        @Override
        @NonNull
        public PatternViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PatternViewHolder(LayoutInflater.from(PatternFragment.this.getContext()).inflate(R.layout.list_pattern_adapter, parent, false));
        }

        @Override
        public int getItemCount() {
            return PatternFragment.this.patterns.size();
        }

        public class PatternViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;
            public TextView nameView;
            public View selectedView;

            public PatternViewHolder(@NonNull View itemView) {
                super(itemView);
                // The shared item layout names its image img_gradient; the gradient panel uses the
                // same layout.
                this.imageView = itemView.findViewById(R.id.img_gradient);
                this.selectedView = itemView.findViewById(R.id.view_selected);
                this.nameView = itemView.findViewById(R.id.tv_name);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A negative position during adapter updates is ignored. A tap on the already
                // selected tile still rebinds it, sets changed and calls the listener.
                int position = getAdapterPosition();
                if (position >= 0) {
                    int oldPos = PatternFragment.this.selectedIndex;
                    PatternFragment.this.selectedIndex = position;
                    PatternAdapter.this.notifyItemChanged(position);
                    PatternAdapter.this.notifyItemChanged(oldPos);
                    PatternFragment.this.selectedName = PatternFragment.this.patterns.get(position);
                    PatternFragment.this.changed = true;
                    // A null entry still updates the highlight and changed, but no listener is
                    // called.
                    if (PatternFragment.this.listener != null && PatternFragment.this.selectedName != null) {
                        PatternFragment.this.listener.onPatternSelected(PatternFragment.this.selectedName);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_pattern_square, container, false);
        // Reveal the panel once it has been laid out
        this.rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            @TargetApi(21)
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on its first call, so only the opening layout
                // triggers the reveal. The size is read here because it is zero before layout.
                v.removeOnLayoutChangeListener(this);
                int cx = PatternFragment.this.rootView.getWidth() / 2;
                int cy = PatternFragment.this.rootView.getHeight() / 2;
                CircularReveal.startCircularReveal(PatternFragment.this.rootView, cx, cy, null, true);
            }
        });
        return this.rootView;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setupViews(v);
    }
}
