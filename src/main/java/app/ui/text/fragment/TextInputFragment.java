/*
 * Shows a text field prefilled with the sticker's current text and opens the keyboard on it.
 * Accepting passes the trimmed text and the sticker to the optional TextInputListener. Cancelling
 * calls onCancelled. Both paths then pop the top fragment of the host activity. The host is cast
 * to FunctionActivity, so placing this fragment in any other activity makes that cast throw.
 * Callers use newInstance to set the initial text and sticker, then chain setListener; setupViews
 * wires everything once the view is inflated.
 */
package app.ui.text.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import app.bitmap.effect.KeyboardHelper;
import app.sticker.text.TextSticker;
import app.ui.BaseFragment;

import com.soltara.photocollagemaker.ui.activity.FunctionActivity;
import com.photo.maker.photoeditor.photocollage.R;

public class TextInputFragment extends BaseFragment {

    private String initialText = "";// set sau
    private TextInputListener listener = null;
    private EditText editText;// set sau
    private TextSticker textItem;

    private void onCancelPressed(View view) {
        this.dismiss();
    }

    /**
     * Blank or whitespace-only input shows a toast and leaves the fragment open. For example, "
     * hi " is accepted as "hi".
     */
    private void onAcceptClicked(View view) {
        if (this.editText == null) {
            Toast.makeText(this.activity, this.getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else if (this.editText.getText() == null) {
            Toast.makeText(this.activity, this.getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else {
            String text = this.editText.getText().toString().trim();
            if (text.equals("")) {
                Toast.makeText(this.activity, this.activity.getString(R.string.text_cannot_blank), Toast.LENGTH_SHORT).show();
            } else {
                // The listener is optional. The accept path pops the fragment directly, so
                // onCancelled is not called here.
                if (this.listener != null) {
                    this.listener.onTextAccepted(text, this.textItem);
                }
                ((FunctionActivity) this.activity).popTopFragment();
            }
        }
    }

    /**
     * The sticker may be null; it is handed back unchanged to onTextAccepted.
     */
    public static TextInputFragment newInstance(String text, TextSticker textItem) {
        TextInputFragment textInputFragment = new TextInputFragment();
        textInputFragment.initialText = text;
        textInputFragment.textItem = textItem;
        return textInputFragment;
    }

    /**
     * onTextAccepted fires only for non-blank input, and onCancelled fires from dismiss.
     */
    public interface TextInputListener {
        void onTextAccepted(String text, TextSticker textItem);

        void onCancelled();
    }

    private void setupViews(View view) {
        this.editText = view.findViewById(R.id.edit_text);
        // setListener tại đây
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new CancelClickListener(this)
        );
        view.findViewById(R.id.btn_accept).setOnClickListener(v -> onAcceptClicked(v));
        // A null or empty initial text leaves the field as the layout defines it.
        if (this.initialText != null && !this.initialText.equals("")) {
            this.editText.setText(this.initialText);
        }
        // The keyboard opens after the text is set, so it appears on the filled field.
        KeyboardHelper.showKeyboard(this.activity, this.editText);
    }

    public void onCloseClick(View view) {
        this.dismiss();
    }

    public TextInputFragment setListener(TextInputListener textInputListener) {
        this.listener = textInputListener;
        return this;
    }

    /**
     * The cancel button (through CancelClickListener) and onCloseClick both end here: the listener
     * is notified first, then the fragment is popped.
     */
    public void dismiss() {
        if (this.listener != null) {
            this.listener.onCancelled();
        }
        ((FunctionActivity) this.activity).popTopFragment();
    }

    @Override
    public void onStop() {
        // Hides the keyboard opened in setupViews so it does not stay up once the fragment leaves.
        KeyboardHelper.hideKeyboard(this.activity, this.editText);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_input_text, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // setupViews needs the inflated layout, so it runs here rather than in onCreateView.
        setupViews(view);
    }

}
