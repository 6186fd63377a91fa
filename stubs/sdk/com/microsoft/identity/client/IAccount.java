// Stand-in for the Microsoft Authentication Library (com.microsoft.identity.client:msal): IAccount.
package com.microsoft.identity.client;

public interface IAccount {
    String getAuthority();
}
