// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-android-sdk): FacebookException.
package com.facebook;

public class FacebookException extends RuntimeException {
}
