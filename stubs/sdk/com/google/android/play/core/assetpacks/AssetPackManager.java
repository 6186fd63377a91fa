// Stand-in for Play Asset Delivery (com.google.android.play.core.assetpacks.AssetPackManager).
// No Play Store serves packs here, so state queries, fetches and the cellular-data prompt end in a
// failed task, and listeners hear of no change.
package com.google.android.play.core.assetpacks;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

import java.util.List;

public class AssetPackManager {
    AssetPackManager() {
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        return Tasks.forException(new IllegalStateException("asset packs are not available: app not installed from Play"));
    }

    public Task<AssetPackStates> fetch(List<String> packNames) {
        return Tasks.forException(new IllegalStateException("asset packs are not available: app not installed from Play"));
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
    }

    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        return Tasks.forException(new IllegalStateException("no pack is waiting for Wi-Fi"));
    }
}
