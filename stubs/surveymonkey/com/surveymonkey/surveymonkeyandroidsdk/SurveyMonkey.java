// Stand-in for com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey of the SurveyMonkey SDK (no registry
// serves it): makes the survey screen for a survey id and its custom variables.
package com.surveymonkey.surveymonkeyandroidsdk;

import org.json.JSONObject;

public class SurveyMonkey {

    public static SMFeedbackFragment newSMFeedbackFragmentInstance(String surveyHash, JSONObject customVariables) {
        return SMFeedbackFragment.newInstance(surveyHash, customVariables);
    }
}
