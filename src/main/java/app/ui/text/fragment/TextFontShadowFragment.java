/*
 * Lets the user pick a font from a vertical list and a shadow style from a horizontal strip for a
 * text sticker, reporting each pick through TextFontShadowListener. FontLoadTask reads both lists
 * on the thread pool once the view exists; when it finishes, updateSelection marks the entries
 * matching the layer's font path and shadow id. fontIndex and shadowIndex are shared by the
 * adapters for highlighting and by the click handlers, which redraw only the old and new rows.
 * setEditor swaps in another layer and re-marks the rows without reloading the lists.
 */
package app.ui.text.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.effect.ResourceLists;
import app.sticker.text.ShadowItem;
import app.sticker.text.TextSticker;
import app.item.FileEntry;
import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class TextFontShadowFragment extends BaseFragment {

    private RecyclerView shadowList, fontList;
    private FontAdapter fontAdapter;
    private ShadowAdapter shadowAdapter;
    /**
     * Entry 0 is drawn and reported with the default typeface; the other entries are loaded from
     * their asset paths.
     */
    private List<FileEntry> fonts = new ArrayList<>();
    /**
     * Starts at 0, so before loading or without a layer the first font is the marked one.
     */
    private int fontIndex = 0;
    private List<ShadowItem> shadows = new ArrayList<>();
    private int shadowIndex = 0;
    /**
     * Null until setListener is called; picks made before then only move the highlight.
     */
    private TextFontShadowListener listener = null;
    private TextSticker textLayer;

    public interface TextFontShadowListener {
        void onFontSelected(Typeface typeface, String name);

        void onShadowSelected(ShadowItem shadow);
    }

    /**
     * Keeps the layer in a field, so a fragment the system recreates starts with a null layer.
     */
    public static TextFontShadowFragment newInstance(TextSticker layer) {
        TextFontShadowFragment fragment = new TextFontShadowFragment();
        fragment.textLayer = layer;
        return fragment;
    }

    /**
     * Returns this so the listener can be chained onto newInstance.
     */
    public TextFontShadowFragment setListener(TextFontShadowListener textFontListener) {
        listener = textFontListener;
        return this;
    }

    /**
     * Builds the vertical font list and the horizontal shadow strip on empty adapters, then starts
     * the load that fills them.
     */
    private void initViews(View rootView) {
        shadowList = rootView.findViewById(R.id.rv_shadow);
        fontList = rootView.findViewById(R.id.rv_font);
        fontAdapter = new FontAdapter();
        shadowAdapter = new ShadowAdapter();
        fontList.setLayoutManager(new LinearLayoutManager(activity));
        shadowList.setLayoutManager(
                new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        fontList.setAdapter(fontAdapter);
        shadowList.setAdapter(shadowAdapter);
        new FontLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Re-marks the rows for the layer's font path and shadow id, either after the lists load or
     * after the layer changes.
     */
    private void updateSelection() {
        // A page the system recreated has no layer until setEditor brings one; the indices stay.
        if (textLayer == null) {
            return;
        }
        // The old values let the method redraw only the rows whose mark changed.
        int previousFontIndex = this.fontIndex;
        int previousShadowIndex = this.shadowIndex;

        // An empty or null font name selects entry 0. An unknown path keeps the previous index.
        String fontPath = textLayer.getFontName();
        if (fontPath != null && !fontPath.equals("")) {
            for (int i = 0; i < fonts.size(); i++) {
                if (fontPath.equals(fonts.get(i).getPath())) {
                    this.fontIndex = i;
                    break;
                }
            }
        } else {
            this.fontIndex = 0;
        }

        // Each mismatch resets shadowIndex to 0 until a matching id stops the loop, so a null or
        // unknown shadow selects entry 0 and an empty list keeps the previous index. With ids 3, 7
        // and 9 and a layer shadow of id 7, the first pass sets 0 and the second sets 1.
        for (int i = 0; i < shadows.size(); i++) {
            ShadowItem shadow = textLayer.getShadow();
            if (shadow != null && shadow.getId() == shadows.get(i).getId()) {
                this.shadowIndex = i;
                break;
            } else {
                this.shadowIndex = 0;
            }
        }

        // The previous row is refreshed to drop its mark and the new one is refreshed and scrolled
        // into view; the bounds checks skip rows that don't exist yet.
        if (previousFontIndex != this.fontIndex) {
            if (previousFontIndex >= 0 && previousFontIndex < fonts.size()) {
                fontAdapter.notifyItemChanged(previousFontIndex);
            }
            if (this.fontIndex >= 0 && this.fontIndex < fonts.size()) {
                fontAdapter.notifyItemChanged(this.fontIndex);
                fontList.smoothScrollToPosition(this.fontIndex);
            }
        }

        if (previousShadowIndex != this.shadowIndex) {
            if (previousShadowIndex >= 0 && previousShadowIndex < shadows.size()) {
                shadowAdapter.notifyItemChanged(previousShadowIndex);
            }
            if (this.shadowIndex >= 0 && this.shadowIndex < shadows.size()) {
                shadowAdapter.notifyItemChanged(this.shadowIndex);
                shadowList.smoothScrollToPosition(this.shadowIndex);
            }
        }
    }

    /**
     * Accepts null, in which case updateSelection returns early and the current marks stay.
     */
    public void setEditor(TextSticker layer) {
        textLayer = layer;
        updateSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_text_font, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        @NonNull
        @Override
        public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new FontViewHolder(inflater.inflate(R.layout.list_font_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
            FileEntry item = fonts.get(position);
            holder.textView.setText(item.getTitle());
            // colorAccent text marks the selected font and black text the others.
            holder.textView.setTextColor(
                    ContextCompat.getColor(activity,
                            fontIndex == position ? R.color.colorAccent : R.color.black));
            Typeface typeface = null;
            // createFromAsset runs on every bind, so each row that scrolls into view loads its
            // typeface again.
            if (position == 0) {
                typeface = Typeface.DEFAULT;
            } else {
                typeface = Typeface.createFromAsset(activity.getAssets(), item.getPath());
            }
            if (typeface != null) {
                holder.textView.setTypeface(typeface);
            }
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView textView;

            public FontViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_font);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // Clicks on the selected row or on a row being laid out are ignored, so the
                // listener only hears actual changes.
                if (position >= 0 && position != fontIndex) {
                    int prevIndex = fontIndex;
                    fontIndex = position;
                    FontAdapter.this.notifyItemChanged(prevIndex);
                    FontAdapter.this.notifyItemChanged(position);
                    FileEntry item = fonts.get(position);
                    if (item == null) {
                        return;
                    }
                    Typeface typeface = null;
                    // Reports the default typeface for entry 0 but still passes that entry's path
                    // as the name.
                    if (position == 0) {
                        typeface = Typeface.DEFAULT;
                    } else {
                        typeface = Typeface.createFromAsset(activity.getAssets(), item.getPath());
                    }
                    if (listener != null) {
                        listener.onFontSelected(typeface, item.getPath());
                    }
                }
            }
        }
    }

    public class ShadowAdapter extends RecyclerView.Adapter<ShadowAdapter.ShadowViewHolder> {
        @NonNull
        @Override
        public ShadowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new ShadowViewHolder(inflater.inflate(R.layout.list_shadow_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShadowViewHolder holder, int position) {
            ShadowItem item = shadows.get(position);
            // Each sample is the letter S drawn with the style's radius, offsets and colour, and
            // the selected one gets the pressed background.
            holder.textView.setText("S");
            holder.textView.setShadowLayer(item.getRadius(), item.getDx(), item.getDy(), item.getColor());
            holder.textView.setBackgroundResource(
                    position == shadowIndex ? R.drawable.bg_text_shadow_press : R.drawable.bg_text_shadow_normal);
        }

        @Override
        public int getItemCount() {
            return shadows.size();
        }

        public class ShadowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView textView;

            public ShadowViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_shadow);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // A negative adapter position means the row is being laid out or removed, so the
                // click is dropped.
                if (position < 0) {
                    return;
                }
                // Unlike the font list, clicking the already selected shadow reports it again.
                int prevIndex = shadowIndex;
                shadowIndex = position;
                ShadowAdapter.this.notifyItemChanged(prevIndex);
                ShadowAdapter.this.notifyItemChanged(position);
                ShadowItem item = shadows.get(position);
                if (item == null) {
                    return;
                }
                if (listener != null) {
                    listener.onShadowSelected(item);
                }
            }
        }
    }

    /**
     * Reads the font and shadow lists on the thread pool, then fills them, refreshes both adapters
     * and matches the layer's font and shadow on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class FontLoadTask extends AsyncTask<Object, Void, Void> {
        private List<FileEntry> loadedFonts;
        private List<ShadowItem> loadedShadows;

        @Override
        public Void doInBackground(Object... params) {
            // ResourceLists builds both lists here; the fields hold them until onPostExecute
            // copies them into the shared lists on the main thread.
            loadedFonts = ResourceLists.getFontList();
            loadedShadows = ResourceLists.getLetterStyles(10);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            fonts.clear();
            fonts.addAll(loadedFonts);
            shadows.clear();
            shadows.addAll(loadedShadows);
            if (fontAdapter != null) {
                fontAdapter.notifyDataSetChanged();
            }
            if (shadowAdapter != null) {
                shadowAdapter.notifyDataSetChanged();
            }
            // Matching runs only after the lists are filled, because updateSelection searches
            // them.
            updateSelection();
        }
    }
}
