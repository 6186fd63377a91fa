// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-android-sdk): ShareContent.
package com.facebook.share.model;

public abstract class ShareContent<P extends ShareContent<P, E>, E extends ShareContent.Builder<P, E>> {
    private final ShareHashtag shareHashtag;

    protected ShareContent(Builder<P, E> builder) {
        this.shareHashtag = builder.shareHashtag;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    public abstract static class Builder<P extends ShareContent<P, E>, E extends Builder<P, E>> {
        private ShareHashtag shareHashtag;

        @SuppressWarnings("unchecked")
        public E setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return (E) this;
        }

        public abstract P build();
    }
}
