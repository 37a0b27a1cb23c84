/*
 * Shows one subjective metric, such as pain or mood, as a question with a circular SeekArc slider
 * and a smiley whose image, tint and rating text follow the slider value. onCreateView reads the
 * arguments set by newInstance and binds the views; onViewCreated then wires the slider and label
 * taps and calls subscribeUi, so the view lookups must come first. Each slider change goes to
 * SubjectiveMetricViewModel, whose LiveData outputs drive the rating, smiley, arc colours and
 * accessibility text. Each change also updates the activity-scoped OnBoardingViewModel.
 */
package com.mivinor.trackers;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.mivinor.R;
import com.mivinor.helpers.AnalyticContentType;
import com.mivinor.helpers.AnalyticEventName;
import com.mivinor.helpers.AnalyticLogger;
import com.mivinor.helpers.InjectorUtils;
import com.mivinor.viewmodel.OnBoardingViewModel;
import com.mivinor.views.SeekArc;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class SubjectiveMetricFragment extends Hilt_SubjectiveMetricFragment {

  public static final String screenId = "mood";

  /**
   * Read from the arguments; when true, the onboarding question is shown, the header and
   * onboarding text are hidden, and the first slider interaction is logged.
   */
  private boolean onBoarding = false;
  private SubjectiveMetricType metricType;
  private String[] mAnswers;
  private ImageView smileyImageView;
  private TextView statusScoreText;
  private TextView statusText;
  private ImageView arrowsImageView;
  private TextView questionTextView;
  private TextView onBoardingTextView;
  private TextView subjectiveTextHeader;
  private TextView sliderMinText;
  private TextView sliderMaxText;
  private SeekArc mSeekArc;
  private LinearLayout statusFilledLayout;
  private LinearLayout statusDefaultLayout;
  private RelativeLayout mainLayout;
  private String onBoardingQuestion, mQuestion;
  private SubjectiveMetricViewModel subjectiveMetricViewModel;
  /**
   * Direction of the last label tap; the rating observer uses it to choose which label announces
   * the new rating, and NO_CHANGE makes no announcement.
   */
  private TrackerProgress trackerProgress = TrackerProgress.NO_CHANGE;
  /**
   * Null until the view model reports a direction; it is kept in the saved state so the arc
   * colours can be reapplied after the view is recreated.
   */
  private Boolean reverseColor;

  /**
   * Build the fragment through this method, because onCreateView reads both values from the
   * arguments bundle.
   */
  public static SubjectiveMetricFragment newInstance(SubjectiveMetricType metricType,
                                                     boolean onBoarding) {
    SubjectiveMetricFragment fragment = new SubjectiveMetricFragment();
    Bundle arguments = new Bundle();
    arguments.putBoolean("onBoarding", onBoarding);
    arguments.putSerializable("metricType", metricType);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragmentView = inflater.inflate(R.layout.fragment_subjective_metric, container, false);
    onBoarding = getArguments().getBoolean("onBoarding");
    metricType = (SubjectiveMetricType) getArguments().getSerializable("metricType");
    mAnswers = getResources().getStringArray(metricType.getAnswers());
    mQuestion = fragmentView.getResources().getString(metricType.getQuestion());
    // The onboarding question is loaded only when the metric defines one; otherwise
    // onBoardingQuestion stays null.
    if (onBoarding && metricType.getOnBoardingQuestion() != null) {
      onBoardingQuestion = fragmentView.getResources().getString(metricType.getOnBoardingQuestion());
    }

    statusScoreText = fragmentView.findViewById(R.id.status_score_text);
    statusText = fragmentView.findViewById(R.id.status_text);
    smileyImageView = fragmentView.findViewById(R.id.smiley);
    arrowsImageView = fragmentView.findViewById(R.id.arrows);
    questionTextView = fragmentView.findViewById(R.id.subjective_text_title);
    onBoardingTextView = fragmentView.findViewById(R.id.onboarding_text);
    subjectiveTextHeader = fragmentView.findViewById(R.id.subjective_text_header);
    mSeekArc = fragmentView.findViewById(R.id.seek_arc);
    statusFilledLayout = fragmentView.findViewById(R.id.status_filled_layout);
    statusDefaultLayout = fragmentView.findViewById(R.id.status_default_layout);
    mainLayout = fragmentView.findViewById(R.id.main_layout);
    sliderMinText = fragmentView.findViewById(R.id.slider_min_text);
    sliderMaxText = fragmentView.findViewById(R.id.slider_max_text);
    return fragmentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    if (onBoarding) {
      subjectiveTextHeader.setVisibility(View.GONE);
      questionTextView.setTextColor(getResources().getColor(R.color.newBrandDarkBlue6));
      questionTextView.setText(onBoardingQuestion);
    } else {
      questionTextView.setText(mQuestion);
    }

    // The answer array has its first entry at the slider's maximum end and its last entry at the
    // minimum end; with five answers, the min label shows mAnswers[4] and the max label shows
    // mAnswers[0]. The array needs at least one entry.
    sliderMinText.setText(mAnswers[mAnswers.length - 1]);
    sliderMaxText.setText(mAnswers[0]);

    OnBoardingViewModel onBoardingViewModel = new ViewModelProvider(getActivity()).get(OnBoardingViewModel.class); //In order to share the same ViewModel
    // Scoped to this fragment and built by a factory that receives the metric type and the
    // resources, so each metric screen gets its own model.
    subjectiveMetricViewModel = ViewModelProviders.of(this,
        InjectorUtils.INSTANCE.provideSubjectiveMetricViewModelFactory(metricType, getResources()))
        .get(SubjectiveMetricViewModel.class);

    mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
      @Override
      public void onStartTrackingTouch(SeekArc seekArc) {

      }

      @Override
      public void onStopTrackingTouch(SeekArc seekArc) {
      }

      @Override
      public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
        // The smiley is tinted with the colour SeekArc reports. When that colour is transparent or
        // equals the arc's base colour, the previous tint stays.
        int pixelColor = seekArc.getPixelColor();
        if (pixelColor != Color.TRANSPARENT && pixelColor != seekArc.getArcColor()) {
          smileyImageView.setColorFilter(pixelColor);
        }
        // The value is stored on the metric type object itself, and that object is then passed to
        // the shared onboarding model as the current answer.
        metricType.currentValue = (float) progress;
        // The arrows are hidden at the end of this callback, so this check passes only while they
        // are still visible from the layout. As a result, at most the first change after the view
        // is created is logged, and only for PAIN and MOOD.
        if (onBoarding && arrowsImageView.getVisibility() != View.GONE) {
          if (metricType == SubjectiveMetricType.PAIN) {
            AnalyticLogger.INSTANCE.logEvent(AnalyticEventName.interact_with_tracker_onboarding, AnalyticContentType.onboarding_flow, "pain",
                    null, null);
          }
          if (metricType == SubjectiveMetricType.MOOD) {
            AnalyticLogger.INSTANCE.logEvent(AnalyticEventName.interact_with_tracker_onboarding, AnalyticContentType.onboarding_flow, "mood",
                    null, null);
          }
        }
        // These updates run on every change, including changes made outside onboarding.
        onBoardingViewModel.enableNextButton();
        onBoardingViewModel.getOnBoarding().setSubjectiveMetricType(metricType);
        subjectiveMetricViewModel.progressChanged(progress);
        arrowsImageView.setVisibility(View.GONE);
      }
    });

    // Each tap moves the slider 10 steps toward the minimum, and the guard ignores taps at 0. The
    // direction is recorded before the move so the rating observer knows which label should
    // announce.
    sliderMinText.setOnClickListener(v -> {
      if (mSeekArc.getProgress() > 0) {
        trackerProgress = TrackerProgress.DECREASE;
        mSeekArc.setProgress(mSeekArc.getProgress() - 10);
      }
    });

    // Mirror of the minimum label with steps of 10 up to 100; for example, progress 90 becomes 100
    // and a further tap is ignored.
    sliderMaxText.setOnClickListener(v -> {
      if (mSeekArc.getProgress() < 100) {
        trackerProgress = TrackerProgress.INCREASE;
        mSeekArc.setProgress(mSeekArc.getProgress() + 10);
      }
    });


    // Hidden during onboarding
    if (onBoarding) {
      onBoardingTextView.setVisibility(View.GONE);
    }

    subjectiveTextHeader.setText(metricType.getGreeting());
    // Restored before subscribeUi so the reverse-colour observer can reapply the saved value even
    // when its event has already been consumed.
    if (savedInstanceState != null && savedInstanceState.containsKey("reverseColor")) {
      reverseColor = savedInstanceState.getBoolean("reverseColor");
    }
    subscribeUi();

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only a known value is saved; a missing key leaves reverseColor null after restore.
    if (reverseColor != null) {
      outState.putBoolean("reverseColor", reverseColor);
    }
  }

  private void subscribeUi() {

    // The filled status layout replaces the default one only once the model has produced a rating.
    subjectiveMetricViewModel.getRatingDataPair().observe(getViewLifecycleOwner(), stringStringPair -> {

      String rating = stringStringPair.getFirst();
      String ratingText = stringStringPair.getSecond();

      if (trackerProgress == TrackerProgress.DECREASE) {
        sliderMinText.announceForAccessibility(rating + ratingText);
      } else if (trackerProgress == TrackerProgress.INCREASE) {
        sliderMaxText.announceForAccessibility(rating + ratingText);
      }

      statusText.setText(ratingText);
      statusScoreText.setText(rating);

      statusDefaultLayout.setVisibility(View.GONE);
      statusFilledLayout.setVisibility(View.VISIBLE);
    });

    subjectiveMetricViewModel.getSmileyFaceType().observe(getViewLifecycleOwner(), smileyFaceType -> {
      // Any value other than these six leaves the current image unchanged.
      switch (smileyFaceType) {
        case AWFUL:
          smileyImageView.setImageResource(R.drawable.awful);
          break;
        case BAD:
          smileyImageView.setImageResource(R.drawable.bad);
          break;
        case MODERATE:
          smileyImageView.setImageResource(R.drawable.moderate);
          break;
        case OK:
          smileyImageView.setImageResource(R.drawable.ok);
          break;
        case GOOD:
          smileyImageView.setImageResource(R.drawable.good);
          break;
        case GREAT:
          smileyImageView.setImageResource(R.drawable.great);
          break;
      }
    });

    subjectiveMetricViewModel.getReverseColor().observe(getViewLifecycleOwner(), booleanEvent -> {
      // The event yields its content only once, so the last value is kept and reapplied after
      // view recreation.
      Boolean isReverseColor = booleanEvent.getContentIfNotHandled();
      if (isReverseColor != null) {
        reverseColor = isReverseColor;
      }
      if (reverseColor != null) {
        mSeekArc.setReverseColors(reverseColor);
      }
    });

    subjectiveMetricViewModel.getRatingContentDescription().observe(getViewLifecycleOwner(), ratingDesc -> {
      // The question is prefixed so screen readers read the question followed by the current
      // rating description.
      questionTextView.setContentDescription(mQuestion + ratingDesc);
    });

  }

}
