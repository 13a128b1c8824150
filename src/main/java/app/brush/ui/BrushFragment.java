/*
 * A bottom panel that drives a BrushDrawingView handed in through newInstance. It lets the user
 * pick a flat color, a neon color or a glitter brush, toggle an eraser, undo, redo and resize the
 * brush. onViewCreated calls setupViews, which wires the buttons and both lists, resets the view
 * to color drawing and then starts ColorLoadTask; until that task loads the palette and builds the
 * brush groups, both lists show no items and several buttons do nothing. The click handlers and
 * both adapters share drawMode, the three selection indexes and the erasing and busy flags. The
 * view's onUndo and onClear callbacks set and clear the busy flag.
 */
package app.brush.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brush.BrushHistory;
import app.brush.BrushListener;
import app.ui.BaseFragment;

import com.soltara.photocollagemaker.ui.view.brush.BrushDrawingView;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every toolbar button and as the BrushListener the drawing view
 * reports back to.
 */
public class BrushFragment extends BaseFragment implements View.OnClickListener, BrushListener {
    /**
     * colorList serves both color and neon modes, since they pick from the same palette;
     * glitterList is shown only in glitter mode.
     */
    private RecyclerView colorList, glitterList;
    private View colorIndicator, glitterIndicator, neonIndicator, eraserButton;
    private ColorAdapter colorAdapter;
    private GlitterAdapter glitterAdapter;
    private SeekBar seekBar;
    private ImageView undoIcon, redoIcon, eraserIcon;
    private TextView colorText, glitterText, neonText;
    private BrushDrawingView brushView;
    /**
     * Stays null until ColorLoadTask.doInBackground assigns it on a worker thread; code that
     * indexes it checks for null or runs after the task has finished.
     */
    private int[] colorPalette;
    /**
     * colorIndex and neonIndex are separate positions in the same palette, so switching between
     * color and neon mode brings back each mode's own pick; glitterIndex is a position in
     * brushGroups.
     */
    private int colorIndex = 0, neonIndex = 0, glitterIndex = 0;
    /**
     * erasing records whether enableEraser was the last thing applied to the view; busy blocks
     * clicks and size changes from onUndo until the delayed unlock that onClear posts.
     */
    private boolean erasing = false, busy = false;
    private DrawMode drawMode = DrawMode.COLOR;
    /**
     * Empty until ColorLoadTask.onPostExecute fills it, so the glitter list has zero items and the
     * glitter button returns early before then.
     */
    private List<BrushHistory> brushGroups = new ArrayList<>();

