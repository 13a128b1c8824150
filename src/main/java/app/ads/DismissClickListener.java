package app.ads;

import a.c.b.c_2;

import android.view.View;

/**
 * Any click dismisses the held dialog. The clicked view is not used.
 */
public final class DismissClickListener implements View.OnClickListener {
  public final c_2 dialog;

  public DismissClickListener(c_2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
  }
}
