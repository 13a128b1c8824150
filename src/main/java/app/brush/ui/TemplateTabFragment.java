package app.brush.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;
import app.ui.adapter.TemplateAdapter;

import com.xiaopo.flying.puzzle.PuzzleUtils;

import com.photo.maker.photoeditor.photocollage.R;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of PuzzleLayout templates for one piece count. Clicks arrive through
 * TemplateAdapter and are passed on to TemplateSelectListener.
 */
public class TemplateTabFragment extends BaseFragment implements TemplateAdapter.TemplateSelectListener {

    //Number of pieces the templates are for
    private int pieceCount;

    //Template layout items
    private List<PuzzleLayout> layouts = new ArrayList<>();

    //Selected layout position
    private int selectedIndex = 0;

    private RecyclerView recyclerView;

    //Listener for template tab
    private TemplateSelectListener listener = null;

    //Adapter handles layout items in recycler
    private TemplateAdapter adapter;

    private void loadLayouts() {
        layouts.clear();
        layouts.addAll(PuzzleUtils.getPuzzleLayouts(pieceCount));
    }

    /**
     * pieceCount picks which layouts PuzzleUtils.getPuzzleLayouts returns. index is the initial selection and is handed to
     * TemplateAdapter when it is built.
     */
    public static TemplateTabFragment newInstance(int pieceCount, int index) {
        TemplateTabFragment fragment = new TemplateTabFragment();
        fragment.pieceCount = pieceCount;
        fragment.selectedIndex = index;

        return fragment;
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        adapter = new TemplateAdapter(activity, layouts, selectedIndex).setListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);

        // Index 0, and any index beyond the list as it stands at this point, skip the scroll.
        if (selectedIndex > 0 && selectedIndex < layouts.size()) {
            recyclerView.smoothScrollToPosition(selectedIndex);
        }

        //Load async task to get all template layouts
        new TemplateLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public TemplateTabFragment setListener(TemplateSelectListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * A null layout is ignored and selectedIndex keeps its value. Otherwise the index is stored
     * before the listener sees it.
     */
    @Override
    public void onLayoutSelected(PuzzleLayout puzzleLayout, int index) {
        if (puzzleLayout == null) {
            return;
        }
        selectedIndex = index;

        if (listener != null) {
            listener.onLayoutSelected(puzzleLayout, selectedIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_template, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @SuppressLint("StaticFieldLeak")
    public class TemplateLoadTask extends AsyncTask<Object, Void, Void> {
        private List<PuzzleLayout> loaded;

        @Override
        public Void doInBackground(Object... params) {
            loaded = PuzzleUtils.getPuzzleLayouts(pieceCount);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The list is cleared and refilled in place on the main thread, so any holder of this
            // same list sees the new contents.
            layouts.clear();
            layouts.addAll(loaded);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            Log.d("gaghakgakgha", "==" + layouts.size());
        }
    }

    public interface TemplateSelectListener {
        void onLayoutSelected(PuzzleLayout puzzleLayout, int index);
    }
}
