// Stand-in for the Microsoft Authentication Library (com.microsoft.identity.client:msal): AuthenticationCallback.
package com.microsoft.identity.client;

public interface AuthenticationCallback extends SilentAuthenticationCallback {
    void onCancel();
}
