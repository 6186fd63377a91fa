// Stand-in for the Microsoft Authentication Library (com.microsoft.identity.client:msal): MsalUiRequiredException.
package com.microsoft.identity.client.exception;

public final class MsalUiRequiredException extends MsalServiceException {
    public MsalUiRequiredException(String message) {
        super(message);
    }
}
