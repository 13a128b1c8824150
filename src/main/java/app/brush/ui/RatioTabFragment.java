/*
 * Shows a fixed list of aspect ratios as a horizontal RecyclerView strip and reports the tapped
 * one to a RatioSelectListener. onViewCreated runs initViews, which fills the list through
 * loadRatios before the adapter is attached. RatioAdapter reads ratios and selectedIndex straight
 * from the enclosing fragment, and each row's box is sized from its item's ratio. newInstance sets
 * the starting highlight, and taps are only reported once setListener has supplied a listener.
 */
package app.brush.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.item.TextItem;
import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class RatioTabFragment extends BaseFragment {
    //Listener for ratio selection
    private RatioSelectListener listener = null;

    //Store ratio items
    private List<TextItem> ratios = new ArrayList<>();

    /**
     * Position of the highlighted row, 0 unless newInstance passes another value; an index outside
     * the list matches no position in onBindViewHolder, so no row is highlighted.
     */
    private int selectedIndex = 0;

    private RecyclerView recyclerView;

    private RatioAdapter adapter;

    /**
     * The list is cleared first, so building the view again does not append duplicates. The add
     * order fixes the positions that selectedIndex and the listener's index refer to, eleven in
     * all.
     */
    private void loadRatios() {
        ratios.clear();
        ratios.add(new TextItem("Ins 1:1", 1.0f, 1.0f,
                R.drawable.ic_ratio_instagram, R.drawable.ic_ratio_instagram_2));

        ratios.add(new TextItem("Ins 4:5", 4.0f, 5.0f,
                R.drawable.ic_ratio_instagram, R.drawable.ic_ratio_instagram_2));

        ratios.add(new TextItem("Ins Story", 9.0f, 16.0f,
                R.drawable.ic_ratio_instagram, R.drawable.ic_ratio_instagram_2));

        // Two entries share the label "Cover", so a listener can tell them apart only by index,
        // ratio or icon.
        ratios.add(new TextItem("Cover", 1_022.0f, 766.0f,
                R.drawable.ic_ratio_facebook, R.drawable.ic_ratio_facebook_2));

        ratios.add(new TextItem("Cover", 2_560.0f, 1_440.0f,
                R.drawable.ic_ratio_youtube, R.drawable.ic_ratio_youtube_2));

        ratios.add(new TextItem("Post", 2.0f, 3.0f,
                R.drawable.ic_ratio_pinterest, R.drawable.ic_ratio_pinterest_2));

        // From here on both icon slots hold the same drawable, so for these rows selection changes
        // only the stroke and text colour.
        ratios.add(new TextItem("3:4", 3.0f, 4.0f,
                R.drawable.ic_ratio_none, R.drawable.ic_ratio_none));

        ratios.add(new TextItem("5:4", 5.0f, 4.0f,
                R.drawable.ic_ratio_none, R.drawable.ic_ratio_none));

        ratios.add(new TextItem("4:3", 4.0f, 3.0f,
                R.drawable.ic_ratio_none, R.drawable.ic_ratio_none));

        ratios.add(new TextItem("3:2", 3.0f, 2.0f,
                R.drawable.ic_ratio_none, R.drawable.ic_ratio_none));

        ratios.add(new TextItem("16:9", 16.0f, 9.0f,
                R.drawable.ic_ratio_none, R.drawable.ic_ratio_none));
    }

    /**
     * The starting index is kept only in the field, not in fragment arguments.
     */
    public static RatioTabFragment newInstance(int index) {
        RatioTabFragment fragment = new RatioTabFragment();
        fragment.selectedIndex = index;
        return fragment;
    }

    /**
     * Ratios are loaded before the adapter is set, so getItemCount sees all eleven items from the
     * first layout pass.
     */
    private void initViews(View rootView) {
        loadRatios();
        recyclerView = rootView.findViewById(R.id.recycle_view);

        adapter = new RatioAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public RatioTabFragment setListener(RatioSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_ratio, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {

        @NonNull
        @Override
        public RatioAdapter.RatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View v = inflater.inflate(R.layout.ratio_item, parent, false);
            return new RatioAdapter.RatioViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RatioViewHolder holder, int position) {

            // Binding reads the shared list and selectedIndex at bind time, so a notifyItemChanged
            // call is enough to refresh a row's highlight.
            TextItem ratioItem = ratios.get(position);
            holder.label.setText(ratioItem.getName());

            // The selected row gets the selection stroke, black text and getSelectedIcon(). The
            // others get the default stroke, the translucent colour and getNormalIcon().
            if (selectedIndex == position) {
                holder.itemLayout.setBackgroundResource(R.drawable.stroke_item_ratio_select);
                holder.label.setTextColor(ContextCompat.getColor(activity, R.color.black));
                holder.iconView.setImageResource(ratioItem.getSelectedIcon());
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.stroke_item_ratio_default);
                holder.label.setTextColor(ContextCompat.getColor(activity, R.color.colorBlackTrans));
                holder.iconView.setImageResource(ratioItem.getNormalIcon());
            }

            // The longer side is always 50sdp, and the shorter one keeps the proportion of
            // getRatioX() to getRatioY(). With 50sdp at 100px, getRatioX()=16 and getRatioY()=9,
            // the box is 100 by 56 px, since the int cast truncates 56.25.
            float viewWidth;
            float viewHeight;

            // Equal sides, as in "Ins 1:1", give a square of 50sdp with no division.
            if (ratioItem.getRatioX() == ratioItem.getRatioY()) {
                viewWidth = activity.getResources().getDimension(R.dimen._50sdp);
                viewHeight = activity.getResources().getDimension(R.dimen._50sdp);
            } else if (ratioItem.getRatioX() > ratioItem.getRatioY()) {
                viewWidth = activity.getResources().getDimension(R.dimen._50sdp);
                // Wider than tall: for "Cover" 2560:1440 the height is 1440/2560 = 0.5625 of the
                // 50sdp width.
                viewHeight = viewWidth * ratioItem.getRatioY() / ratioItem.getRatioX();
            } else {
                viewHeight = activity.getResources().getDimension(R.dimen._50sdp);
                // Taller than wide: for "Ins 4:5" with 50sdp at 100px, the width is 100 * 4 / 5 =
                // 80px.
                viewWidth = viewHeight * ratioItem.getRatioX() / ratioItem.getRatioY();
            }

            // The holder's existing params are changed in place; both width and height are written
            // on every bind, so a recycled row keeps no size from its previous item.
            ViewGroup.LayoutParams params = holder.itemLayout.getLayoutParams();
            params.height = (int) viewHeight;
            params.width = (int) viewWidth;

            holder.itemLayout.setLayoutParams(params);
            holder.itemLayout.requestLayout();
        }

        @Override
        public int getItemCount() {
            return ratios.size();
        }

        public class RatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView label;
            private ConstraintLayout itemLayout;
            private ImageView iconView;

            public RatioViewHolder(@NonNull View view) {
                super(view);

                label = view.findViewById(R.id.txt_name_ratio);
                itemLayout = view.findViewById(R.id.view_item_crop);
                iconView = view.findViewById(R.id.ic_avatar);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int newSelection = getAdapterPosition();
                // Tapping the row that is already highlighted returns early, so the listener is
                // not called again.
                if (newSelection == selectedIndex) {
                    return;
                }
                // The item is fetched before the selection moves, so a null entry leaves both the
                // highlight and the listener untouched.
                TextItem ratioItem = ratios.get(newSelection);
                if (ratioItem == null) {
                    return;
                }
                // The old index is kept so its row can be rebound without the highlight.
                int currentIndex = selectedIndex;
                selectedIndex = newSelection;

                // The new and previous positions both go to notifyItemChanged, so the highlight
                // moves in one click.
                RatioAdapter.this.notifyItemChanged(selectedIndex);
                // A negative old index, possible when newInstance passed one, has no row to
                // refresh and is skipped.
                if (currentIndex >= 0) {
                    RatioAdapter.this.notifyItemChanged(currentIndex);
                }
                // With no listener set, a tap only moves the highlight.
                if (listener != null) {
                    listener.onRatioSelected(ratioItem, selectedIndex);
                }
            }
        }
    }

    //Listener for ratio selection
    public interface RatioSelectListener {
        /**
         * Called once per tap that moves the highlight, after both rows are notified, with the
         * chosen TextItem and its position in loadRatios order.
         */
        void onRatioSelected(TextItem item, int index);
    }
}
