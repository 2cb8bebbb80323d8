/*
 * Gson fills the nested fields by name, so any member missing from the answer stays null. A reader
 * must check data, translations and the list's size before taking the first translatedText.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

import java.util.List;

/**
 * Gson model of the Google Translate translate answer:
 * {"data":{"translations":[{"translatedText":".."}]}}.
 */
public class TranslateData {

    private ResultData data;

    public ResultData getData() {
        return data;
    }

    public static class ResultData {

        private List<Translations> translations;

        public List<Translations> getTranslations() {
            return translations;
        }

        public static class Translations {

            private String translatedText;

            public String getTranslatedText() {
                return translatedText;
            }
        }
    }
}
