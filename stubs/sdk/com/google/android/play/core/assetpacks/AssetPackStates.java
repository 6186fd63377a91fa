// Stand-in for Play Asset Delivery (com.google.android.play.core.assetpacks.AssetPackStates).
package com.google.android.play.core.assetpacks;

import java.util.Map;

public abstract class AssetPackStates {
    public abstract Map<String, AssetPackState> packStates();
}
