// Stand-in for the Microsoft Authentication Library (com.microsoft.identity.client:msal): MsalServiceException.
package com.microsoft.identity.client.exception;

public class MsalServiceException extends MsalException {
    public MsalServiceException(String message) {
        super(message);
    }
}
