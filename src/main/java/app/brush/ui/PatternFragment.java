/*
 * Shows the patterns of one background category as a horizontal thumbnail list, marks the chosen
 * one and reports choices through PatternListener. newInstance stores the title, category and
 * previously chosen path. When the view is created, loadPatterns fetches the category's asset
 * paths from BackgroundCatalog and finds the chosen path's index, which the adapter uses to mark
 * and label the selected row. The root view plays a circular reveal when it is first laid out.
 * dismissWithReveal plays the closing reveal, then hides the view and calls onPatternHidden.
 */
package app.brush.ui;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.effect.BackgroundCatalog;
import app.bitmap.effect.CircularReveal;
import app.ui.BaseFragment;

import com.bumptech.glide.Glide;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for choosing a pattern from a category
 */
public class PatternFragment extends BaseFragment {

    /**
     * Inflated root used by both reveal animations, so dismissWithReveal needs onCreateView to
     * have run.
     */
    private View rootView;
    private int category = 0;
    private String title;
    private List<String> patterns = new ArrayList<>();
    private RecyclerView recyclerView;
    private PatternAdapter adapter;
    /**
     * -1 means no row is marked.
     */
    private int selectedIndex = -1;
    /**
     * Set by the first dismissWithReveal and cleared nowhere in this class, so the closing
     * animation runs at most once per instance.
     */
    private boolean animating = false;
    /**
     * Path of the chosen pattern; it is matched against the catalog paths and replaced on each
     * tap.
     */
    private String selectedPattern;
    private PatternListener listener = null;

    /**
     * Listener interface for pattern callbacks
     */
    public interface PatternListener {
        void onPatternSelected(int category, String pattern);
        void onAccept();
        void onPatternHidden();
    }

    /**
     * Load patterns for the current category
     */
    private void loadPatterns() {
        // Reset before the list is replaced, so a path missing from the new list leaves no row
        // marked.
        selectedIndex = -1;
        patterns.clear();
        patterns = BackgroundCatalog.getPatternPathsForCategory(category);

        if (selectedPattern == null) return;
        // The loop has no break, so if the path occurs more than once the last match wins.
        // Example: matches at 2 and 5 give selectedIndex 5.
        for (int i = 0; i < patterns.size(); i++) {
            if (selectedPattern.equals(patterns.get(i))) {
                selectedIndex = i;
            }
        }
    }

    /**
     * Confirms the current selection
     */
    private void onBackClick(View view) {
        // Acts like the accept button: it only reports onAccept and does not dismiss.
        confirm();
    }

    /**
     * Create a new instance of PatternFragment
     */
    public static PatternFragment newInstance(String title, int category, String selectedPattern) {
        PatternFragment fragment = new PatternFragment();
        // Kept on fields only; setupViews and loadPatterns read them later.
        fragment.title = title;
        fragment.category = category;
        fragment.selectedPattern = selectedPattern;
        return fragment;
    }

    /**
     * Setup UI views
     */
    private void setupViews(View view) {

        // Must run before the adapter is attached, since getItemCount and onBindViewHolder read
        // patterns and selectedIndex.
        loadPatterns();

        recyclerView = view.findViewById(R.id.recycle_view);
        adapter = new PatternAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(title);

        // Only a found selection, in the range 0 to size-1, is scrolled to.
        if (selectedIndex >= 0 && selectedIndex < patterns.size()) {
            recyclerView.smoothScrollToPosition(selectedIndex);
        }

        view.findViewById(R.id.btn_accept).setOnClickListener(v -> {
            onAcceptClick(v);
        });
    }

    /**
     * Handle accept button click
     */
    public void onAcceptClick(View view) {
        confirm();
    }

    public void confirm() {
        // With no listener set, accepting does nothing.
        if (listener != null) {
            listener.onAccept();
        }
    }

    /**
     * Animate dismissal with reveal effect
     */

    public void dismissWithReveal() {
        if (animating) return;
        animating = true;

        // Get center of the view
        int centerX = rootView.getWidth() / 2;
        int centerY = rootView.getHeight() / 2;

        // The closing reveal passes false and hideRootView as its end callback, so the view is
        // hidden and onPatternHidden fires only after it finishes.
        CircularReveal.startCircularReveal(rootView, centerX, centerY, this::hideRootView,false);
    }

    private void hideRootView() {
        // INVISIBLE, unlike GONE, keeps the view's layout space.
        rootView.setVisibility(View.INVISIBLE);
        // Notify listener after animation completes
        if (listener != null) {
            listener.onPatternHidden();
        }
    }

    /**
     * Set the listener for pattern callbacks
     */
    public PatternFragment setListener(PatternListener listener) {
        // Returns this so it can be chained after newInstance.
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pattern, container, false);

        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed on its first call, so the opening reveal plays once. Waiting for layout
                // means getWidth and getHeight are no longer 0.
                v.removeOnLayoutChangeListener(this);
                // Center of the view
                int centerX = rootView.getWidth() / 2;
                int centerY = rootView.getHeight() / 2;
                // The opening reveal passes true and no end callback.
                CircularReveal.startCircularReveal(rootView, centerX, centerY, null,true);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * Adapter listing the patterns of the category
     */
    public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {

        private PatternAdapter() {}

        @NonNull
        @Override
        public PatternViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            return new PatternViewHolder(layoutInflater.inflate(R.layout.list_pattern_adapter, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull PatternViewHolder holder, int position) {
            String file = "file:///android_asset/" + Uri.parse(patterns.get(position));
            Glide.with(activity).asBitmap().load(file).into(holder.image);

            holder.selectedMark.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);

            // Labels are 1-based: position 0 shows "P1".
            holder.label.setText("P" + (position + 1));
            // The marked row's label is black; every other row uses the translucent black colour.
            holder.label.setTextColor(ContextCompat.getColor(activity, selectedIndex == position ? R.color.black : R.color.colorBlackTrans));
        }

        @Override
        public int getItemCount() {
            return patterns.size();
        }

        public class PatternViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView image;
            public View selectedMark;
            public TextView label;

            public PatternViewHolder(@NonNull View itemView) {
                super(itemView);
                this.image = itemView.findViewById(R.id.img_gradient);
                this.selectedMark = itemView.findViewById(R.id.view_selected);
                this.label = itemView.findViewById(R.id.tv_name);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // A negative getAdapterPosition() result returns without changing the selection.
                if (position < 0) return;

                // Tapping the marked row again is not ignored: it rebinds that row and reports the
                // same pattern again.
                int oldPosition = selectedIndex;
                selectedIndex = position;
                PatternAdapter.this.notifyItemChanged(position);
                PatternAdapter.this.notifyItemChanged(oldPosition);
                selectedPattern = patterns.get(position);

                // The listener is told only when one is set and the path from the list is
                // non-null.
                if (listener != null && selectedPattern != null) {
                    listener.onPatternSelected(category, selectedPattern);
                }
            }

        }

    }

}
