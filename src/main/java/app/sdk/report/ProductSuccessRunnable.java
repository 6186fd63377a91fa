/*
 * Passes a product list to the static MPayManager callback when run. Any exception thrown by that
 * callback becomes an error report and a log entry.
 */
package app.sdk.report;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.util.List;

public class ProductSuccessRunnable implements Runnable {
    public final MPayManager mPayManager;
    public final List products;
    public ProductSuccessRunnable(MPayManager mPayManager,List products){
        this.mPayManager = mPayManager;
        this.products = products;
    }

    @Override
    public void run() {
        try {

            MPayManager.callBack.onProductSuccess(products);
        } catch (Exception e) {
            // Code 1903005 tags failures raised inside onProductSuccess.
            MPayManager.reportError(mPayManager, 1903005, "Exception:" + e.getLocalizedMessage());
            NeoLog.e("payment to onProductSuccess Exception:" + e.getLocalizedMessage());
        }
    }
}
