/*
 * Holds one static shared instance with an activity and an account input for dialog code.
 */
package app.login.new_.else_;

import android.app.Activity;
import android.widget.EditText;

/**
 * 共享信息
 */

public class AccountDialogState {
    public static AccountDialogState instance;
    public Activity activity;
    public EditText accountInput;
}
