/*
 * Wraps an MSAL single-account client for Microsoft sign-in. init builds the client asynchronously
 * from the raw resource auth_config_single_account and then loads the cached account, so
 * mSingleAccountApp and mAccount are filled in by callbacks after init returns. login uses
 * interactive sign-in when no account is known and a silent token request otherwise. Every
 * successful token goes through callGraphAPI, which runs MsGraphFetchTask on a sub thread and then
 * MsGraphDeliverTask on the UI thread. A login or checkLogin made before the client exists reports
 * failure to its callback.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.mircosoft;

import android.app.Activity;
import android.content.Intent;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalServiceException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import app.auth.LoginCallback;

public class MsManager {

    private Activity act;
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    private IAccount mAccount;
    private static volatile MsManager msManager;
    private boolean msLoginSuccess = false;

    /**
     * MsGraphFetchTask reads this Graph profile URL; the neo.graph_url system property overrides
     * the built-in default.
     */
    public final String defaultGraphResourceUrl = System.getProperty("neo.graph_url", "https://graph.microsoft.com/v1.0/me");

    /**
     * Holds the callback from the most recent login call. The interactive callback and
     * MsGraphDeliverTask's fallback both read it, so a newer login takes over the results of an
     * earlier one that is still running.
     */
    LoginCallback callback;

    public MsManager() {
    }

    public void init(Activity act) {
        this.act = act;
        // Looks up the MSAL config in the raw resources; a non-positive id counts as missing, is
        // only logged, and leaves the client null.
        int res = ResUtil.getInstance(act).getIdentifier("auth_config_single_account", "raw");

        if (res > 0) {
            PublicClientApplication.createSingleAccountPublicClientApplication(act,
                    res,
                    new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                        @Override
                        public void onCreated(ISingleAccountPublicClientApplication application) {
                            mSingleAccountApp = application;
                            // The account is loaded only after the client exists, because
                            // loadAccount returns early while mSingleAccountApp is null.
                            loadAccount();
                            msLoginSuccess = true;
                        }

                        // A creation error leaves mSingleAccountApp null, so login and checkLogin
                        // keep reporting failure.
                        @Override
                        public void onError(MsalException exception) {

                        }
                    });
        } else {
            NeoLog.e("ms login miss raw file");
        }
    }

    private String[] getScopes() {
        // The scopes are a space-separated list, so splitting "user.read" gives a one-element
        // array.
        final String scopes = "user.read";
        return scopes.split(" ");
    }

    /**
     * Creates the instance lazily over a volatile field under synchronization, giving one shared
     * manager.
     */
    public static final synchronized MsManager getInstance() {
        if (msManager == null) {
            msManager = new MsManager();
        }
        return msManager;
    }

    private void loadAccount() {
        if (mSingleAccountApp == null) {
            return;
        }
        // The lookup is asynchronous, so a login that arrives before onAccountLoaded still sees a
        // null mAccount and takes the interactive path.
        mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
            @Override
            public void onAccountLoaded(IAccount activeAccount) {
                mAccount = activeAccount;
            }

            @Override
            public void onAccountChanged(IAccount priorAccount, IAccount currentAccount) {

            }

            @Override
            public void onError(MsalException exception) {

            }
        });
    }


    public void login(Activity act,LoginCallback lc) {
        // Stored before branching because the interactive callback reads this field rather than
        // lc.
        callback = lc;
        // For example, with no account and no client the caller gets onLoginFailure("") at once;
        // with no account but a client, interactive sign-in opens; with a known account, a token
        // is requested silently.
        if (mAccount == null) {
            if (mSingleAccountApp == null) {
                lc.onLoginFailure("");
                return;
            }
            // signIn gets the Activity passed to this call. The act argument is saved only after
            // this call.
            mSingleAccountApp.signIn(act, null, getScopes(), getAuthInteractiveCallback());
        } else {
            // The silent path passes lc directly to its callback instead of using the stored
            // field.
            mSingleAccountApp.acquireTokenSilentAsync(getScopes(), mAccount.getAuthority(), getAuthSilentCallback(lc));
        }
        this.act = act;
    }

    /**
     * Success reaches lc through the Graph fetch; no account or a silent failure reports a failure.
     */
    public void checkLogin(LoginCallback lc) {
        // no signed-in account means there is nothing to refresh silently
        if (mSingleAccountApp == null || mAccount == null) {
            lc.onLoginFailure("");
            return;
        }
        mSingleAccountApp.acquireTokenSilentAsync(getScopes(),mAccount.getAuthority(),getAuthSilentCallback(lc));
    }

    public void logout() {
        if (mSingleAccountApp == null) {
            return;
        }
        // mAccount is cleared only when sign-out succeeds; until then login keeps taking the
        // silent path.
        mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
            @Override
            public void onSignOut() {
                mAccount = null;
            }

            @Override
            public void onError(MsalException exception) {

            }
        });
    }

    /**
     * Callback used in for silent acquireToken calls.
     */
    private SilentAuthenticationCallback getAuthSilentCallback(final LoginCallback lc) {
        return new SilentAuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // A silent token also goes through the Graph fetch before lc sees success, so lc
                // receives profile data rather than the raw MSAL result.
                callGraphAPI(authenticationResult,lc);
            }

            @Override
            public void onError(MsalException exception) {
            	// Every error type reports a failure to the caller's callback.
            	if (exception instanceof MsalClientException) {
                } else if (exception instanceof MsalServiceException) {
                } else if (exception instanceof MsalUiRequiredException) {
                }
                // String concatenation turns a null localized message into the text "null" instead
                // of throwing.
                lc.onLoginFailure("" + exception.getLocalizedMessage());
            }
        };
    }


    private void callGraphAPI(final IAuthenticationResult authenticationResult, final LoginCallback lc) {
        // Runs the Graph request off the calling thread; the result comes back through
        // MsGraphDeliverTask on the UI thread.
        ThreadUtil.runInSubThread(new MsGraphFetchTask(this,authenticationResult,lc));
    }

    private AuthenticationCallback getAuthInteractiveCallback() {
        return new AuthenticationCallback() {
            // Caching the returned account makes the next login or checkLogin use silent token
            // acquisition.
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                /* Successfully got a token, call graph now */
                mAccount = authenticationResult.getAccount();
                /* Call graph */
                callGraphAPI(authenticationResult,callback);
            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                if (exception instanceof MsalClientException) {
                } else if (exception instanceof MsalServiceException) {
                    /* Exception when communicating with the auth server */
                }
                // Failure and cancel both report to the stored callback field, so they reach
                // whichever caller invoked login last.
                callback.onLoginFailure("" + exception.getLocalizedMessage());
            }

            @Override
            public void onCancel() {
                /* User canceled the authentication */
                callback.onLoginFailure("");
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
