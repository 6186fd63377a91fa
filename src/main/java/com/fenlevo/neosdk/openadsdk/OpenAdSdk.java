/*
 * Wraps the Firebase, Facebook and Adjust SDKs behind one lazily created singleton, whose three
 * enable flags are read from application meta-data. activateApplication must run first: it reads
 * the flags once per process and initializes Facebook and Adjust. Until it runs, all flags are
 * false, so activateActivity, adEvent, onStart and onStop do no SDK work. After that,
 * activateActivity sets up Firebase Analytics and the push-token request for each activity.
 * adEvent sends one named event to each SDK that is both enabled and selected in the caller's flag
 * map, and onStart and onStop forward to Adjust's resume and pause.
 */
package com.fenlevo.neosdk.openadsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.oaid.AdjustOaid;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import app.analytics.adjust.AnalyticsHolder;
import app.analytics.adjust.DeeplinkListener;
import app.analytics.adjust.AdjustEventTracker;
import app.analytics.adjust.PushTokenListener;
import app.analytics.adjust.AdjustHelper;
import app.analytics.adjust.AdjustInstanceHolder;
import app.shield.SignatureUtils;
import app.push.PushNotifier;

import java.util.Map;

import org.json.JSONObject;

public class OpenAdSdk {
	
	private static OpenAdSdk mInstance = null;

    public static OpenAdSdk getInstance() {
        if (mInstance == null) {
            mInstance = new OpenAdSdk();
        }
        return mInstance;
    }

    private OpenAdSdk() {}
    
