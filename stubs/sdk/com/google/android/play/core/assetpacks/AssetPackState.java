// Stand-in for Play Asset Delivery (com.google.android.play.core.assetpacks.AssetPackState).
package com.google.android.play.core.assetpacks;

public abstract class AssetPackState {
    public abstract int status();

    public abstract int errorCode();

    public abstract long bytesDownloaded();

    public abstract long totalBytesToDownload();

    public abstract int transferProgressPercentage();
}
