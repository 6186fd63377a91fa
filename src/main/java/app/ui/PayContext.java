/*
 * Holds a static instance slot and a public InitCallBack field, both left for callers to assign.
 */
package app.ui;

import com.fenlevo.neosdk.callback.InitCallBack;

public class PayContext {
    public static PayContext instance;
    public InitCallBack callback;
}
