/*
 * Shows a row of tool buttons for a text sticker. Each click becomes a tool id passed to
 * ToolSelectionListener along with the sticker: -1 for keyboard, 0 for font, 1 for color and 2 for
 * background. The accept button instead triggers the host activity's back press. setTextItem swaps
 * the sticker so later clicks carry the new one.
 */
package app.ui.text.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.sticker.text.TextSticker;
import app.ui.BaseFragment;

import com.photo.maker.photoeditor.photocollage.R;

public class TextToolsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Only the keyboard case checks this for null. The font, color and background cases call it
     * directly, so setListener must be called before those buttons can be clicked.
     */
    private ToolSelectionListener listener = null;// set sau
    private TextSticker textItem;

    public static TextToolsFragment newInstance(TextSticker textItem) {
        TextToolsFragment textToolsFragment = new TextToolsFragment();
        textToolsFragment.textItem = textItem;
        return textToolsFragment;
    }

    /**
     * toolId is -1, 0, 1 or 2, matching the keyboard, font, color and background buttons.
     */
    public interface ToolSelectionListener {
        void onToolSelected(int toolId, TextSticker textItem);
    }


    public TextToolsFragment setListener(ToolSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only the reference changes; no view is updated.
     */
    public void setTextItem(TextSticker textItem) {
        this.textItem = textItem;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_edit_text, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindButtons(view);
    }

    private void bindButtons(View view) {
        view.findViewById(R.id.btn_keyboard).setOnClickListener(this);
        view.findViewById(R.id.btn_font).setOnClickListener(this);
        view.findViewById(R.id.btn_color).setOnClickListener(this);
        view.findViewById(R.id.btn_background).setOnClickListener(this);
        view.findViewById(R.id.btn_accept).setOnClickListener(this);
    }

    /**
     * All five buttons share this handler and are told apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_background:
                this.listener.onToolSelected(2, this.textItem);
                return;
            case R.id.btn_color:
                this.listener.onToolSelected(1, this.textItem);
                return;
            case R.id.btn_font:
                this.listener.onToolSelected(0, this.textItem);
                return;
            case R.id.btn_keyboard:
                if (this.listener != null) {
                    this.listener.onToolSelected(-1, this.textItem);
                    return;
                }
                return;
            case R.id.btn_accept:
                // Accept sends no tool id; it hands control to the activity's back handling.
                this.activity.onBackPressed();
                return;
            default:
                return;
        }
    }
}
