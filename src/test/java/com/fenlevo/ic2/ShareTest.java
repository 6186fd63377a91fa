package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.NeoShareCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The game center's "Share" button → the demo's share sheet (ShareActivity) →
 * shareForThirdParty → the Facebook share stand-in or a chooser for Twitter/Instagram →
 * the demo's NeoShareCallBack.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * A new process. FileProvider keeps each authority's roots for the process; Robolectric gives
     * every test its own external files folder, so the roots of the test before are dropped too.
     */
    @Before
    public void freshProcess() throws Exception {
        LoginUi.freshProcess();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void openShareSheet() {
        AppHarness.settle(1100);
        GameCenterSteps.click("Share");
        AppHarness.settle(200);
        assertTrue(AppHarness.startRequestedActivities() instanceof ShareActivity);
    }

    private static int heard(String what) {
        return GameCenterSteps.logged("NeoSDK", "NeoShareCallBack " + what);
    }

    /** The Facebook share page the stand-in started for result, handed back as Android would. */
    private static void answerFacebook(Activity act) {
        ShadowActivity.IntentForResult page = shadowOf(act).getNextStartedActivityForResult();
        assertNotNull("share page", page);
        assertEquals(64207, page.requestCode);
        shadowOf(act).receiveResult(page.intent, Activity.RESULT_OK, page.intent);
    }

    /** The app the chooser offers and the file it hands over (read back through the provider). */
    private static void assertChooser(Activity act, String app, File file) throws Exception {
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app, send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.neo.fileProvider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor c = act.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void eachShareEntryReachesTheGamesShareCallBack() throws Exception {
        GameDemoActivity act = GameCenterSteps.toGameCenterAgain("Sharer");

        // Photo to Facebook: the screenshot the button took, posted.
        ShareDialog.setNextPostId("post-1");
        openShareSheet();
        File shot = new File(act.getExternalFilesDir(null), "appicon.png");
        assertTrue(shot.length() > 0);
        GameCenterSteps.click("Share photo to Facebook");
        answerFacebook(act);
        assertTrue(AppHarness.waitFor(() -> heard("onSuccess") == 1, 30000));
        SharePhotoContent photo = (SharePhotoContent) ShareDialog.shownContents.get(ShareDialog.shownContents.size() - 1);
        assertEquals("#game", photo.getShareHashtag().getHashtag());
        assertNotNull(photo.getPhotos().get(0).getBitmap());

        // Link to Facebook: the user leaves the page without posting.
        openShareSheet();
        GameCenterSteps.click("Share link to Facebook");
        answerFacebook(act);
        assertTrue(AppHarness.waitFor(() -> heard("onCanel") == 1, 30000));
        ShareLinkContent link = (ShareLinkContent) ShareDialog.shownContents.get(ShareDialog.shownContents.size() - 1);
        assertEquals("https://static.example/static/2022/08/1.png", link.getContentUrl().toString());
        assertEquals("#FA_test", link.getShareHashtag().getHashtag());

        // Twitter and Instagram: a chooser for the app with the screenshot's content URI.
        openShareSheet();
        GameCenterSteps.click("Share to Twitter");
        assertChooser(act, "com.twitter.android", shot);
        assertTrue(AppHarness.waitFor(() -> heard("onSuccess") == 2, 30000));

        openShareSheet();
        GameCenterSteps.click("Share to Instagram");
        assertChooser(act, "com.instagram.android", shot);
        assertTrue(AppHarness.waitFor(() -> heard("onSuccess") == 3, 30000));
        assertEquals(0, heard("onError"));
    }

    @Test
    public void fileOutsideTheProvidersPathsStartsNoChooserAndReportsTheError() throws Exception {
        GameDemoActivity act = GameCenterSteps.toGameCenterAgain("Private");
        File inner = new File(act.getFilesDir(), "inner.png");
        try (FileOutputStream out = new FileOutputStream(inner)) {
            out.write(1);
        }
        AppHarness.settle(1100);
        List<String> heard = new ArrayList<>();
        NeoSDK.getInstance().shareForThirdParty(2, inner.getPath(), "", new NeoShareCallBack() {
            @Override public void onSuccess() { heard.add("success"); }
            @Override public void onCanel() { heard.add("cancel"); }
            @Override public void onError(String error) { heard.add(error); }
        });
        AppHarness.settle(300);
        assertNull(shadowOf(act).getNextStartedActivity());
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast.contains("Failed to find configured root"));
        // The game hears the failure, not a success.
        assertEquals(List.of(toast), heard);
    }
}
