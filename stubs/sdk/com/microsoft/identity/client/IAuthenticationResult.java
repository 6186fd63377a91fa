// Stand-in for the Microsoft Authentication Library (com.microsoft.identity.client:msal): IAuthenticationResult.
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    String getAccessToken();

    IAccount getAccount();
}
