package com.solrotra.sdk.oversea.na.share.model;

import android.net.Uri;

/**
 * Content for sharing a photo.
 */
public class RSSharePhotoContent extends RSShareContent<RSSharePhotoContent, RSSharePhotoContent.Builder> {

    private final Uri photoUri;

    /**
     * The photo Uri is copied at build time. Later builder changes do not affect this instance.
     */
    protected RSSharePhotoContent(Builder builder) {
        super(builder);
        photoUri = builder.photoUri;
    }

    /**
     * Returns the photo Uri for the content to share.
     *
     * @return The photo Uri for the content to share.
     */
    public Uri getPhotoUri() {
        return photoUri;
    }

    /**
     * Builder for the {@link RSSharePhotoContent} class.
     */
    public static class Builder extends RSShareContent.Builder<RSSharePhotoContent, Builder> {
        private Uri photoUri;

        /**
         * Set the photo to share.
         *
         * @param photoUri A photo Uri to share.
         * @return The builder.
         */
        public Builder setPhotoUri(Uri photoUri) {
            // No check is made, so a null Uri is kept and returned by getPhotoUri.
            this.photoUri = photoUri;
            return this;
        }

        @Override
        public RSSharePhotoContent build() {
            // Each call builds a new instance from the builder's current values.
            return new RSSharePhotoContent(this);
        }
    }
}
