/*
 * Routes third-party sign-in for Facebook, Google, Discord and Microsoft through one shared
 * instance. init must run first: it gets each provider's manager inside its own try block, so a
 * provider that throws leaves only its own field null. Later login, result and logout calls skip
 * any provider whose field is null. Each login call first passes a NeoUtils.onCheck gate,
 * onActivityResult passes a returned result on to the providers, and logout signs out of each in
 * turn.
 */
package com.fenlevo.neosdk.module.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.module.login.thirdLogin.mircosoft.MsManager;

import app.auth.LoginCallback;
import app.auth.SdkInitializer;
import app.auth.discord.DiscordLoginManager;
import app.auth.discord.DiscordSignInTask;
import app.auth.facebook.FacebookLoginManager;
import app.auth.google.GoogleLoginManager;

import java.util.ArrayList;

public class ThirdLoginManager {
    private FacebookLoginManager mFacebook;
    private GoogleLoginManager mGoogle;
    private DiscordLoginManager discordManager;
    /**
     * At the start of every init call, each entry here is initialized with the given context;
     * initThirdLogin empties the list.
     */
    private ArrayList<SdkInitializer> thirdLogins = new ArrayList<>();
    private SdkInitializer current;
    /**
     * This is the context saved by init; logout passes it to FirebaseApp.initializeApp, so logout
     * depends on init having run.
     */
    private Context act;
    private static ThirdLoginManager instance;
    private MsManager msManager;

    private ThirdLoginManager() {
    }

    /**
     * Creates the single instance on first use; the method is synchronized so concurrent first
     * calls cannot build two managers.
     */
    public static synchronized ThirdLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    public void initThirdLogin() {
        thirdLogins.clear();
    }

    /**
     * 第三方登录init init the third logins, include Facebook Google etc
     *
     * @param act context
     */
    public void init(Context act) {
        this.act = act;
        for (int i = 0; i < thirdLogins.size(); i++) {
            thirdLogins.get(i).initialize(act);
        }
        NeoLog.i("ThirdLoginManager loginManager init:");
        try {
            mFacebook = FacebookLoginManager.getInstance();
            mFacebook.init(act);
        } catch (Exception e) {
            e.printStackTrace();
            NeoLog.e("facebook loginManager is not exist,e:" + e.getMessage());
        }

        try {
            mGoogle = GoogleLoginManager.getInstance();
            mGoogle.initialize(act);
        } catch (Exception e) {
            e.printStackTrace();
            NeoLog.e("google loginManager is not exist,e:" + e.getMessage());
        }

        try {
            discordManager = DiscordLoginManager.getDiscordIns();
            // Discord only receives the context when it is an Activity; a plain Context leaves the
            // Discord manager's activity field unchanged.
            if (act instanceof Activity) {
                discordManager.activity = (Activity) act;
            }
        } catch (Exception e) {
            e.printStackTrace();
            NeoLog.e("discord loginManager is not exist,e:" + e.getMessage());
        }

        try {
            msManager = MsManager.getInstance();
            // With a non-Activity context MsManager.init is skipped, so its client app is never
            // created and a later msLogin reports failure straight to the callback.
            if (act instanceof Activity) {
                msManager.init((Activity) act);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Facebook LoginManager
     *
     * @param act activity only support android app
     * @param lc  login call back
     */
    public void facebookLogin(Activity act, LoginCallback lc) {
        // When NeoUtils.onCheck returns true the call ends here, and this method never invokes lc.
        if (NeoUtils.onCheck("facebookLogin", act, false)) {
            return;
        }
        // A null manager means its init step threw, so the call returns without touching lc.
        if (mFacebook != null) {
            mFacebook.login(act, lc);
        }
    }

    public void tiktokLogin(Activity act, LoginCallback lc) {
        if (NeoUtils.onCheck("tiktokLogin", act, false)) {
            return;
        }
    }

    /**
     * Hands the id and the callback straight to the Discord manager, so init must have set
     * discordManager before this is called.
     */
    public void checkDiscord(String id,LoginCallback lc){
        discordManager.onCheck(id,lc);
    }

    /**
     * Google LoginManager
     *
     * @param act activity only support android app
     * @param lc  login call back
     */
    public void googleLogin(Activity act, LoginCallback lc) {
        if (NeoUtils.onCheck("googleLogin", act, false)) {
            return;
        }
        if (mGoogle != null) {
            mGoogle.login(act, lc);
        }
    }

    /**
     * Discord LoginManager
     *
     * @param act activity
     * @param lc  login call back
     */
    public void discordLogin(Activity act, LoginCallback lc) {
        if (NeoUtils.onCheck("discordLogin", act, false)) {
            return;
        }
        if (discordManager != null) {

            discordManager.login(act, lc);
        }
    }

    public void msLogin(Activity act, LoginCallback loginCallback) {
        if (NeoUtils.onCheck("msLog", act, false)) {
            return;
        }
        if (msManager != null) {
            msManager.login(act, loginCallback);
        }
    }

    /**
     * This silent Microsoft check needs init to have run, because msManager is assigned only
     * there.
     */
    public void checkMircoSoft(LoginCallback lc){
        msManager.checkLogin(lc);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every non-null provider sees each result: Facebook gets all three values, and Google
        // gets the request code and data but not resultCode.
        if (mFacebook != null) {
            mFacebook.onActivityResult(requestCode,resultCode,data);
        }

        if (mGoogle != null) {
            mGoogle.onActivityResult(requestCode,data);
        }

        if(discordManager!=null) {
            // Only requestCode 10001 together with RESULT_OK starts a DiscordSignInTask, which
            // runs on a background thread; any other Discord result is dropped here.
            if (requestCode == 10001) {
                if (resultCode == Activity.RESULT_OK) {
                    ThreadUtil.runInSubThread(new DiscordSignInTask(discordManager, data));
                }
            }
        }
    }


    /**
     * Type 1 checks Facebook and type 2 checks Google; any other value falls through with true, so
     * checkLogin(3) returns true.
     */
    public boolean checkLogin(int type) {
        boolean authentication = true;
        if (type == 1) {
            if (mFacebook == null) {
                return false;
            }
            // checkLogin runs first so that isBusinessTokenValid is read after Facebook's own
            // check.
            mFacebook.checkLogin();
            authentication = mFacebook.isBusinessTokenValid;
        } else if (type == 2) {
            authentication = mGoogle != null && mGoogle.checkLogin();
        }
        return authentication;
    }

    public void logout() {
        // Each provider signs out inside its own try block, so an exception from one does not stop
        // the rest.
        try {
            if (mFacebook != null) {
                mFacebook.logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mGoogle != null) {
                // Google sign-out runs only when FirebaseApp.initializeApp, given the context
                // saved by init, returns an app.
                if (FirebaseApp.initializeApp(act) != null) {
                    mGoogle.logout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (discordManager != null) {
                discordManager.logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Any exception from this call is caught and printed, so logout still returns
            // normally.
            msManager.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
