// Stand-in for the Microsoft Authentication Library (com.microsoft.identity.client:msal): MsalClientException.
package com.microsoft.identity.client.exception;

public class MsalClientException extends MsalException {
    public MsalClientException(String message) {
        super(message);
    }
}
