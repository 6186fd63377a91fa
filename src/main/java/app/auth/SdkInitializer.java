/*
 * Contract for setting up a component with an Android Context.
 */
package app.auth;

import android.content.Context;

public interface SdkInitializer {
    void initialize(Context context);
}
