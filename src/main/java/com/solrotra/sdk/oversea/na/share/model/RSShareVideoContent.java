package com.solrotra.sdk.oversea.na.share.model;

import android.net.Uri;

/**
 * Content for sharing a video.
 */
public class RSShareVideoContent extends RSShareContent<RSShareVideoContent, RSShareVideoContent.Builder> {

    private final Uri videoUri;
    private final String contentTitle;
    private final String contentDescription;

    protected RSShareVideoContent(Builder builder) {
        super(builder);
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        // This is the value set through setPhotoUri.
        videoUri = builder.videoUri;
    }

    /**
     * Returns the video's description for the content to share.
     *
     * @return The video's description for the content to share.
     */
    public String getContentDescription() {
        return contentDescription;
    }

    /**
     * Returns the video's title for the content to share.
     *
     * @return The videos's title for the content to share.
     */
    public String getContentTitle() {
        return contentTitle;
    }

    /**
     * Returns the video's link for the content to share.
     *
     * @return The video's link for the content to share.
     */
    public Uri getVideoUri() {
        return videoUri;
    }

    /**
     * Builder for the {@link RSShareVideoContent} class.
     */
    public static class Builder extends RSShareContent.Builder<RSShareVideoContent, Builder> {

        private String contentDescription;
        private String contentTitle;
        /**
         * Holds the video link, not a photo; it becomes videoUri on build.
         */
        private Uri videoUri;

        /**
         * Set the video's description to share.
         *
         * @param contentDescription A description of the video to share.
         * @return The builder.
         */
        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        /**
         * Set the video's title to share.
         *
         * @param contentTitle A title of the video to share.
         * @return The builder.
         */
        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        /**
         * Set the video's link to share.
         *
         * @param videoUri A link Uri of the video to share.
         * @return The builder.
         */
        public Builder setPhotoUri(Uri videoUri) {
            // This is the only setter for the video link, and getVideoUri later returns this
            // value. A null Uri is kept as is.
            this.videoUri = videoUri;
            return this;
        }

        @Override
        public RSShareVideoContent build() {
            // Title, description and link are copied at build time. Unset fields stay null.
            return new RSShareVideoContent(this);
        }
    }
}
