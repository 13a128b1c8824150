/*
 * Shows a horizontal strip of photo-editing tools and forwards each tap to a ToolListener. When
 * the view is created, setupRecycler restores the delete flag from the arguments, falls back to
 * the parent fragment as listener, builds the tool list and binds it to a RecyclerView through
 * ToolAdapter. It then starts a timed scroll: scrollIndex begins at the list size, and each
 * scrollStep, posted 300 ms after the previous one, moves one item toward the start until the
 * index drops below zero. Taps are dispatched by adapter position, so the order in buildTools
 * fixes which listener method each item calls.
 */
package app.brush.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.item.Counter;
import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class EditToolsFragment extends BaseFragment {
    /**
     * Shared by buildTools, the adapter and scrollStep; the adapter reads this list directly, so
     * it is refilled in place rather than replaced.
     */
    private List<Counter> tools = new ArrayList<>();
    private RecyclerView toolRecycler;
    private ToolAdapter toolAdapter;
    /**
     * Next scroll target; scrollStep decrements it before use, so it starts one past the last
     * item.
     */
    private int scrollIndex;
    private boolean showDelete = true;
    private ToolListener listener = null;

    private void scheduleScroll() {
        // The no-argument Handler uses the calling thread's Looper, so scrollStep runs on the main
        // thread, where setupRecycler is called from onViewCreated.
        new Handler().postDelayed(() -> scrollStep(), 300);
    }


    private void buildTools() {
        // Clearing first keeps a second call, such as after the view is recreated, from appending
        // duplicates.
        this.tools.clear();
        this.tools.add(new Counter(getString(R.string.filter), R.drawable.ic_filter));
        this.tools.add(new Counter(getString(R.string.crop), R.drawable.ic_crop));
        this.tools.add(new Counter(getString(R.string.rotate), R.drawable.ic_rotate));
        this.tools.add(new Counter(getString(R.string.vertical), R.drawable.ic_vertical));
        this.tools.add(new Counter(getString(R.string.horizontal), R.drawable.ic_horizontal));
        this.tools.add(new Counter(getString(R.string.replace), R.drawable.ic_replace));
        // Delete, when present, sits at position 6, the only position that reaches onDeleteClick;
        // without it the list has six items.
        if (showDelete) this.tools.add(new Counter(getString(R.string.delete), R.drawable.ic_delete));
    }

    // Steps backwards through the tool list, one position every 300 ms
    private void scrollStep() {
        this.scrollIndex--;
        // Example with seven tools: scrollIndex goes 6, 5 and so on down to 0, scrolling each
        // time, and the next step makes it -1 and ends without rescheduling. The upper bound also
        // stops the chain if the list has shrunk.
        if ((this.scrollIndex < 0) || (this.scrollIndex >= this.tools.size())) {
            return;
        }
        this.toolRecycler.scrollToPosition(this.scrollIndex);
        scheduleScroll();
    }

    private void onHideClick(View v) {
        if (this.listener != null) {
            this.listener.onHide();
            return;
        }
    }

    /**
     * showDelete is also kept in the arguments, so a fragment the system recreates reads it back
     * when onViewCreated builds the list.
     */
    public static EditToolsFragment newInstance(boolean showDelete) {
        EditToolsFragment f = new EditToolsFragment();
        f.showDelete = showDelete;
        Bundle args = new Bundle();
        args.putBoolean("showDelete", showDelete);
        f.setArguments(args);
        return f;
    }

    private void setupRecycler(View v) {
        // Missing arguments or a missing key leave the delete tool on, matching the field default.
        // This must run before buildTools, which reads the flag.
        if (getArguments() != null) showDelete = getArguments().getBoolean("showDelete", true);
        // A recreated fragment gets its listener back from the fragment that hosts it.
        if (listener == null && getParentFragment() instanceof ToolListener) {
            listener = (ToolListener) getParentFragment();
        }
        buildTools();
        this.toolRecycler = v.findViewById(R.id.recycle_view);
        this.toolAdapter = new ToolAdapter();
        this.toolRecycler.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        this.toolRecycler.setAdapter(this.toolAdapter);
        v.findViewById(R.id.view_hide).setOnClickListener( (view) -> {
            if (this.listener == null) return;
            this.listener.onHide();
        });
        // Starting at the size makes the first step land on the last item; with seven tools,
        // position 0 is reached about 2.1 s after the first post.
        this.scrollIndex = tools.size();
        scheduleScroll();
    }

    public EditToolsFragment setListener(ToolListener l) {
        this.listener = l;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_photo, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler(view);
    }

    public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolViewHolder> {
        public class ToolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView iconView;
            public TextView nameView;

            public ToolViewHolder( @NonNull View itemView) {
                super(itemView);
                this.iconView = itemView.findViewById(R.id.img_icon);
                this.nameView = itemView.findViewById(R.id.tv_name);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 (NO_POSITION) when the holder has no current adapter
                // position, for example after removal or before a pending layout; such taps are
                // ignored.
                int position = this.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                // Positions follow buildTools: 0 filter, 1 crop, 2 rotate, 3 vertical, 4
                // horizontal, 5 replace, 6 delete.
                switch (position) {
                    case 0: {
                        listener.onFilterClick();
                        break;
                    }
                    case 1: {
                        listener.onCropClick();
                        break;
                    }
                    case 2: {
                        listener.onRotateClick();
                        break;
                    }
                    case 3: {
                        listener.onVerticalClick();
                        break;
                    }
                    case 4: {
                        listener.onHorizontalClick();
                        break;
                    }
                    case 5: {
                        listener.onReplaceClick();
                        break;
                    }
                    case 6: {
                        listener.onDeleteClick();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }

        private ToolAdapter() {
        }

        @Override
        public void onBindViewHolder( @NonNull ToolViewHolder holder, int position) {
            // position stays below tools.size() because getItemCount returns that size.
            Counter tool = tools.get(position);
            holder.iconView.setImageResource(tool.getIconRes());
            holder.nameView.setText(tool.getName());
        }

        @Override
        @NonNull
        public ToolViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // attachToRoot is false because the RecyclerView attaches each item view itself.
            View view = inflater.inflate(R.layout.edit_photo_item, parent, false);
            return new ToolViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return tools.size();
        }
    }

    /**
     * A parent fragment that implements this is picked up in setupRecycler when no listener was
     * set.
     */
    public interface ToolListener {
        void onHide();
        void onFilterClick();
        void onCropClick();
        void onRotateClick();
        void onVerticalClick();
        void onHorizontalClick();
        void onReplaceClick();
        void onDeleteClick();
    }
}