    /**
     * Runs in ColorLoadTask's onPostExecute, on the main thread. It clears first, so a second run
     * rebuilds the ten groups instead of appending. Groups hold 9, 9, 9, 9, 9, 9, 8, 8, 1 and 4 units.
     */
    private void loadBrushGroups() {
        brushGroups.clear();
        List<Integer> units = new ArrayList<>();
        units.add(R.drawable.brush_1_1);
        units.add(R.drawable.brush_1_2);
        units.add(R.drawable.brush_1_3);
        units.add(R.drawable.brush_1_4);
        units.add(R.drawable.brush_1_5);
        units.add(R.drawable.brush_1_6);
        units.add(R.drawable.brush_1_7);
        units.add(R.drawable.brush_1_8);
        units.add(R.drawable.brush_1_9);
        brushGroups.add(new BrushHistory(R.drawable.brush_1_thumb, units, true, activity));
        units = new ArrayList<>();
        units.add(R.drawable.brush_2_1);
        units.add(R.drawable.brush_2_2);
        units.add(R.drawable.brush_2_3);
        units.add(R.drawable.brush_2_4);
        units.add(R.drawable.brush_2_5);
        units.add(R.drawable.brush_2_6);
        units.add(R.drawable.brush_2_7);
        units.add(R.drawable.brush_2_8);
        units.add(R.drawable.brush_2_9);
        brushGroups.add(new BrushHistory(R.drawable.brush_2_thumb, units, true, activity));
        units = new ArrayList<>();
        units.add(R.drawable.brush_3_1);
        units.add(R.drawable.brush_3_2);
        units.add(R.drawable.brush_3_3);
        units.add(R.drawable.brush_3_4);
        units.add(R.drawable.brush_3_5);
        units.add(R.drawable.brush_3_6);
        units.add(R.drawable.brush_3_7);
        units.add(R.drawable.brush_3_8);
        units.add(R.drawable.brush_3_9);
        brushGroups.add(new BrushHistory(R.drawable.brush_3_thumb, units, true, activity));
        units = new ArrayList<>();
        units.add(R.drawable.brush_4_1);
        units.add(R.drawable.brush_4_2);
        units.add(R.drawable.brush_4_3);
        units.add(R.drawable.brush_4_4);
        units.add(R.drawable.brush_4_5);
        units.add(R.drawable.brush_4_6);
        units.add(R.drawable.brush_4_7);
        units.add(R.drawable.brush_4_8);
        units.add(R.drawable.brush_4_9);
        brushGroups.add(new BrushHistory(R.drawable.brush_4_thumb, units, true, activity));
        units = new ArrayList<>();
        units.add(R.drawable.brush_5_1);
        units.add(R.drawable.brush_5_2);
        units.add(R.drawable.brush_5_3);
        units.add(R.drawable.brush_5_4);
        units.add(R.drawable.brush_5_5);
        units.add(R.drawable.brush_5_6);
        units.add(R.drawable.brush_5_7);
        units.add(R.drawable.brush_5_8);
        units.add(R.drawable.brush_5_9);
        brushGroups.add(new BrushHistory(R.drawable.brush_5_thumb, units, true, activity));
        units = new ArrayList<>();
        units.add(R.drawable.brush_6_1);
        units.add(R.drawable.brush_6_2);
        units.add(R.drawable.brush_6_3);
        units.add(R.drawable.brush_6_4);
        units.add(R.drawable.brush_6_5);
        units.add(R.drawable.brush_6_6);
        units.add(R.drawable.brush_6_7);
        units.add(R.drawable.brush_6_8);
        units.add(R.drawable.brush_6_9);
        brushGroups.add(new BrushHistory(R.drawable.brush_6_thumb, units, true, activity));
        units = new ArrayList<>();
        units.add(R.drawable.brush_7_1);
        units.add(R.drawable.brush_7_2);
        units.add(R.drawable.brush_7_3);
        units.add(R.drawable.brush_7_4);
        units.add(R.drawable.brush_7_5);
        units.add(R.drawable.brush_7_6);
        units.add(R.drawable.brush_7_7);
        units.add(R.drawable.brush_7_8);
        brushGroups.add(new BrushHistory(R.drawable.brush_7_thumb, units, true, activity));
        units = new ArrayList<>();
        units.add(R.drawable.brush_8_1);
        units.add(R.drawable.brush_8_2);
        units.add(R.drawable.brush_8_3);
        units.add(R.drawable.brush_8_4);
        units.add(R.drawable.brush_8_5);
        units.add(R.drawable.brush_8_6);
        units.add(R.drawable.brush_8_7);
        units.add(R.drawable.brush_8_8);
        brushGroups.add(new BrushHistory(R.drawable.brush_8_thumb, units, true, activity));
        units = new ArrayList<>();
        units.add(R.drawable.brush_9_1);
        brushGroups.add(new BrushHistory(R.drawable.brush_9_thumb, units, true, activity));
        units = new ArrayList<>();
        units.add(R.drawable.brush_10_1);
        units.add(R.drawable.brush_10_2);
        units.add(R.drawable.brush_10_3);
        units.add(R.drawable.brush_10_4);
        brushGroups.add(new BrushHistory(R.drawable.brush_10_thumb, units, true, activity));
    }

