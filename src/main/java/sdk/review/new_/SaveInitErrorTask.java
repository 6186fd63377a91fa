/*
 * Worker-thread job queued by ErrorDialogTask that records an init failure through
 * Collections.saveLog, using the task's post data, error text, code and message after a fixed
 * prefix.
 */
package sdk.review.new_;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.log.Collections;

public class SaveInitErrorTask
implements Runnable
{
  public final ErrorDialogTask task;

  public SaveInitErrorTask(ErrorDialogTask task) {
    this.task = task;
  }

  @Override
  public void run()
  {
    Collections.getInstance().saveLog(task.initializer.activity, 1, "2", NeoUtils.getPostData(task.ext1, task.ext2),
        NeoUtils.getErrorMsg(task.code,
        "\u521d\u59cb\u5316\u5931\u8d25code:" + task.code + " , msg" + task.message), "");
  }
}
