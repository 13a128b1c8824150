package app.brush.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.effect.BackgroundCatalog;
import app.ui.BaseFragment;

import com.bumptech.glide.Glide;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of pattern thumbnails. PatternLoadTask fills both the names and the thumb paths
 * once the view exists.
 */
public class PatternTabFragment extends BaseFragment {

    private PatternSelectListener listener = null;

    //all patterns names
    private String[] patternNames;

    //all patterns
    private List<String> patterns = new ArrayList<>();
    /**
     * -1 means nothing is selected. Every path checks for a non-negative value before passing it
     * to notifyItemChanged.
     */
    private int selectedIndex = -1;

    private RecyclerView recyclerView;
    private PatternAdapter adapter;

    private void loadPatterns() {
        patternNames = BackgroundCatalog.getPatternNames();

        patterns.clear();
        patterns.addAll(BackgroundCatalog.getThumbPaths());
    }

    /**
     * The index is kept only in a field. It stays the selection until a click, clearSelection or
     * updateSelection replaces it.
     */
    public static PatternTabFragment newInstance(int index) {
        PatternTabFragment fragment = new PatternTabFragment();
        fragment.selectedIndex = index;
        return fragment;
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        adapter = new PatternAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);

        //Load async task to get all patterns
        new PatternLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public PatternTabFragment setListener(PatternSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only the previous position is passed to notifyItemChanged. With nothing selected, this just resets the
     * field.
     */
    public void clearSelection() {
        int oldSelection = selectedIndex;
        selectedIndex = -1;
        if (oldSelection >= 0) {
            adapter.notifyItemChanged(oldSelection);
        }
    }

    /**
     * A negative newSelection acts like clearSelection. If it equals the old value,
     * notifyItemChanged receives the same position twice.
     */
    public void updateSelection(int newSelection) {
        int oldSelection = selectedIndex;
        selectedIndex = newSelection;
        if (oldSelection >= 0) {
            adapter.notifyItemChanged(oldSelection);
        }
        if (selectedIndex >= 0) {
            adapter.notifyItemChanged(selectedIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_pattern, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

//All catalog items recyclerview adapter
    public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {

        @NonNull
        @Override
        public PatternViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View v = inflater.inflate(R.layout.list_pattern_adapter, parent, false);
            return new PatternViewHolder(v);
        }

        @Override public void onBindViewHolder(@NonNull PatternViewHolder holder, int position) {

            String pathPattern = "file:///android_asset/" + Uri.parse(patterns.get(position));
            Glide.
                    with(activity).
                    asBitmap().
                    load(pathPattern).
                    into(holder.thumbnail);

            holder.selectedView.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
            // patternNames is indexed by the same position as patterns, so it needs at least as
            // many entries as there are thumbs.
            holder.nameView.setText(patternNames[position]);
            holder.nameView.setTextColor(ContextCompat.getColor(activity, selectedIndex == position ? R.color.black: R.color.colorBlackTrans));
        }

        /**
         * The count comes from the thumb list alone. Names are never checked against it.
         */
        @Override public int getItemCount() {
            return patterns.size();
        }

        public class PatternViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView thumbnail;
            public View selectedView;
            public TextView nameView;

            public PatternViewHolder(@NonNull View view) {
                super(view);

                thumbnail = view.findViewById(R.id.img_gradient);
                selectedView = view.findViewById(R.id.view_selected);
                nameView = view.findViewById(R.id.tv_name);

                view.setOnClickListener(this);
            }

            @Override public void onClick(View v) {
                int oldSelection = selectedIndex;
                int newSelection = getAdapterPosition();
                // A negative value from getAdapterPosition() is ignored, and the selection and listener stay
                // untouched.
                if (newSelection < 0) {
                    return;
                }
                selectedIndex = newSelection;

                // The new and previous positions both go to notifyItemChanged, so two rows change in one click.
                PatternAdapter.this.notifyItemChanged(selectedIndex);
                if (oldSelection >= 0) {
                    PatternAdapter.this.notifyItemChanged(oldSelection);
                }
                // The listener is optional. When set, it receives the pattern name and its
                // position.
                if (listener != null) {
                    listener.onPatternSelected(patternNames[selectedIndex], selectedIndex);
                }
            }
        }
    }

    //Load thumbs to set in adapter
    @SuppressLint("StaticFieldLeak")
    public class PatternLoadTask extends AsyncTask<Object, Void, Void> {
        private String[] names;
        private List<String> thumbs;

        @Override
        public Void doInBackground(Object... params) {
            names = BackgroundCatalog.getPatternNames();
            thumbs = BackgroundCatalog.getThumbPaths();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Names and thumb paths are replaced together, on the main thread, so their positions
            // keep lining up.
            patternNames = names;

            patterns.clear();
            patterns.addAll(thumbs);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The scroll only gets an index inside the loaded list, so a -1 or out-of-range selection
            // skips it.
            if (recyclerView != null && selectedIndex >= 0 && selectedIndex < patterns.size()) {
                recyclerView.smoothScrollToPosition(selectedIndex);
            }
        }
    }

    public interface PatternSelectListener {
        void onPatternSelected(String name, int index);
    }

}
