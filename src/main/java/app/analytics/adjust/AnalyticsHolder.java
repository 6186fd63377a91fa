/*
 * Keeps one shared static holder carrying a FirebaseAnalytics reference for other code to read.
 */
package app.analytics.adjust;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.AnalyticsBase;

public class AnalyticsHolder extends AnalyticsBase{

    public static AnalyticsHolder instance;
    public FirebaseAnalytics firebaseAnalytics;

}
