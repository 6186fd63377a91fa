// Stand-in for Play Core in-app review (com.google.android.play.core.review.ReviewManager).
// Each launched review flow is recorded in launchedFlows so a run can read it back; like the real one,
// the flow's task completes without telling whether a review was left.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReviewManager {
    /** Activities a review flow was launched on, in order. */
    public static final List<Activity> launchedFlows = new CopyOnWriteArrayList<>();

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launchedFlows.add(activity);
        return Tasks.forResult(null);
    }
}
