// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-android-sdk): GraphRequest.
// Answers a user's own node ("/{user id}/" or "/me") with the id and the requested "fields" that the
// access token's user has; other requests, or none with no token, get an error. executeAsync calls back on
// the main thread, executeAndWait on the calling thread before it returns.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    public GraphResponse executeAndWait() {
        GraphResponse response = answer();
        callback.onCompleted(response);
        return response;
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError(2500, "OAuthException",
                    "An active access token must be used to query information about the current user."));
        }
        String node = graphPath.replace("/", "");
        if (!node.equals(accessToken.getUserId()) && !node.equals("me")) {
            return new GraphResponse(null, new FacebookRequestError(100, "GraphMethodException", "Unsupported get request."));
        }
        try {
            JSONObject json = new JSONObject().put("id", accessToken.getUserId());
            String fields = parameters == null ? null : parameters.getString("fields");
            if (fields != null) {
                for (String field : fields.split(",")) {
                    String value = accessToken.userFields == null ? null : accessToken.userFields.getString(field.trim());
                    if (value != null) {
                        json.put(field.trim(), value);
                    }
                }
            }
            return new GraphResponse(json, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(1, "JSONException", e.getMessage()));
        }
    }
}
