/*
 * Click listener that dismisses the AlertDialog it was built with, whichever view was clicked.
 */
package app.ads;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
  public final AlertDialog dialog;

  public DismissClickListener(AlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
  }
}
