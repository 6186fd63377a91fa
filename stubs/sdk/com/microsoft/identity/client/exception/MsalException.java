// Stand-in for the Microsoft Authentication Library (com.microsoft.identity.client:msal): MsalException.
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {
    public MsalException(String message) {
        super(message);
    }
}
