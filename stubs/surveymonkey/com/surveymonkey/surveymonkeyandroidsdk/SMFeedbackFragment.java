// Stand-in for com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment of the SurveyMonkey SDK (no
// registry serves it): a plain survey screen (no survey server is reached). "Submit" hands the host
// activity, when it is an SMFeedbackFragmentListener, the respondent (survey id and custom variables);
// "Cancel" hands it an SMError.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the survey id and custom variables in the fragment's arguments, with the variables stored
 * as JSON text and parsed back into an object on submit. The screen is built in code as a vertical
 * layout holding a title and two buttons.
 */
public class SMFeedbackFragment extends Fragment {
    public static final String TAG = "SMFeedbackFragment";
    private static final String ARG_SURVEY_HASH = "survey_hash";
    private static final String ARG_CUSTOM_VARIABLES = "custom_variables";

    static SMFeedbackFragment newInstance(String surveyHash, JSONObject customVariables) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SURVEY_HASH, surveyHash);
        arguments.putString(ARG_CUSTOM_VARIABLES, customVariables == null ? null : customVariables.toString());
        SMFeedbackFragment fragment = new SMFeedbackFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout screen = new LinearLayout(inflater.getContext());
        screen.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText("Survey " + requireArguments().getString(ARG_SURVEY_HASH));
        screen.addView(title);
        Button submit = new Button(inflater.getContext());
        submit.setText("Submit");
        submit.setOnClickListener(v -> submit());
        screen.addView(submit);
        Button cancel = new Button(inflater.getContext());
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            if (getActivity() instanceof SMFeedbackFragmentListener) {
                ((SMFeedbackFragmentListener) getActivity()).onFetchRespondentFailure(new SMError("cancelled"));
            }
        });
        screen.addView(cancel);
        return screen;
    }

    private void submit() {
        JSONObject respondent = new JSONObject();
        try {
            respondent.put("survey_hash", requireArguments().getString(ARG_SURVEY_HASH));
            String customVariables = requireArguments().getString(ARG_CUSTOM_VARIABLES);
            if (customVariables != null) {
                respondent.put(ARG_CUSTOM_VARIABLES, new JSONObject(customVariables));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (getActivity() instanceof SMFeedbackFragmentListener) {
            ((SMFeedbackFragmentListener) getActivity()).onFetchRespondentSuccess(respondent);
        }
    }
}
