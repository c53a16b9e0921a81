/*
 * Carries the thirteen values of one push message row as an immutable object that is filled
 * through the nested Builder. QMPushMessage.setDataFromHolder copies each field into the model,
 * and PushMessageDAOImpl.saveNotification then saves it as a new row.
 */
package com.dralatix.conference.pushmessaging.dao;

/**
 * Marshals data into a row of data for a QMPushMessage
 * implemented with a builder pattern
 */
public class DataHolder {

    /**
     * The fields are final and public and are read directly by QMPushMessage.setDataFromHolder;
     * any String never set on the builder stays null.
     */
    public final String uuid;
    public final String payload;
    public final String timestamp;
    public final String pushMessageId;
    public final String title;
    public final String message;
    public final String secondaryMessage;
    public final String senderName;
    public final String eventName;
    /**
     * Unlike the other values, this is a primitive int, so it is 0 when the builder's type setter
     * is never called.
     */
    public final int    type;
    public final String component;
    public final String componentObjectId;
    public final String deeplinkUri;

    /**
     * The constructor is private, so holders come only from Builder.build. Values are copied when
     * the holder is constructed, so changing the builder afterwards does not alter a holder
     * already built.
     */
    private DataHolder(Builder builder) {
        this.uuid               = builder.uuid;
        this.payload            = builder.payload;
        this.timestamp          = builder.timestamp;
        this.pushMessageId      = builder.pushMessageId;
        this.title              = builder.title;
        this.message            = builder.message;
        this.secondaryMessage   = builder.secondaryMessage;
        this.senderName         = builder.senderName;
        this.eventName          = builder.eventName;
        this.type               = builder.type;
        this.component          = builder.component;
        this.componentObjectId  = builder.componentObjectId;
        this.deeplinkUri        = builder.deeplinkUri;
    }

    /**
     * Each setter stores one value and returns the same builder so calls can be chained; calling a
     * setter twice keeps the last value.
     */
    public static class Builder {

        private String uuid;
        private String payload;
        private String timestamp;
        private String pushMessageId;
        private String title;
        private String message;
        private String secondaryMessage;
        private String senderName;
        private String eventName;
        private int    type;
        private String component;
        private String componentObjectId;
        private String deeplinkUri;

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder payload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder timestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Converts the number to its decimal text, e.g. 1700000000 becomes "1700000000", so the
         * timestamp is held as a String like the String overload. Whichever overload runs last
         * wins.
         */
        public Builder timestamp(long timestamp) {
            this.timestamp = Long.toString(timestamp);
            return this;
        }

        public Builder pushMessageId(String pushMessageId) {
            this.pushMessageId = pushMessageId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder secondaryMessage(String secondaryMessage) {
            this.secondaryMessage = secondaryMessage;
            return this;
        }

        public Builder senderName(String senderName) {
            this.senderName = senderName;
            return this;
        }

        public Builder eventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder component(String component) {
            this.component = component;
            return this;
        }

        public Builder componentObjectId(String componentObjectId) {
            this.componentObjectId = componentObjectId;
            return this;
        }

        public Builder deeplinkUri(String deeplinkUri) {
            this.deeplinkUri = deeplinkUri;
            return this;
        }

        /**
         * Build may be called more than once; each call returns a new holder with the builder's
         * current values.
         */
        public DataHolder build() {
            return new DataHolder(this);
        }
    }
}