    public void activateActivity(final Activity activity){
    	// Stores FirebaseAnalytics in the shared AnalyticsHolder for adEvent to reuse. adEvent
    	// also creates it on demand if this method never ran.
    	if(isFirebase){
    		if (AnalyticsHolder.instance == null) {
    			AnalyticsHolder.instance = new AnalyticsHolder();
    		}
    		AnalyticsHolder analyticsHolder = AnalyticsHolder.instance;
    		analyticsHolder.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    		NeoLog.i(" Firebase init end!");
    	}
    	if (isAdjust) {
    		AdjustHelper adjustHelper = AdjustHelper.getInstance();
    		NeoLog.i("Adjust FirebaseApp initializeApp!");
    		try {
    			// The FCM token is requested only when initializeApp returns an app, and it
    			// arrives asynchronously in PushTokenListener. An exception here is only logged.
    			if (FirebaseApp.initializeApp(activity) != null) {
    				FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new PushTokenListener(adjustHelper, activity));
    			}
    		} catch (Exception e) {
    			NeoLog.e("Adjust FirebaseApp Exception:" + e.getLocalizedMessage());
    		}
		}
    }
    
    public void activateApplication(Application application){
    	
    	// Only the first call does any work. The guard is set before anything else, so a failure
    	// partway through still blocks later attempts.
    	if (hasLoadData) {
			return;
		}
    	hasLoadData=true;
    	// Each flag is true only when its meta-data string is exactly "true", and the comparison
    	// is case-sensitive.
    	isFacebook = SignatureUtils.getMetaString(application,
				"ad_facebook", "string").equals("true");
    	isFirebase = SignatureUtils.getMetaString(application,
				"ad_firebase", "string").equals("true");
    	isAdjust = SignatureUtils.getMetaString(application,
				"ad_adjust", "string").equals("true");
    	if(isFacebook){
    		if (AdjustInstanceHolder.instance == null) {
    			AdjustInstanceHolder.instance = new AdjustInstanceHolder();
    		}
    		try {
    			// Facebook is initialized and activated only if it is not already initialized. Any
    			// Throwable is printed, so Adjust setup still runs.
    			if (!FacebookSdk.isInitialized()) {
    				FacebookSdk.sdkInitialize(application);
    				AppEventsLogger.activateApp(application);
    			}
    			NeoLog.i(" FacebookSdk init end!");
    		} catch (Throwable e) {
    			e.printStackTrace();
    		}
        }
    	if(isAdjust){
    		AdjustHelper adjustHelper = AdjustHelper.getInstance();
    		// the OAID is only read when the bundled platform config has opId "2"
    		try {
    			// Every outcome other than reaching readOaid calls doNotReadOaid. For example,
    			// {"opId":"3"} takes the else branch, and an asset without "opId" makes getString
    			// throw, which the catch handles the same way.
    			if (NeoUtils.checkPlatform(application)) {
    				NeoLog.i("#####checkPlatform activateApplication true");
    				String assetString = NeoUtils.getAssetString(application, "NeoPlatform/NeoPlatform");
    				NeoLog.i("#####checkPlatform  activateApplication:" + assetString);
    				if (!TextUtils.isEmpty(assetString)) {
    					if (new JSONObject(assetString).getString("opId").equals("2")) {
    						NeoLog.i("#####checkPlatform activateApplication is huawei,readOaid!");
    						AdjustOaid.readOaid(application);
    					} else {
    						NeoLog.i("#####checkPlatform activateApplication is not huawei");
    						AdjustOaid.doNotReadOaid();
    					}
    				} else {
    					NeoLog.i("#####checkPlatform activateApplication str is null false");
    					AdjustOaid.doNotReadOaid();
    				}
    			} else {
    				NeoLog.i("#####checkPlatform activateApplication not have  false");
    				AdjustOaid.doNotReadOaid();
    			}
    		} catch (Exception e) {
    			AdjustOaid.doNotReadOaid();
    			NeoLog.i("adjust checkPlatform oaid Exception: " + e.getLocalizedMessage());
    		}
    		try {
    			NeoLog.i("adjust activateApplication ");
    			// The app token is stored on AdjustHelper as well as passed to the config. The
    			// environment is fixed to "production".
    			String appToken = adjustHelper.appToken = SignatureUtils.getMetaString(application, "adjusttoken", "string");
    			AdjustConfig config = new AdjustConfig(application, appToken, "production");
    			// A failing default tracker is only logged, and setup continues without it.
    			try {
    				String trackerToken = SignatureUtils.getMetaString(application, "adtrackertoken", "string");
    				config.setDefaultTracker(trackerToken);
    				NeoLog.i("adjust trackertoken tracker: " + trackerToken);
    			} catch (Exception e) {
    				NeoLog.i("adjust trackertoken Exception: " + e.getLocalizedMessage());
    			}
    			config.setOnDeeplinkResponseListener(new DeeplinkListener(adjustHelper));
    			// All five secret parts go through Long.valueOf. A missing or non-numeric value
    			// throws, the outer catch logs it, and Adjust.onCreate is skipped while isAdjust
    			// stays true.
    			config.setAppSecret(Long.valueOf(SignatureUtils.getMetaString(application, "adjustsecretId", "string")),
    					Long.valueOf(SignatureUtils.getMetaString(application, "adjustinfo1", "string")),
    					Long.valueOf(SignatureUtils.getMetaString(application, "adjustinfo2", "string")),
    					Long.valueOf(SignatureUtils.getMetaString(application, "adjustinfo3", "string")),
    					Long.valueOf(SignatureUtils.getMetaString(application, "adjustinfo4", "string")));
    			config.setSendInBackground(true);
    			Adjust.onCreate(config);
    			NeoLog.i("Adjust init end! ");
    		} catch (Throwable e) {
    			NeoLog.e("adjust  Exception: " + e.getLocalizedMessage());
    		}
    		// This sits outside both try blocks, so the lifecycle callbacks are registered even
    		// when Adjust.onCreate was skipped.
    		application.registerActivityLifecycleCallbacks(new AdjustHelper.AdjustLifecycleCallbacks());
    	}
    }
    
    public void adEvent(Activity activity,Map<String, String> flagMap,String eventTag,Map<String, String> paramsMap){
    	
    	// Matching is exact and case-sensitive. For example, {firebase:"true", adjust:"TRUE"}
    	// selects only Firebase, and a missing key already yields false.
    	Boolean firebaseEvent="true".equals(flagMap.get(AdConstants.FIREBASE));
    	Boolean facebookEvent="true".equals(flagMap.get(AdConstants.FACEBOOK));
    	Boolean adjustEvent="true".equals(flagMap.get(AdConstants.ADJUST));
    	
    	if(flagMap.get(AdConstants.FIREBASE)==null){
    		firebaseEvent=false;
    	}
    	if(flagMap.get(AdConstants.FACEBOOK)==null){
    		facebookEvent=false;
    	}
    	if(flagMap.get(AdConstants.ADJUST)==null){
    		adjustEvent=false;
    	}
    	
    	// Each branch runs independently and catches its own errors, so a failing SDK does not
    	// stop the others.
    	if (isFacebook&&facebookEvent) {
    		if (AdjustInstanceHolder.instance == null) {
    			AdjustInstanceHolder.instance = new AdjustInstanceHolder();
    		}
    		NeoLog.i("FacebookImpl adEvent in!");
    		try {
    			// Every param is put into the Bundle as a string. With null params the event is
    			// logged with no parameters.
    			if (paramsMap != null) {
    				Bundle bundle = new Bundle();
    				for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
    					bundle.putString(entry.getKey(), entry.getValue());
    				}
    				AppEventsLogger.newLogger(activity).logEvent(eventTag, bundle);
    				NeoLog.i("adEvent:" + eventTag);
    			} else {
    				AppEventsLogger.newLogger(activity).logEvent(eventTag);
    				NeoLog.i("adEvent: params is null, event:" + eventTag);
    			}
    		} catch (Exception e) {
    			NeoLog.e("FacebookImpl adEvent Exception:" + e.getLocalizedMessage());
    		}
    	}
    	if (isFirebase&&firebaseEvent) {
    		if (AnalyticsHolder.instance == null) {
    			AnalyticsHolder.instance = new AnalyticsHolder();
    		}
    		AnalyticsHolder analyticsHolder = AnalyticsHolder.instance;
    		NeoLog.i("FirebaseImpl adEvent in!");
    		// Created here if activateActivity never ran with Firebase enabled.
    		if (analyticsHolder.firebaseAnalytics == null) {
    			analyticsHolder.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    		}
    		try {
    			// Firebase always gets a Bundle, which is empty when paramsMap is null.
    			Bundle bundle = new Bundle();
    			if (paramsMap != null) {
    				for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
    					bundle.putString(entry.getKey(), entry.getValue());
    				}
    			}
    			analyticsHolder.firebaseAnalytics.logEvent(eventTag, bundle);
    			NeoLog.i("adEvent:" + eventTag);
    		} catch (Exception e) {
    			NeoLog.e("FirebaseImpl adEvent Exception:" + e.getLocalizedMessage());
    		}
        }
    	if (isAdjust&&adjustEvent) {
    		AdjustHelper adjustHelper = AdjustHelper.getInstance();
    		NeoLog.i("AdJustImpl adEvent in !");
    		try {
    			// the Adjust event token is looked up in the params under the event name
    			String adjustToken = paramsMap.get(eventTag);
    			// For example, eventTag "purchase" with params {purchase:"abc123", level:"5"}
    			// tracks token "abc123" with both entries as callback parameters, the token entry
    			// included. An empty token tracks nothing, and a null paramsMap throws and is
    			// caught below.
    			if (!TextUtils.isEmpty(adjustToken)) {
    				AdjustEvent event = new AdjustEvent(adjustToken);
    				for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
    					event.addCallbackParameter(entry.getKey(), entry.getValue());
    				}
    				// Tracking runs on a thread started by ThreadUtil rather than on the caller's
    				// thread.
    				ThreadUtil.runInSubThread(new AdjustEventTracker(adjustHelper, activity, event, eventTag));
    			}
    			NeoLog.i("adEvent end:" + eventTag);
    			// After each Adjust event, PushNotifier's channel id is sent to Adjust as the push
    			// token, but only when Firebase initializes and the id is non-empty.
    			if (FirebaseApp.initializeApp(activity) != null) {
    				String pushToken = PushNotifier.getInstance().getChannelId();
    				if (!TextUtils.isEmpty(pushToken)) {
    					Adjust.setPushToken(pushToken, activity);
    				}
    			}
    		} catch (Throwable e) {
    			NeoLog.e("AdJustImpl adEvent Exception:" + e.getLocalizedMessage());
    		}
    	}
    }
    public String getAdid() {
    	// Asks Adjust for its id regardless of isAdjust. The AdjustHelper instance is fetched and
    	// discarded.
    	AdjustHelper.getInstance();
 		return Adjust.getAdid();	
	}
    
    public void onStart() {
	    // Maps to Adjust.onResume only when Adjust is enabled. Exceptions are printed and do not
	    // reach the caller.
	    if(isAdjust){
	    	AdjustHelper.getInstance();
	    	try {
	    		NeoLog.i("Adjust  onStart!");
	    		Adjust.onResume();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	}

	public void onStop() {
		// Mirrors onStart, calling Adjust.onPause instead.
		if(isAdjust){
			AdjustHelper.getInstance();
			try {
				NeoLog.i("Adjust  onStop!");
				Adjust.onPause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * All four flags stay false until activateApplication's first call sets them.
	 */
	private boolean isFirebase = false;
	private boolean isFacebook = false;
	private boolean isAdjust = false;
	private boolean hasLoadData= false;

}