    /**
     * Ends the lock that onUndo sets, turning the size slider back on and letting clicks through
     * again.
     */
    private void unlockBrush() {
        busy = false;
        seekBar.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_brush_collage, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onStop() {
        // Stops any stroke in progress on the drawing view when the fragment is no longer visible.
        if (brushView != null) {
            brushView.stopDrawing();
        }
        super.onStop();
    }

    /**
     * The drawing view is stored only in a field and not in an arguments Bundle, so a fragment
     * built through the no-argument constructor has brushView null; every use of it below checks
     * for that.
     */
    public static BrushFragment newInstance(BrushDrawingView brush) {
        BrushFragment fragment = new BrushFragment();
        fragment.brushView = brush;
        return fragment;
    }


    /**
     * Order matters here: the views must be found before updateEraserIcon and updateModeViews
     * touch them, and the adapters are attached while their data is still empty. The background
     * load starts last, so its refresh lands on lists that are already set up.
     */
    private void setupViews(View view) {
        // Seeds glitterIndex from the view, so the glitter list marks the group the view already
        // holds, and the glitter button reuses that position.
        if (brushView != null) {
            glitterIndex = brushView.getCurGlitter();
        }
        view.findViewById(R.id.btn_undo).setOnClickListener(this);
        view.findViewById(R.id.btn_redo).setOnClickListener(this);
        view.findViewById(R.id.btn_accept).setOnClickListener(this);
        view.findViewById(R.id.btn_color).setOnClickListener(this);
        view.findViewById(R.id.btn_glitter).setOnClickListener(this);
        view.findViewById(R.id.btn_neon).setOnClickListener(this);
        eraserButton = view.findViewById(R.id.btn_eraser);
        eraserButton.setOnClickListener(this);
        undoIcon = view.findViewById(R.id.img_undo);
        redoIcon = view.findViewById(R.id.img_redo);
        eraserIcon = view.findViewById(R.id.img_eraser);
        colorText = view.findViewById(R.id.tv_color);
        glitterText = view.findViewById(R.id.tv_glitter);
        neonText = view.findViewById(R.id.tv_neon);
        colorIndicator = view.findViewById(R.id.view_color);
        glitterIndicator = view.findViewById(R.id.view_glitter);
        neonIndicator = view.findViewById(R.id.view_neon);
        colorList = view.findViewById(R.id.rv_color);
        glitterList = view.findViewById(R.id.rv_glitter);
        seekBar = view.findViewById(R.id.seek_bar);
        colorAdapter = new ColorAdapter();
        glitterAdapter = new GlitterAdapter();
        colorList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorList.setAdapter(colorAdapter);
        glitterList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        glitterList.setAdapter(glitterAdapter);
        if (brushView != null) {
            brushView.setBrushDrawingMode(true);
            erasing = false;
            drawMode = DrawMode.COLOR;
            // draw modes: 1 = color, 2 = neon, 3 = glitter
            brushView.setDrawMode(BrushDrawingView.MODE_COLOR);
            brushView.setBrushViewChangeListener(this);
            seekBar.setProgress((int) brushView.getBrushSize());
            // Only the index is reset here; the matching color reaches the view in onPostExecute,
            // once the palette exists.
            colorIndex = 0;
        }
        updateEraserIcon();
        updateModeViews();
        onBrushChanged();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The size is sent only when the finger lifts, not on each progress step, together
            // with the erasing flag; a release that arrives while busy is dropped.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (busy) return;
                if (brushView != null)
                    brushView.updateBrushSize(seekBar.getProgress(), erasing);
            }
        });

        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new ColorLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateEraserIcon() {
        // Pressed or normal drawables for both the button background and its icon, both chosen
        // from the single erasing flag.
        eraserButton.setBackgroundResource(erasing ? R.drawable.bg_eraser_press : R.drawable.bg_eraser_normal);
        eraserIcon.setImageResource(erasing ? R.drawable.ic_eraser_press : R.drawable.ic_eraser_normal);
    }

    /**
     * Indicators use INVISIBLE so the tab row keeps its spacing, while the two lists use GONE so
     * exactly one of them takes up the slot: colorList for color and neon, glitterList for
     * glitter.
     */
    private void updateModeViews() {
        colorIndicator.setVisibility(drawMode == DrawMode.COLOR ? View.VISIBLE : View.INVISIBLE);
        glitterIndicator.setVisibility(drawMode == DrawMode.GLITTER ? View.VISIBLE : View.INVISIBLE);
        neonIndicator.setVisibility(drawMode == DrawMode.NEON ? View.VISIBLE : View.INVISIBLE);
        colorText.setTextColor(ContextCompat.getColor(activity, drawMode == DrawMode.COLOR ? R.color.black : R.color.colorBlackTrans));
        glitterText.setTextColor(ContextCompat.getColor(activity, drawMode == DrawMode.GLITTER ? R.color.black : R.color.colorBlackTrans));
        neonText.setTextColor(ContextCompat.getColor(activity, drawMode == DrawMode.NEON ? R.color.black : R.color.colorBlackTrans));
        colorList.setVisibility(drawMode != DrawMode.GLITTER ? View.VISIBLE : View.GONE);
        glitterList.setVisibility(drawMode != DrawMode.GLITTER ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClear() {
        // Handler() with no argument posts to the calling thread's looper, so unlockBrush runs 50
        // ms later on that thread rather than at once.
        new Handler().postDelayed(() -> unlockBrush(), 50);

    }

    @Override
    public void onUndo() {
        // Locks the panel when the view reports an undo; the lock holds until onClear's delayed
        // unlockBrush runs.
        busy = true;
        seekBar.setEnabled(false);
    }

    @Override
    public void onBrushSelected(BrushDrawingView brush) {
        onBrushChanged();
    }

    private void onBrushChanged() {

    }

    @Override
    public void onBrushUpdated(BrushDrawingView brush) {
        onBrushChanged();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Every button, accept included, is ignored while busy.
        if (busy) return;
        switch (v.getId()) {
            case R.id.btn_undo:
                if (brushView != null) {
                    brushView.undo();
                }
                break;
            case R.id.btn_redo:
                if (brushView != null) {
                    brushView.redo();
                }
                break;
            case R.id.btn_accept:
                // Accepting closes the panel through the activity's back handling; the strokes
                // stay on the drawing view.
                activity.onBackPressed();
                break;
            case R.id.btn_eraser:
                // The palette is needed to restore a color when the eraser turns off, so the
                // toggle does nothing until it has loaded.
                if (brushView == null || colorPalette == null) return;
                // Leaving the eraser restores the mode code that matches drawMode, e.g. drawMode
                // NEON gives MODE_NEON and colorPalette[neonIndex]. Glitter gets no color here and
                // keeps the magic brush it already had.
                if (erasing) {
                    int curMode = BrushDrawingView.MODE_COLOR;
                    brushView.setBrushDrawingMode(true);
                    if (drawMode == DrawMode.NEON) {
                        curMode = BrushDrawingView.MODE_NEON;
                    } else if (drawMode == DrawMode.GLITTER) {
                        curMode = BrushDrawingView.MODE_GLITTER;
                    }
                    brushView.setDrawMode(curMode);

                    if (drawMode == DrawMode.COLOR) {
                        brushView.setBrushColor(colorPalette[colorIndex]);
                    } else if (drawMode == DrawMode.NEON) {
                        brushView.setBrushColor(colorPalette[neonIndex]);
                    }

                } else {
                    brushView.enableEraser();
                }
                // The flag flips only after the view has been switched, so both branches read the
                // old value.
                erasing = !erasing;
                updateEraserIcon();
                break;
            case R.id.btn_color:
                // Tapping the tab of the mode already in use changes nothing.
                if (drawMode == DrawMode.COLOR || brushView == null) return;
                drawMode = DrawMode.COLOR;
                updateModeViews();
                brushView.setDrawMode(BrushDrawingView.MODE_COLOR);
                int selectedColor = colorPalette[colorIndex];
                brushView.setBrushColor(selectedColor);
                erasing = false;
                updateEraserIcon();
                // A full refresh is needed because every swatch's marker switches from neonIndex
                // to colorIndex.
                colorAdapter.notifyDataSetChanged();
                // Bounds check before scrolling so an index outside the palette is never passed to
                // the list.
                if (colorIndex >= 0 && colorIndex < colorPalette.length) {
                    colorList.smoothScrollToPosition(colorIndex);
                }
                break;
            case R.id.btn_glitter:
                // The magic brush is set only when the view has none, so returning to glitter
                // keeps the group picked earlier instead of resetting it to glitterIndex.
                if (drawMode == DrawMode.GLITTER || brushView == null || brushGroups.isEmpty()) return;
                drawMode = DrawMode.GLITTER;
                updateModeViews();
                if (brushView != null) {
                    brushView.setDrawMode(BrushDrawingView.MODE_GLITTER);
                    if (brushView.getCurrentMagicBrush() == null) {
                        brushView.setMagicBrush(brushGroups.get(glitterIndex), glitterIndex);
                    }
                }
                erasing = false;
                updateEraserIcon();
                break;
            case R.id.btn_neon:
                // Neon reuses colorList, so a full refresh below moves the markers to neonIndex
                // and the list scrolls to that pick.
                if (drawMode == DrawMode.NEON || brushView == null || colorPalette == null) return;
                drawMode = DrawMode.NEON;
                updateModeViews();
                if (brushView != null) {
                    brushView.setDrawMode(BrushDrawingView.MODE_NEON);
                    brushView.setBrushColor(colorPalette[neonIndex]);
                }
                erasing = false;
                updateEraserIcon();
                colorAdapter.notifyDataSetChanged();
                if (neonIndex >= 0 && neonIndex < colorPalette.length) {
                    colorList.smoothScrollToPosition(neonIndex);
                }
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class ColorLoadTask extends AsyncTask<Object, Void, Void> {
        private ColorLoadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Object... params) {
            // The only place colorPalette is assigned.
            colorPalette = activity.getResources().getIntArray(R.array.color_design_picker);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadBrushGroups();
            if (colorAdapter != null) {
                colorAdapter.notifyDataSetChanged();
            }
            if (glitterAdapter != null) {
                glitterAdapter.notifyDataSetChanged();
            }
            if (brushView != null) {
                brushView.setBrushColor(colorPalette[colorIndex]);
            }
        }
    }

    /**
     * One swatch per palette entry, with zero items while the palette is null; in neon mode the
     * same swatches are marked by neonIndex instead.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private ColorAdapter() {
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
            // Swatches hide in glitter mode, which matches updateModeViews hiding the whole list
            // then.
            holder.imageView.setVisibility(drawMode != DrawMode.GLITTER ? View.VISIBLE : View.INVISIBLE);
            int color = colorPalette[position];
            // Position 0 is drawn with a fixed white background drawable instead of its palette
            // value.
            if (position == 0) {
                holder.imageView.setBackgroundResource(R.drawable.bg_color_white);
            } else {
                holder.imageView.setBackgroundColor(color);
            }
            // The marker follows the index of the active mode; in glitter mode no swatch is
            // marked.
            if (drawMode == DrawMode.COLOR) {
                holder.selectedView.setVisibility(colorIndex == position ? View.VISIBLE : View.GONE);
            } else if (drawMode == DrawMode.NEON) {
                holder.selectedView.setVisibility(neonIndex == position ? View.VISIBLE : View.GONE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return colorPalette == null ? 0 : colorPalette.length;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public View selectedView;
            public ImageView imageView;

            public ColorViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_color);
                selectedView = itemView.findViewById(R.id.view_selected);
                itemView.setOnClickListener(this);
            }

            /**
             * Any mode other than COLOR is treated as neon here. For example, with colorIndex 2,
             * tapping swatch 5 sets colorIndex to 5, rebinds items 2 and 5 so the marker moves,
             * and sends colorPalette[5] to the view.
             */
            @Override
            public void onClick(View v) {
                if (busy || brushView == null) return;
                int pos = getAdapterPosition();
                // getAdapterPosition returns a negative value when the holder has no current
                // position, such as during a pending layout change, so the tap is dropped.
                if (pos < 0)
                    return;
                int lastIndex;
                int selectedColor;
                if (drawMode == DrawMode.COLOR) {
                    if (colorIndex == pos)
                        return;
                    lastIndex = colorIndex;
                    colorIndex = pos;
                    // Setting the mode again makes a swatch tap also end eraser mode, which is why
                    // erasing is cleared below.
                    brushView.setDrawMode(BrushDrawingView.MODE_COLOR);
                } else {
                    if (neonIndex == pos)
                        return;
                    lastIndex = neonIndex;
                    neonIndex = pos;
                    brushView.setDrawMode(BrushDrawingView.MODE_NEON);
                }
                // Only the old and new items are rebound, not the whole list.
                if (lastIndex >= 0 && lastIndex < colorPalette.length) {
                    notifyItemChanged(lastIndex);
                }
                notifyItemChanged(pos);
                selectedColor = colorPalette[pos];
                if (brushView != null) {
                    brushView.setBrushColor(selectedColor);
                }
                erasing = false;
                updateEraserIcon();
            }
        }
    }

    /**
     * One thumbnail per brush group, in the order loadBrushGroups adds them, with the selected
     * group marked by glitterIndex.
     */
    public class GlitterAdapter extends RecyclerView.Adapter<GlitterAdapter.GlitterViewHolder> {
        private GlitterAdapter() {
        }

        @NonNull
        @Override
        public GlitterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.list_glitter_adapter, parent, false);
            return new GlitterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GlitterViewHolder holder, int position) {
            BrushHistory group = brushGroups.get(position);
            // Shows the drawable that the group's getBrushId returns.
            holder.imageView.setImageResource(group.getBrushId());
            holder.selectedView.setVisibility(glitterIndex == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return brushGroups.size();
        }

        public class GlitterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView imageView;
            public View selectedView;

            public GlitterViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_glitter);
                selectedView = itemView.findViewById(R.id.view_selected);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (busy) return;
                int pos = getAdapterPosition();
                // A negative position or a tap on the current group does nothing.
                if (pos < 0 || glitterIndex == pos)
                    return;
                int lastIndex = glitterIndex;
                glitterIndex = pos;
                if (lastIndex >= 0 && lastIndex < brushGroups.size())
                    notifyItemChanged(lastIndex);
                notifyItemChanged(pos);
                BrushHistory group = brushGroups.get(pos);
                // Unlike ColorViewHolder.onClick, a missing drawing view does not block the
                // selection; the index and markers still update, and only the view call is
                // skipped.
                if (brushView != null && group != null) {
                    brushView.setDrawMode(BrushDrawingView.MODE_GLITTER);
                    brushView.setMagicBrush(group, pos);
                }
                erasing = false;
                updateEraserIcon();
            }
        }
    }


    /**
     * Ordinals do not match the mode codes passed to setDrawMode: GLITTER is ordinal 1 but
     * BrushDrawingView.MODE_GLITTER is 3. Map them explicitly, never through ordinal().
     */
    public enum DrawMode {
        COLOR, GLITTER, NEON
    }
}
