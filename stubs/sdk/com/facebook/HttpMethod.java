// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-android-sdk): HttpMethod.
package com.facebook;

public enum HttpMethod {
    GET
}
