// Stand-in for com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragmentListener of the SurveyMonkey SDK
// (no registry serves it): the host activity hears through it how the survey ended.
package com.surveymonkey.surveymonkeyandroidsdk;

import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import org.json.JSONObject;

public interface SMFeedbackFragmentListener {
    void onFetchRespondentSuccess(JSONObject respondent);

    void onFetchRespondentFailure(SMError error);
}
