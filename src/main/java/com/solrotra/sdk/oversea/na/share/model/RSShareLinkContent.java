package com.solrotra.sdk.oversea.na.share.model;

import android.net.Uri;

/**
 * A ShareLinkContent for sharing content culminating in a link.
 */
public class RSShareLinkContent extends RSShareContent<RSShareLinkContent, RSShareLinkContent.Builder> {

    private final Uri linkUri;

    /**
     * The link is copied from the builder at build time. Later builder changes do not affect this
     * instance.
     */
    protected RSShareLinkContent(Builder builder) {
        super(builder);
        linkUri = builder.linkUri;
    }

    /**
     * Returns the link for the content to share.
     *
     * @return The link for the content to share.
     */
    public Uri getLinkUri() {
        return linkUri;
    }

    /**
     * Builder for the {@link RSShareLinkContent} class.
     */
    public static class Builder extends RSShareContent.Builder<RSShareLinkContent, Builder> {
        private Uri linkUri;

        /**
         * Set the link to share.
         * @param linkUri A link Uri to share.
         * @return The builder.
         */
        public Builder setLinkUri(Uri linkUri) {
            // No check is made, so a null link is kept and returned by getLinkUri.
            this.linkUri = linkUri;
            return this;
        }

        @Override
        public RSShareLinkContent build() {
            // Each call builds a new instance from the builder's current values.
            return new RSShareLinkContent(this);
        }
    }
}
