// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-android-sdk): ShareDialog.
// Records the content it is shown. As the real one, show starts the share page for result (request code
// 64207); the page answers posted, with the post id a test gave setNextPostId beforehand (used once), or
// else cancelled. The answer travels in that intent and the host hands it back as the activity result
// (RESULT_OK) to the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareDialog {
    private static final String EXTRA_POST_ID = "post_id";
    /** Contents shown, in order. */
    public static final List<ShareContent<?, ?>> shownContents = new CopyOnWriteArrayList<>();
    private static String nextPostId;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the post id the next share page answers with (null: it answers cancelled). */
    public static synchronized void setNextPostId(String postId) {
        nextPostId = postId;
    }

    public static boolean canShow(Class<? extends ShareContent<?, ?>> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        String postId = data == null ? null : data.getStringExtra(EXTRA_POST_ID);
                        if (resultCode == Activity.RESULT_OK && postId != null) {
                            callback.onSuccess(new Sharer.Result(postId));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    public void show(ShareContent<?, ?> content) {
        shownContents.add(content);
        Intent intent = new Intent("com.facebook.SHARE").setClassName(activity, "com.facebook.FacebookActivity");
        synchronized (ShareDialog.class) {
            if (nextPostId != null) {
                intent.putExtra(EXTRA_POST_ID, nextPostId);
            }
            nextPostId = null;
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
