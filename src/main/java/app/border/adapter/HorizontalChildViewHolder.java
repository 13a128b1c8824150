/*
 * Child row of the expandable border list that finds two BorderImageViews. On loadInto it puts the
 * effect's bitmap straight into rightImage, with no Glide step.
 */
package app.border.adapter;

import androidx.annotation.NonNull;

import android.graphics.Bitmap;
import android.view.View;

import app.photo.border.R;
import image.callback.BitmapConsumer;
import app.photo.border.expandable.ExpandableChildViewHolder;
import image.filter.FilterEffect;

import com.soltara.filter.border.BorderImageView;

public class HorizontalChildViewHolder extends ExpandableChildViewHolder {
    private static final String TAG = "HorizontalChildVH";
    public BorderImageView leftImage;
    public BorderImageView rightImage;

    public HorizontalChildViewHolder(@NonNull View itemView) {
        super(itemView);
        leftImage = itemView.findViewById(R.id.left_image);
        rightImage = itemView.findViewById(R.id.border_image);
        // Row clicks are consumed with no action; HorizontalBorderAdapter attaches the real click
        // to rightImage.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void loadInto(FilterEffect filterEffect) {
        new ImageTarget().accept(filterEffect.getBitmap());
    }

    /**
     * Skips a null bitmap, so a recycled row then keeps the image of the last effect bound to it.
     */
    public class ImageTarget implements BitmapConsumer {

        public ImageTarget() {

        }

        @Override
        public void accept(Bitmap bitmap) {
            if (bitmap == null) return;
            rightImage.setImageBitmap(bitmap);
        }
    }
}
