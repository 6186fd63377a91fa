/*
 * Implements a launch activity that shows a full-screen logo dialog, checks storage permissions
 * and starts `GameForNeo` once the permission step is done. If both permissions are already
 * granted, init runs in `onCreate`; otherwise it runs from `onRequestPermissionsResult`. Lifecycle
 * events and activity results are forwarded to `NeoSDK`. `onCreate` also creates a directory under
 * public external storage. The class holds a static text-asset reader, a method that reads a
 * config asset from its own package, and a Play asset pack routine. That routine queries one pack,
 * fetches two and keeps a state listener registered until `onDestroy`.
 */
package com.fenlevo.ic2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.neo.R;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameDemoActivity extends Activity {

    private static final String TAG = "NeoSDK";

    /**
     * Request code passed to `requestPermissions`, matched again in `onRequestPermissionsResult`.
     */
    private final static int PERMISSION_REQUEST = 1;

    /**
     * Static so the static `close()` can reach the logo dialog; one dialog is shared by all
     * instances.
     */
    private static Dialog dialog;

    private static Activity activity;
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Filled by `checkPermission` with the permissions not yet granted. Empty means all are
     * granted, which `onCreate` uses to decide whether to init immediately.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Makes sure the cellular-data confirmation is requested at most once per activity instance.
     */
    boolean waitForWifiConfirmationShown = false;

    /**
     * Set together with `packListener` at the end of `fastAndDemandPack` and used in `onDestroy`
     * to unregister it.
     */
    private AssetPackManager packManager;

    private AssetPackStateUpdateListener packListener;

    private Object List;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation bar in immersive mode, where a swipe reveals it again; the logo
        // dialog applies the same flags to its own window.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = uiOptions;
        window.setAttributes(params);

        // Must run before the `isEmpty` check below, since it is what fills `mPermissionList`.
        checkPermission();

        activity = this;
        showLogo();
        // When a permission is missing, init is deferred to `onRequestPermissionsResult` after the
        // system dialog returns.
        if (mPermissionList.isEmpty()) {
            GameForNeo.getInstance().init(GameDemoActivity.this, NeoSDK.getInstance());
        }

        try {
            // The folder step runs only on API 21 and above, and any exception is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String root = Environment.getExternalStoragePublicDirectory("") + "/Neo/files/asdksdlas";
                Log.e("NEOSDK_DEMO", "Environment;" + Environment.getExternalStoragePublicDirectory("")
                        + "/Android/data/com.emagroups.fs/files\ngetExternalStorageDirectory;" + Environment.getExternalStorageDirectory()
                        + "\ngetExternalFilesDir;" + this.getExternalFilesDir("")
                        + "\ngetNoBackupFilesDir;" + this.getExternalCacheDir() + "\n"

                );
                File file = new File(root);

                 if (!file.exists()) {
                    Log.e("NEOSDK_DEMO", "creating Environment 文件夹不存在，现在创建");
                } else {
                     Log.e("NEOSDK_DEMO", "creating Environment 文件夹存在"+file.getAbsoluteFile());
                     File[] files=file.listFiles();
                     Log.e("NEOSDK_DEMO", "creating 文件夹存在 子目录:"+Arrays.toString(files));
                 }
                // `mkdirs` is attempted only when the folder is missing; the flag is false only if
                // creation fails.
                boolean isDirExist = file.exists() || file.mkdirs();
                Log.e("NEOSDK_DEMO", "creating isDirExist:" + isDirExist);
            }

        } catch (Exception e) {
            Log.e("NEOSDK_DEMO", "creating Environment Exception:" + e.getLocalizedMessage());
        }

    }

    /**
     * Clears the list first so repeated calls do not add a permission twice, then requests every
     * missing permission in one system dialog.
     */
    private void checkPermission() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                //进入到这里代表没有权限.
                mPermissionList.add(permissions[i]);
            }
        }
        if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            String[] per = new String[mPermissionList.size()];
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(per), PERMISSION_REQUEST);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Init runs for this request code whatever the user chose, because `grantResults` is
            // not checked.
            case PERMISSION_REQUEST:
                        GameForNeo.getInstance().init(GameDemoActivity.this, NeoSDK.getInstance());

                break;


            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "#############onResume");
        super.onResume();
        NeoSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "#############onPause");
        super.onPause();
        NeoSDK.getInstance().onPause();

    }

    @Override
    protected void onDestroy() {
        // The dialog is static, so it is dismissed here before the window goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // `packListener` is non-null only after `fastAndDemandPack` has set both fields, so
        // `packManager` is set whenever this branch runs.
        if (packListener != null) {
            packManager.unregisterListener(packListener);
        }
        super.onDestroy();
        NeoSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the SDK after the framework handles it.
        NeoSDK.getInstance().onActivityResult( requestCode,resultCode,data);
    }
    /**
     * Requires `showLogo` to have created the dialog first; otherwise `dialog` is null.
     */
    public static void close(){
        dialog.dismiss();
    }

    // 进入游戏Logo
    private void showLogo() {
        // The dialog is non-cancelable and white, and fills the screen; it is closed only by
        // `close()` or `onDestroy`. The window is sized to `MATCH_PARENT` after `show()`.
        try {
            // A second call while the logo is still visible returns early instead of stacking
            // another dialog.
            if (dialog != null && dialog.isShowing()) {
                Log.e(TAG, "NeoLoginDialog Not closed, no operation！");
                return;
            }

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
            dialog.setCancelable(false);
            addLogoView(dialog);

            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();
            params.systemUiVisibility = uiOptions;
            dialog.getWindow().setAttributes(params);
            dialog.show();

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        } catch (Exception e) {
            Log.e(TAG, "NeoLoginDialog login Exception:" + e.getLocalizedMessage());
        }
    }

    private void addLogoView(Dialog logoDialog) {
        // One image with the `game_logo` background fills a `RelativeLayout` that matches the
        // dialog; a failure is only logged and leaves the dialog empty.
        try {
            RelativeLayout relativeLayout = new RelativeLayout(this);
            LayoutParams contentParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            LayoutParams imageParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.game_logo);

            relativeLayout.addView(imageView, imageParams);
            logoDialog.setContentView(relativeLayout, contentParams);
        } catch (Exception e) {
            Log.e(TAG, "addLoginView:" + e.getLocalizedMessage());
        }
    }

    /**
     * Lines are joined without separators, so an asset holding "a\nb" returns "ab". On any
     * failure, such as a missing asset, the result stays the empty string, because it is assigned
     * only after reading finishes.
     */
    public static String getAssetString(Context context, String name) {
        String result = "";
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(name)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
            }
            result = sb.toString();
        } catch (Exception e) {
            NeoLog.e("getAssetString Exception:"+e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Opens a context for this app's own package and reads the config asset line by line,
     * discarding each line. The only visible effect is that a missing asset raises an
     * `IOException`, which is printed.
     */
    private void installPack() {
        try {
            Context otherContext = createPackageContext(this.getPackageName(), 0);
            AssetManager assets = otherContext.getAssets();
            try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(assets.open(
                                "bin/Managed/etc/config")))) {
                String line;
                while ((line = in.readLine()) != null) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Queries the state of the "myasset1" pack, starts fetching both packs, then registers a
     * listener that logs progress and asks once for cellular-data approval.
     */
    private void fastAndDemandPack(){
        try {
            createPackageContext(this.getPackageName(), 0);
            String packname = "myasset1";
            List<String> packs = new ArrayList<>();
            packs.add("myasset1");
            packs.add("myasset2");
            final AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(this);
            // The state query covers only "myasset1", even though both packs are fetched below.
            Task<AssetPackStates> task = assetPackManager.getPackStates(Collections.singletonList(packname));
            task.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
                @Override
                public void onComplete(Task<AssetPackStates> task) {
                    try {
                        // `getResult` throws `RuntimeExecutionException` when the task failed;
                        // that is caught and logged.
                        AssetPackStates assetPackStates  = task.getResult();
                        AssetPackState myAssetPackState = assetPackStates.packStates().get(packname);

                        int status = myAssetPackState.status();
                        Long bytesToDownload = myAssetPackState.totalBytesToDownload();
                        Long bytesDownloaded = myAssetPackState.bytesDownloaded();
                        int transferProgressPercentage = myAssetPackState.transferProgressPercentage();

                    } catch (RuntimeExecutionException e) {
                        Log.d("MainActivity", e.getMessage());
                    }
                }
            });

            // The fetch starts before the listener is registered below.
            assetPackManager.fetch(packs);

            final AssetPackStateUpdateListener listener = new AssetPackStateUpdateListener () {
                @Override
                public void onStateUpdate(AssetPackState assetPackState) {
                    switch (assetPackState.status()) {
                        case AssetPackStatus.PENDING:
                            Log.i(TAG, "Pending");
                            break;
                        case AssetPackStatus.DOWNLOADING:
                            long downloaded = assetPackState.bytesDownloaded();
                            long totalSize = assetPackState.totalBytesToDownload();
                            // Example: 25,000,000 of 100,000,000 bytes gives 25.0, logged as
                            // 25.00.
                            double percent = 100.0 * downloaded / totalSize;
                            Log.i(TAG, "PercentDone=" + String.format("%.2f", percent));
                            break;
                        case AssetPackStatus.TRANSFERRING:
                            break;
                        case AssetPackStatus.COMPLETED:
                            break;
                        case AssetPackStatus.FAILED:
                            Log.e(TAG, String.valueOf(assetPackState.errorCode()));
                            break;
                        case AssetPackStatus.CANCELED:
                            break;
                        case AssetPackStatus.WAITING_FOR_WIFI:
                            if (!waitForWifiConfirmationShown) {
                                assetPackManager.showCellularDataConfirmation(GameDemoActivity.this)
                                        .addOnSuccessListener(new OnSuccessListener<Integer>() {
                                            @Override
                                            public void onSuccess(Integer resultCode) {
                                                if (resultCode == Activity.RESULT_OK) {
                                                    Log.d("NeoSDK",
                                                            "Confirmation dialog has been accepted.");
                                                } else if (resultCode == Activity.RESULT_CANCELED) {
                                                    Log.d("NeoSDK",
                                                            "Confirmation dialog has been denied by the user.");
                                                }
                                            }
                                        });
                                // The flag is set right after the request rather than on its
                                // result, so the confirmation is asked for only once even if the
                                // user declines.
                                waitForWifiConfirmationShown = true;
                            }
                            break;
                    }
                }
            };
            assetPackManager.registerListener(listener);
            // Kept so `onDestroy` can unregister this listener.
            packManager = assetPackManager;
            packListener = listener;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

}
