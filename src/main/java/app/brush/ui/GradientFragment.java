/*
 * Shows the catalog's gradient images as a horizontal strip, each loaded from the app's assets and
 * named by its position, and marks the one whose path matches the path given to newInstance.
 * initViews attaches an empty adapter and starts LoadGradientsTask, which fetches the catalog and
 * finds the matching index on a background thread, then copies the list into items, refreshes the
 * strip and scrolls to the match. A tap moves the mark and reports the gradient with its position,
 * and clearSelection drops both the mark and the path.
 */
package app.brush.ui;

import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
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
import app.item.Histogram;
import app.ui.BaseFragment;

import com.bumptech.glide.Glide;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class GradientFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Emptied and refilled by LoadGradientsTask on the main thread.
     */
    private List<Histogram> items = new ArrayList<>();
    private GradientAdapter adapter;
    /**
     * Asset path of the gradient to mark; when null no lookup is made.
     */
    private String selectedPath;
    /**
     * Position of the marked gradient in items, or -1 when none is marked.
     */
    private int selectedIndex = -1;
    private GradientSelectListener listener = null;

    /**
     * Load gradients and find the index of the selected path
     */
    private void loadItems() {
        // Runs on the calling thread and, unlike LoadGradientsTask, replaces the items reference
        // instead of refilling it; as in the task, the last matching path wins.
        items.clear();
        items = BackgroundCatalog.getAllGradients();
        if(selectedPath == null) return;

        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).getPath().equals(selectedPath)) {
                selectedIndex = i;
            }
        }
    }

    /**
     * Instantiate Select Gradient Fragment
     *
     */
    public static GradientFragment newInstance(String path) {
        GradientFragment fragment = new GradientFragment();
        fragment.selectedPath = path;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_gradient, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public class LoadGradientsTask extends AsyncTask<Object, Void, Void> {
        /**
         * Filled on the background thread and handed to items only in onPostExecute.
         */
        private List<Histogram> loaded;

        private LoadGradientsTask() {}

        @Override
        public Void doInBackground(Object... voids) {
            // Runs on a background thread while the adapter reads items on the main thread, so
            // items itself only changes in onPostExecute.
            loaded = BackgroundCatalog.getAllGradients();
            if(selectedPath == null) return null;

            // There is no break, so when several paths equal selectedPath the last one wins; with
            // no match selectedIndex keeps its prior value.
            for(int i = 0; i < loaded.size(); i++) {
                if(loaded.get(i).getPath().equals(selectedPath)) {
                    selectedIndex = i;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Copies into the existing list rather than reassigning, so the adapter keeps reading
            // the same list object.
            items.clear();
            items.addAll(loaded);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Scrolls only when a path matched and the index fits the new list.
            if (recyclerView != null && selectedIndex >= 0 && selectedIndex < items.size()) {
                recyclerView.smoothScrollToPosition(selectedIndex);
            }
        }
    }

    /**
     * Initialize Views
     *
     * @param view root of fragment
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        adapter = new GradientAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        LoadGradientsTask task = new LoadGradientsTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Set listener for gradient select
     *
     * @param listener the listener object
     */
    public GradientFragment setListener(GradientSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Reset last selection
     */
    public void clearSelection() {
        // With selectedPath null, a later load marks nothing; only the previously marked row is
        // redrawn so its mark hides.
        selectedPath = null;
        int old = selectedIndex;
        selectedIndex = -1;
        if(old >= 0 && old < items.size()) {
            adapter.notifyItemChanged(old);
        }
    }

    /**
     * Selected Gradient Notify Listener
     */
    public interface GradientSelectListener {
        void onGradientSelected(Histogram histogram, int selectedIndex);
    }

    public class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {
        private GradientAdapter() {}

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull GradientViewHolder holder, int position) {
            Histogram histogram = items.get(position);
            // The catalog path is relative, so this prefix makes Glide load it from the app's
            // assets.
            String absPath = "file:///android_asset/" + Uri.parse(histogram.getPath());

            Glide
                    .with(activity)
                    .asBitmap()
                    .load(absPath)
                    .into(holder.thumbnail);

            holder.selectedMark.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);

            // Names are one-based by position, so the first gradient shows G1.
            holder.nameText.setText("G" + (position+1));
            // The marked row's name is drawn in black, every other row in the translucent black
            // color.
            holder.nameText.setTextColor(ContextCompat.getColor(activity, (selectedIndex == position ? R.color.black : R.color.colorBlackTrans)));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        @NonNull
        public GradientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new GradientViewHolder(inflater.inflate(R.layout.list_pattern_adapter, parent, false));
        }

        /**
         * ViewHolder for each Item
         */
        public class GradientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView thumbnail;
            public View selectedMark;
            public TextView nameText;

            public GradientViewHolder(@NonNull View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(R.id.img_gradient);
                selectedMark = itemView.findViewById(R.id.view_selected);
                nameText = itemView.findViewById(R.id.tv_name);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int index = getAdapterPosition();
                // Only -1, the no-position value, is skipped; tapping the already marked row
                // reports it to the listener again.
                if(index < 0)
                    return;

                int old = selectedIndex;
                selectedIndex = index;

                notifyItemChanged(selectedIndex);
                // old is -1 when nothing was marked before; when old equals index that row is
                // rebound twice.
                if(old >= 0)
                    notifyItemChanged(old);
                Histogram histogram = items.get(index);

                if(listener != null) {
                    listener.onGradientSelected(histogram, index);
                }
            }
        }
    }
}
