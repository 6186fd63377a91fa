/*
 * Handles the failure dialog's OK button by re-running SdkInitializer.initUrlsAndServices on the
 * stored activity, then dismissing the dialog.
 */
package sdk.review.new_;

import android.content.DialogInterface;

public class RetryInitClickListener
  implements DialogInterface.OnClickListener
{
  public final ErrorDialogTask task;

  public RetryInitClickListener(ErrorDialogTask task) {
    this.task = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    SdkInitializer initializer = task.initializer;
    initializer.initUrlsAndServices(initializer.activity);
    dialog.dismiss();
  }
}
