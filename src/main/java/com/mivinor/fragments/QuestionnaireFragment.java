/*
 * Shows a single questionnaire question, shrinking its text when the question is long. The
 * question comes from the field set in newInstance, or from the arguments when that field is
 * empty.
 */
package com.mivinor.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivinor.R;

public class QuestionnaireFragment extends Fragment {

    String question;

    private static final String ARG_QUESTION = "question";

    /**
     * The question is kept in a field and also in the fragment arguments.
     */
    public static QuestionnaireFragment newInstance(String question) {
        QuestionnaireFragment fragment = new QuestionnaireFragment();
        fragment.question = question;
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION, question);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_questionnaire, container, false);
        TextView questionView = rootView.findViewById(R.id.questionnaire_question);
        // After the system recreates the fragment with its no-argument constructor, the field is
        // null but the arguments are restored, so the question is read back from them.
        if (this.question == null && getArguments() != null) {
            this.question = getArguments().getString(ARG_QUESTION);
        }
        // The threshold is strict: a 133-character question is drawn at 12 dip, while one of 132
        // keeps the layout's size; a null question skips this check.
        if (this.question != null && this.question.length() > 132) {
            questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        questionView.setText(this.question);
        return rootView;
    }
}
