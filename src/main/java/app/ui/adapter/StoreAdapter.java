/*
 * Presents store overlay items as an endlessly repeating carousel: getItemCount reports
 * Integer.MAX_VALUE for any non-empty list, and each bind folds the position back into the real
 * list with a modulo. Every item shows a rounded, center-cropped icon and its title. Clicks pass
 * the underlying Overlay to the listener, and touches on any item go through ListTouchListener to
 * dispatchTouch, which hands the raw MotionEvent to the listener.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.item.Overlay;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.photo.maker.photoeditor.photocollage.R;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreHolder> {

    private Context context;
    private StoreListener listener;
    private List<Overlay> items ;

    public StoreAdapter(Context context, List<Overlay> items) {
        this.context = context;
        this.items = items;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull StoreHolder holder, int position) {
        // With an empty list the modulo below would divide by zero.
        if (items.size() ==0)
            return;
        // The list repeats endlessly, so map the position back into the items
        position = position % items.size();
        Glide.with(context)
                .asBitmap()
                .load(items.get(position).getIconUrl())
                .transform(new CenterCrop(), new RoundedCorners(20))
                .into(holder.iconView);
        holder.nameView.setText(""+items.get(position).getTitle());
        // The lambda needs an effectively final copy because position was reassigned by the
        // modulo; with 5 items, for example, row 12 becomes index 2 and that index is captured.
        int finalPosition = position;
        holder.itemView.setOnClickListener(view -> {
            notifyItemClick(finalPosition,view);
        });
        // A new ListTouchListener is attached on every bind; it returns false, so the click
        // listener above still fires.
        holder.itemView.setOnTouchListener(new ListTouchListener(this));

    }

    private boolean notifyTouch(View v, MotionEvent event){
        if (listener!=null)
            listener.onStoreTouch(event);
        return false;
    }

    private void notifyItemClick(int position, View v){
        if (listener!=null)
            listener.onStoreItemClick(items.get(position));
    }

    @Override
    @NonNull
    public StoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_store, parent,false);
        return new StoreHolder(view);
    }

    @Override
    public int getItemCount() {
        if (items.size() != 0){
            // Reporting Integer.MAX_VALUE makes the list practically endless; the real item count
            // only matters inside onBindViewHolder.
            return Integer.MAX_VALUE;
        }
        return 0;
    }

    public boolean dispatchTouch(View v, MotionEvent event){
        // Returning false leaves the touch unconsumed for ListTouchListener's caller.
        if (listener!=null)
            listener.onStoreTouch(event);
        return false;
    }

    public void setListener(StoreListener listener) {
        this.listener = listener;
    }

    public interface StoreListener{
        void onStoreItemClick(Overlay item);
        void onStoreTouch(MotionEvent ev);
    }

    public static class StoreHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        public StoreHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name_app);
        }

    }

}
