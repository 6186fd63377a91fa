// Stand-in for Play Asset Delivery (com.google.android.play.core.assetpacks.AssetPackManager).
// Records the pack names and listeners it is given. No Play Store serves packs here, so state queries,
// fetches and the cellular-data prompt end in a failed task.
package com.google.android.play.core.assetpacks;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssetPackManager {
    public static final List<String> queriedPacks = new CopyOnWriteArrayList<>();
    public static final List<String> fetchedPacks = new CopyOnWriteArrayList<>();
    public static final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();

    AssetPackManager() {
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        queriedPacks.addAll(packNames);
        return Tasks.forException(new IllegalStateException("asset packs are not available: app not installed from Play"));
    }

    public Task<AssetPackStates> fetch(List<String> packNames) {
        fetchedPacks.addAll(packNames);
        return Tasks.forException(new IllegalStateException("asset packs are not available: app not installed from Play"));
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        return Tasks.forException(new IllegalStateException("no pack is waiting for Wi-Fi"));
    }
}
