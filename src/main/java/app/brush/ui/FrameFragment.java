/*
 * Shows the frame panel by inflating its layout; no behaviour is added once the view exists.
 */
package app.brush.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.item.PackInfo;

import com.photo.maker.photoeditor.photocollage.R;

public class FrameFragment extends Fragment {
    public static FrameFragment newInstance(PackInfo packInfo, int first, int second) {
        return new FrameFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_frame, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
