package com.solrotra.sdk.oversea.na.share.model;

/**
 * Content for sharing a text message.
 */
public final class RSShareMessageContent extends RSShareContent<RSShareMessageContent, RSShareMessageContent.Builder> {

    private final String messageContent;

    /**
     * The message is copied at build time. Changing the builder afterwards leaves this instance
     * unchanged.
     */
    protected RSShareMessageContent(Builder builder) {
        super(builder);
        messageContent = builder.messageContent;
    }

    /**
     * Returns the message for the content to share.
     *
     * @return The message for the content to share.
     */
    public String getMessageContent() {
        return messageContent;
    }

    /**
     * Builder for the {@link RSShareMessageContent} class.
     */
    public static class Builder extends RSShareContent.Builder<RSShareMessageContent, RSShareMessageContent.Builder> {
        private String messageContent;

        /**
         * Set the message to share.
         *
         * @param messageContent the string message to share.
         * @return The builder.
         */
        public Builder setMessageContent(String messageContent) {
            // A null or empty message is stored as given; nothing here checks it.
            this.messageContent = messageContent;
            return this;
        }

        @Override
        public RSShareMessageContent build() {
            // Each call builds a new instance, so one builder can produce several contents.
            return new RSShareMessageContent(this);
        }
    }
}
