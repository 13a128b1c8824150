/*
 * Progress dialog that spins without end and cannot be dismissed by the user. It shows its own
 * layout over the whole window on a transparent background, with a message line. Both factory
 * methods set indeterminate mode and turn off cancelling. Only createWithMessage sets the message,
 * so the other constructors leave the message text empty.
 */
package app.ui.dialog2;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.photo.maker.photoeditor.photocollage.R;

public class CustomProgressDialog extends ProgressDialog {

	/**
	 * Null unless the dialog was built through createWithMessage; TextView.setText(null) then
	 * shows empty text.
	 */
	private String message;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressDialog create(Context context) {
		ProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	public static ProgressDialog createWithMessage(Context context,
	                                               String message) {
		ProgressDialog dialog = new CustomProgressDialog(context, message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	private CustomProgressDialog(Context context, String message) {
		super(context);
		this.message = message;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The transparent background lets only the layout's own content show, and MATCH_PARENT
		// makes the window cover the screen.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// This replaces the ProgressDialog's default content, so the findViewById below has to
		// come after it.
		setContentView(R.layout.custom_progress_dialog);
		TextView txtMessage = findViewById(R.id.text_message);
		txtMessage.setText(message);
	}
}
