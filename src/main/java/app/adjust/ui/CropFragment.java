/*
 * A toolbar fragment that inflates the crop editor layout and turns presses on its five buttons
 * into calls on a CropListener: rotate left, rotate right, vertical flip, horizontal flip and
 * crop. The buttons are bound in onViewCreated, once the inflated view exists. The listener comes
 * in through the chaining setListener, and until one is set every press is ignored.
 */
package app.adjust.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.photo.maker.photoeditor.photocollage.R;

public class CropFragment extends app.ui.BaseFragment implements View.OnClickListener {

    /**
     * The fragment only forwards which button was pressed. Any change to the image happens in
     * whatever implements these methods.
     */
    public interface CropListener {
        void rotateLeft();

        void rotateRight();

        void flipVertical();

        void flipHorizontal();

        void crop();
    }

    private CropListener listener = null;

    private void bindClickListeners(View v) {
        v.findViewById(R.id.btn_crop).setOnClickListener(this);
        v.findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        v.findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        v.findViewById(R.id.btn_vertical).setOnClickListener(this);
        v.findViewById(R.id.btn_horizontal).setOnClickListener(this);
    }

    /**
     * Returns this so creation and wiring can be chained. It may be called before or after the
     * view exists, because onClick reads the field only at press time.
     */
    public CropFragment setListener(CropListener l) {
        listener = l;
        return this;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each case checks the listener for null, so presses before setListener, or after it is
        // set to null, are dropped. The vertical button maps to flipVertical and the horizontal
        // button to flipHorizontal.
        switch (v.getId()) {
            case R.id.btn_rotate_left:
                if (listener != null) {
                    listener.rotateLeft();
                }
                break;
            case R.id.btn_rotate_right:
                if (listener != null) {
                    listener.rotateRight();
                }
                break;
            case R.id.btn_vertical:
                if (listener != null) {
                    listener.flipVertical();
                }
                break;
            case R.id.btn_horizontal:
                if (listener != null) {
                    listener.flipHorizontal();
                }
                break;
            case R.id.btn_crop:
                if (listener != null) {
                    listener.crop();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_editor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to wait until the layout is inflated, because findViewById on the new view
        // is how each button is found.
        bindClickListeners(view);
    }
}
