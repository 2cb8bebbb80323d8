package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * One language detection of the Google Translate detect call.
 */
public class DetectData {

    private String language;

    private boolean isReliable;

    private float confidence;

    public DetectData(String language, boolean isReliable, float confidence) {
        this.language = language;
        this.isReliable = isReliable;
        this.confidence = confidence;
    }

    /**
     * @return the detected language code, e.g. "en"
     */
    public String getLanguage() {
        return language;
    }

    @Override
    public String toString() {
        return "DetectData{" +
                "language='" + language + '\'' +
                ", isReliable=" + isReliable +
                ", confidence=" + confidence +
                '}';
    }
}
