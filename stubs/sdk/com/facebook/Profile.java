// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-android-sdk): Profile. Setting the current profile tells every tracking ProfileTracker.
package com.facebook;

public final class Profile {
    private static Profile current;

    private final String id;
    private final String firstName;

    public Profile(String id, String firstName) {
        this.id = id;
        this.firstName = firstName;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = current;
            current = profile;
        }
        if (old != profile) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    @Override
    public String toString() {
        return "Profile{id=" + id + ", firstName=" + firstName + "}";
    }
}
