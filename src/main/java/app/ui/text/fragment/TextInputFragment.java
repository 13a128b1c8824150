package app.ui.text.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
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

/**
 * Text entry screen for a sticker. Accept and cancel both end by popping the top fragment, so the
 * host must be a FunctionActivity or the cast fails.
 */
public class TextInputFragment extends BaseFragment {

    private String initialText = "";// set sau
    private TextInputListener listener = null;
    private EditText editText;// set sau
    private TextSticker textItem;

    private void onCancelPressed(View view) {
        this.dismiss();
    }

    /**
     * A null field or null text shows the generic error. Text that is empty after trimming shows
     * the blank warning, and the screen stays open in both cases.
     */
    private void onAcceptClicked(View view) {
        EditText editText = this.editText;
        if (editText == null) {
            // 0 is Toast.LENGTH_SHORT.
            Toast toast = Toast.makeText(this.activity, this.getString(R.string.error), 0);
            toast.show();
        } else if (editText.getText() == null) {
            Toast toast2 = Toast.makeText(this.activity, this.getString(R.string.error), 0);
            toast2.show();
        } else {
            // Surrounding whitespace is stripped before the check and before delivery, so "  hi "
            // is accepted as "hi" and "   " is rejected.
            String mString = this.editText.getText().toString().trim();
            if (mString.equals("")) {
                Activity mActivity = this.activity;
                Toast toast3 = Toast.makeText(mActivity, mActivity.getString(R.string.text_cannot_blank), 0);
                toast3.show();
            } else {
                // The listener is optional; the fragment is popped whether or not one is set.
                TextInputListener textInputListener = this.listener;
                if (textInputListener != null) {
                    textInputListener.onTextAccepted(mString, this.textItem);
                }
                FunctionActivity mFunctionActivity = (FunctionActivity) this.activity;
                mFunctionActivity.popTopFragment();
            }
        }
    }

    /**
     * Text and sticker are kept in fields, not arguments, so they are not restored on recreation.
     */
    public static TextInputFragment newInstance(String text, TextSticker textItem) {
        TextInputFragment textInputFragment = new TextInputFragment();
        textInputFragment.initialText = text;
        textInputFragment.textItem = textItem;
        return textInputFragment;
    }

    /**
     * onCancelled comes only from dismiss. onTextAccepted comes only with a non-blank trimmed
     * value.
     */
    public interface TextInputListener {
        void onTextAccepted(String text, TextSticker textItem);

        void onCancelled();
    }

    private void setupViews(View view) {
        this.editText = (EditText) view.findViewById(R.id.edit_text);
        // setListener tại đây
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new CancelClickListener(this)
        );
        view.findViewById(R.id.btn_accept).setOnClickListener(v -> onAcceptClicked(v));
        // A null or empty initial text leaves the field as inflated.
        String mStr = this.initialText;
        if (mStr != null && !mStr.equals("")) {
            this.editText.setText(this.initialText);
        }
        // The keyboard opens as soon as the views exist; onStop hides it again.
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
     * Every cancel path ends here. The listener is notified first, then the top fragment is
     * popped.
     */
    public void dismiss() {
        TextInputListener textInputListener = this.listener;
        if (textInputListener != null) {
            textInputListener.onCancelled();
        }
        FunctionActivity mFunctionActivity = (FunctionActivity) this.activity;
        mFunctionActivity.popTopFragment();
    }

    @Override
    public void onStop() {
        // Hides the keyboard opened in setupViews whenever this screen stops.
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
        setupViews(view);
    }

}
