// Stand-in for com.surveymonkey.surveymonkeyandroidsdk.utils.SMError of the SurveyMonkey SDK (no registry
// serves it): why no survey response was fetched.
package com.surveymonkey.surveymonkeyandroidsdk.utils;

public class SMError {
    private final String description;

    public SMError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
