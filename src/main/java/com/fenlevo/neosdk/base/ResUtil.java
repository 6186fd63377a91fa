package com.fenlevo.neosdk.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.io.InputStream;

/**
 * Looks up the app's resources by name, and loads images from the assets.
 */
public class ResUtil {
    private final Context context;

    private ResUtil(Context context) {
        this.context = context;
    }

    public static ResUtil getInstance(Context context) {
        return new ResUtil(context);
    }

    /**
     * 0 when there is no resource of that name and type.
     */
    public int getIdentifier(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public int getViewId(String name) {
        return getIdentifier(name, "id");
    }

    public String getString(String name) {
        return context.getString(getIdentifier(name, "string"));
    }

    /**
     * A path without an extension, e.g. "fenlevo/img/back", means the ".png" file. Returns null
     * when the asset can't be read.
     */
    public static Bitmap getBitmap(Context context, String assetPath) {
        String path = assetPath.substring(assetPath.lastIndexOf('/') + 1).contains(".") ? assetPath : assetPath + ".png";
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            NeoLog.e("getBitmap Exception:" + path + " " + e.getLocalizedMessage());
            return null;
        }
    }
}
