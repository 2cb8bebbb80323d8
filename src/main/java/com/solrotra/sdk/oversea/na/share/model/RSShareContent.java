package com.solrotra.sdk.oversea.na.share.model;

/**
 * Base of the content that can be shared (link, photo, video, message).
 *
 * @param <P> the content class
 * @param <E> its builder
 */
public abstract class RSShareContent<P extends RSShareContent, E extends RSShareContent.Builder> {

    protected RSShareContent(Builder builder) {
    }

    /**
     * Base of the content builders.
     *
     * @param <P> the content class that it builds
     * @param <E> the builder class
     */
    public abstract static class Builder<P extends RSShareContent, E extends Builder> {

        public Builder() {
        }

        public abstract P build();
    }
}
