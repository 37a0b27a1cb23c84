/*
 * Decides where the app goes at launch and, when no route applies, shows an onboarding pager with
 * a sign-up button. onCreate builds the pager and registers LiveData observers. onStart shows the
 * spinner and starts a Branch session, whose callback branchReferralInitListener picks a route:
 * log out, finish a duplicate launcher entry, or run checkBranchData. From there handleNavigation
 * or openHomeworkFromBranch asks RestService whether the user is logged in, then goes to
 * goToDashboard, a stored-credential login, the force-update screen or checkBranchAndNavigate.
 * checkBranchAndNavigate either hands a password-reset token to SplashViewModel, whose status
 * observer opens LoginActivity, or opens LoginActivity with registration extras, or reveals the
 * tutorial.
 */
package com.mivinor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mivinor.R;
import com.mivinor.adapters.OnboardingTutorialPagerAdapter;
import com.mivinor.enums.ResetPasswordType;
import com.mivinor.fragments.OnboardingTutorialFragment;
import com.mivinor.helpers.AnalyticContentType;
import com.mivinor.helpers.AnalyticEventName;
import com.mivinor.helpers.AnalyticLogger;
import com.mivinor.helpers.BranchHelper;
import com.mivinor.helpers.DispatchGroup;
import com.mivinor.helpers.NFDependencyHolder;
import com.mivinor.helpers.NFLog;
import com.mivinor.helpers.ServerException;
import com.mivinor.helpers.Utils;
import com.mivinor.homework.HomeworkManager;
import com.mivinor.homework.HomeworkNotificationData;
import com.mivinor.login.LoginHelper;
import com.mivinor.models.CobrandingInfo;
import com.mivinor.registration.AccountRegViewModel;
import com.mivinor.registration.RegistrationActivity;
import com.mivinor.services.GoogleFitService;
import com.mivinor.services.HealthService;
import com.mivinor.services.HomeworkV2Service;
import com.mivinor.services.JournalService;
import com.mivinor.services.OrganizationDisplayInfoService;
import com.mivinor.services.PatientService;
import com.mivinor.services.PdfService;
import com.mivinor.services.PushNotificationService;
import com.mivinor.services.ResourceService;
import com.mivinor.services.RestService;
import com.mivinor.services.RewardPointsService;
import com.mivinor.services.StatsService;
import com.mivinor.services.StreakService;
import com.mivinor.services.SubjectiveMetricsService;
import com.mivinor.services.UserEventService;
import com.mivinor.services.VideoService;
import com.mivinor.survey.SurveyService;
import com.mivinor.viewmodel.ResetPasswordStatus;
import com.mivinor.viewmodel.SplashViewModel;
import com.mivinor.views.DisablableViewPager;

import dagger.hilt.android.AndroidEntryPoint;

import devliving.online.securedpreferencestore.DefaultRecoveryHandler;
import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import io.branch.referral.Branch;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;

import javax.inject.Inject;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

@AndroidEntryPoint
public class SplashActivity extends Hilt_SplashActivity {
    /**
     * Boolean extra read in the Branch callback; when set, the user is logged out and
     * LoginActivity receives the same flag.
     */
    public final static String EXTRA_DEACTIVATED = "com.mivinor.activities.DEACTIVATED";
    /**
     * Boolean extra read in the Branch callback; when set, credentials and service caches are
     * cleared before LoginActivity opens. It is checked before EXTRA_DEACTIVATED, so it wins when
     * both are present.
     */
    public static final String EXTRA_LOGOUT = "com.mivinor.activities.LOGOUT";
    private final static String TAG = SplashActivity.class.getSimpleName();
    /**
     * Set to true by the validation support link observer in onCreate once a non-null link
     * arrives; nothing here resets it.
     */
    private boolean supportLinkAvailable;

    DisablableViewPager mPager;
    private Button regButton;
    private ProgressBar progressView;
    private ImageView logoImageView;
    private View coverView;
    /**
     * Screen name for the registration select_content events from the sign-up and login buttons;
     * SCREEN_ID below is used only for the signup view_screen event.
     */
    private final String screenId = "splash";
    private static final String SCREEN_ID = "welcome_splash";

    /**
     * Each disposable holds one Rx subscription whose callback may start an activity; onDestroy
     * disposes them so no further callback reaches a destroyed activity.
     */
    private Disposable isLoggedInDisposable;
    private Disposable loginDisposable;
    private Disposable userDisposable;
    private Disposable orgDisplayDisposable;
    private Disposable regContactInfoDisposable;

    private AccountRegViewModel accountRegViewModel;
    private SplashViewModel splashViewModel;

    float lastScrollOffset = -9999;

    /**
     * Set by Hilt through SplashActivity_MembersInjector; used only when a homework link is opened
     * by a user who is not logged in.
     */
    @Inject
    HomeworkManager homeworkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failed init is swallowed so the splash layout still appears; onStart makes the same
        // call again.
        try {
            SecuredPreferenceStore.init(getApplicationContext(), new DefaultRecoveryHandler());
        } catch (Exception ex) {
            //retry next time
        }

        // Starts the remote config fetch without waiting for its result; the launch flow here does
        // not depend on it.
        FirebaseRemoteConfig.getInstance().fetchAndActivate();

        setContentView(R.layout.activity_splash);
        regButton = findViewById(R.id.sign_up_button);
        progressView = findViewById(R.id.progress);
        logoImageView = findViewById(R.id.logo_image);
        coverView = findViewById(R.id.cover_view);

        View waveImage = findViewById(R.id.wave);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) waveImage.getLayoutParams();
        // Saved once so every scroll position computes margins from the layout's original value
        // rather than the last value written.
        int originalWaveMarginRight = params.rightMargin;

        CobrandingInfo cobranding = OrganizationDisplayInfoService.sharedService().getLocalCachedCobrandingInfo();
        // The logo is replaced only when cached info exists, the Boolean flag is non-null and true
        // (checked before unboxing), and a logo URL is present.
        if (cobranding != null && cobranding.getCobranding_enabled() != null && cobranding.getCobranding_enabled() && cobranding.getFull_logo_image_url() != null) {
            // Clears the default logo so it is not shown while Glide loads the remote image.
            logoImageView.setImageDrawable(null);
            Glide.with(this).load(cobranding.getFull_logo_image_url()).into(logoImageView);
        }

        mPager = findViewById(R.id.viewpager);
        mPager.setPagingEnabled(true);

        OnboardingTutorialPagerAdapter pagerAdapter = new OnboardingTutorialPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position plus positionOffset gives a continuous offset; halfway from page 1 to
                // page 2 is 1.5.
                float offset = position + positionOffset;
                lastScrollOffset = offset;
                // Offsets 0 to 2 map to percent 0 to 1, moving margin from the right side to the
                // left: with an original right margin of 100 and offset 1.5, percent is 0.75, the
                // right margin becomes 25 and the left margin 75.
                float percent = offset / 2f;
                if (offset >= 0 && offset <= 2) {
                    params.rightMargin = (int) (originalWaveMarginRight - (percent * originalWaveMarginRight));
                    params.leftMargin = (int) (percent * originalWaveMarginRight);
                    waveImage.setLayoutParams(params);
                }
                // Re-runs the current page fragment's animation on every scroll callback.
                if (position < pagerAdapter.getCount()) {
                    ((OnboardingTutorialFragment) pagerAdapter.getItem(mPager.getCurrentItem())).animate();
                }

                // Keeps the button label in step with scrolling, so it shows the create-account
                // text on index 2 and "next" elsewhere.
                setRegButtonTitle();
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        TabLayout tabLayout = findViewById(R.id.tabDots);
        // The second argument makes the dot tabs refresh when the adapter's contents change.
        tabLayout.setupWithViewPager(mPager, true);

        // Handle password reset deeplinks and account validation support links
        accountRegViewModel = new ViewModelProvider(SplashActivity.this).get(AccountRegViewModel.class);
        // Both view models are scoped to this activity.
        splashViewModel = new ViewModelProvider(SplashActivity.this).get(SplashViewModel.class);
        // Receives the result of checkTokenValid, started in checkBranchAndNavigate. Each outcome
        // opens LoginActivity and finishes the splash: a valid token passes the verification and
        // the reset type, an invalid one only the type, and a network error neither.
        splashViewModel.getResetPasswordStatus().observe(this, resetPasswordStatus -> {
            if (resetPasswordStatus instanceof ResetPasswordStatus.Valid) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("com.mivinor.password.reset.PW_RESET_VERIFICATION", ((ResetPasswordStatus.Valid) resetPasswordStatus).getResetPasswordVerification());
                intent.putExtra("com.mivinor.password.reset.PW_RESET_TYPE", ((ResetPasswordStatus.Valid) resetPasswordStatus).getPasswordResetType());
                startActivity(intent);
                finish();
            }
            if (resetPasswordStatus instanceof ResetPasswordStatus.InValid) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("com.mivinor.password.reset.PW_RESET_TYPE", ((ResetPasswordStatus.InValid) resetPasswordStatus).getPasswordResetType() );
                startActivity(intent);
                finish();
            }
            if (resetPasswordStatus instanceof ResetPasswordStatus.NetworkError) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        });

        // LiveData may deliver null; only a non-null link sets the flag.
        accountRegViewModel.getValidationSupportLink().observe(this, validationSupportLink -> {
            if (validationSupportLink != null) {
                supportLinkAvailable = true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Repeats the onCreate init so a failure there is retried each time the activity starts
        // again.
        try {
            SecuredPreferenceStore.init(getApplicationContext(), new DefaultRecoveryHandler());
        } catch (Exception ex) {
            //retry next time
        }

        // The spinner, cover and logo stay visible until a route hides them or leaves the
        // activity.
        setSpinnerVisible(true);

        // Passes the launch URI, if any, so Branch can read link parameters; the result arrives in
        // branchReferralInitListener.
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(getIntent() != null ? getIntent().getData() : null).init();
    }

    /**
     * Routes the launch once Branch finishes, whether or not it reported an error; the error only
     * changes what is logged.
     */
    private final Branch.BranchReferralInitListener branchReferralInitListener = (object, error) -> {
        Log.d(TAG, "Branch onInitFinished");
        // Without a network, NoInternetActivity is opened and no route is chosen; this activity is
        // not finished.
        if (!hasInternet()) return;
        if (error == null) {
            Log.i(TAG + " BRANCH SDK", object.toString());
        } else {
            Log.i(TAG + " BRANCH SDK", error.getMessage());
        }
        // Order matters: an explicit logout beats deactivation, and both beat the launcher check
        // and the Branch data.
        if (getIntent().getBooleanExtra(EXTRA_LOGOUT, false)) {
            performLogout(false);
        } else if (getIntent().getBooleanExtra(EXTRA_DEACTIVATED, false)) {
            performLogout(true);
        } else if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
        } else {
            checkBranchData();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the Branch callback reads the new extras and data, then
        // re-inits the session for the new link.
        this.setIntent(intent);
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit();
    }

    private boolean hasInternet() {
        // Returns false after starting NoInternetActivity, leaving the caller to stop routing.
        if (!Utils.isNetworkAvailable(this)) {
            startActivity(new Intent(this, NoInternetActivity.class));
            return false;
        }
        return true;
    }

    private void checkBranchData() {
        // Only ever sets the flag to true; a false result leaves any earlier value in place.
        if (BranchHelper.getPointsExpireAlert()) NFDependencyHolder.INSTANCE.setPointsExpireAlert(true);
        HomeworkNotificationData homeworkNotificationData = BranchHelper.getBranchHomeworkNotificationData();
        // A homework link takes priority over normal navigation and is logged as a notification
        // start before the login check.
        if (homeworkNotificationData != null) {
            AnalyticLogger.INSTANCE.logEvent(
                    AnalyticEventName.activity_flow_start,
                    AnalyticContentType.email,
                    "notification_start",
                    homeworkNotificationData.getHomeworkType(),
                    homeworkNotificationData.getHashId(),
                    null);
            openHomeworkFromBranch(homeworkNotificationData);
        } else {
            // First-time users, with hasOpened false or absent, go to checkBranchAndNavigate
            // without skipping the tutorial; returning users get a login check first.
            boolean alreadyOpenedApp = getSharedPreferences("MivinorPreferences",
                    Context.MODE_PRIVATE).getBoolean("hasOpened",
                    false);

            if (alreadyOpenedApp) {
                handleNavigation();
            } else {
                checkBranchAndNavigate(false);
            }
        }

        // Set badge count to 1
        if (homeworkNotificationData != null) {
            // Sets a launcher badge count of 1 whenever a homework link was present.
            ShortcutBadger.applyCount(this, 1);
        }
    }

    private void performLogout(boolean deactivated) {
        // Credentials and cached service data are cleared before LoginActivity starts, so it
        // begins with no user state.
        LoginHelper.INSTANCE.clearLoginCredentials();
        clearServices();
        final Intent intent = new Intent(this, LoginActivity.class);
        // Forwards any homework data from the incoming intent; the value may be null.
        intent.putExtra(
                "com.mivinor.HOMEWORK_NOTIFICATION_DATA",
                (HomeworkNotificationData) getIntent().getSerializableExtra("com.mivinor.HOMEWORK_NOTIFICATION_DATA"));
        // Keeps the remember-me choice across the logout.
        if (LoginHelper.INSTANCE.getUserRequestsPermanentLogin())
            intent.putExtra("REMEMBER_ME_INTENT_EXTRA", true);

        if (deactivated) {
            intent.putExtra(EXTRA_DEACTIVATED, true);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Reached from checkBranchAndNavigate when the tutorial is not skipped; it hides the spinner,
     * cover and logo shown since onStart and enables paging.
     */
    private void setupTutorial() {
        setRegButtonTitle();
        mPager.setPagingEnabled(true);
        setSpinnerVisible(false);

        AnalyticLogger.INSTANCE.logEvent(
                AnalyticEventName.signup,
                AnalyticContentType.view_screen,
                SCREEN_ID,
                null,
                null);
    }

    private void setRegButtonTitle() {
        // Index 2 is treated as the last page, matching signUpTapped.
        if (mPager.getCurrentItem() != 2) {
            regButton.setText(getString(R.string.next));
        } else {
            regButton.setText(getString(R.string.splash_activity_create_account));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any of these may still be null when its call was never reached on this launch.
        if (isLoggedInDisposable != null) isLoggedInDisposable.dispose();
        if (loginDisposable != null) loginDisposable.dispose();
        if (userDisposable != null) userDisposable.dispose();
        if (orgDisplayDisposable != null) orgDisplayDisposable.dispose();
        if (regContactInfoDisposable != null) regContactInfoDisposable.dispose();
    }

    private void setSpinnerVisible(boolean visible) {
        // The three views always toggle together.
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
        logoImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the shared service singletons and the logged messages, so a later login does not
     * reuse the previous user's cached data.
     */
    private void clearServices() {
        PatientService.sharedService().clearService();
        VideoService.sharedService().clearService();
        JournalService.sharedService().clearService();
        SurveyService.sharedService().clearService();
        PushNotificationService.sharedService().clearService();
        SubjectiveMetricsService.sharedService().clearService();
        RewardPointsService.sharedService().clearService();
        GoogleFitService.sharedService().clearService();
        StreakService.sharedService().clearService();
        StatsService.sharedService().clearService();
        PdfService.sharedService().clearService();
        ResourceService.sharedService().clearService();
        UserEventService.sharedService().clearService();
        HealthService.sharedService().clearService();
        HomeworkV2Service.sharedService().clearService();
        OrganizationDisplayInfoService.sharedService().clearService();
        NFLog.INSTANCE.resetLoggedMessages();
    }

    private void handleNavigation() {
        // Any successful emission counts as logged in.
        isLoggedInDisposable = RestService
                .isLoggedIn()
                .subscribe(
                        n -> goToDashboard(null),
                        throwable -> {
                            // A connection failure opens ServerDownActivity without finishing this
                            // one.
                            if (throwable instanceof ConnectException) {
                                startActivity(new Intent(this, ServerDownActivity.class));
                            } else if (throwable instanceof ServerException) {
                                ServerException ex = (ServerException) throwable;
                                // 410 means this app version has to be updated
                                if (ex.getResponse().code() == 410) {
                                    setSpinnerVisible(false);
                                    showAppStorePrompt();
                                } else {
                                    // Other server errors fall back to a silent login only when
                                    // both stored values exist and either the organization or the
                                    // user asked for permanent login.
                                    String permanentRoleEmail = LoginHelper.INSTANCE.getPermanentRoleEmail();
                                    String permanentRolePassword = LoginHelper.INSTANCE.getPermanentRolePassword();
                                    if (permanentRoleEmail != null && permanentRolePassword != null
                                            && (LoginHelper.INSTANCE.getIsOrgPermanentLogin() || LoginHelper.INSTANCE.getUserRequestsPermanentLogin()))
                                        login(permanentRoleEmail, permanentRolePassword);
                                    else checkBranchAndNavigate(true);
                                }
                            } else {
                                // Any other error goes straight to LoginActivity, skipping the
                                // tutorial.
                                checkBranchAndNavigate(true);
                            }
                        }
                );
    }

    private void goToDashboard(HomeworkNotificationData homeworkNotificationData) {
        // Fetches the user and the org display info in parallel before leaving. Each request
        // leaves the group on both success and error, so one failure does not keep the dashboard
        // from opening.
        DispatchGroup dispatchGroup = new DispatchGroup();
        dispatchGroup.enter();
        userDisposable = PatientService
                .sharedService()
                .getUser(true, true)
                .subscribe(
                        patient -> {
                            dispatchGroup.leave();
                        },
                        t -> {
                            dispatchGroup.leave();
                        }
                );
        dispatchGroup.enter();
        orgDisplayDisposable = OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(null, null).subscribe(
                organizationDisplayInfo -> {
                    dispatchGroup.leave();
                },
                throwable -> {
                    dispatchGroup.leave();
                }
        );
        dispatchGroup.notify(
                () -> {
                    Intent intent = new Intent(this, DashboardTabBarActivity.class);
                    //clears the activity stack
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Null when called from handleNavigation or login; carries the homework when
                    // the launch came from a link.
                    intent.putExtra("com.mivinor.HOMEWORK_NOTIFICATION_DATA", homeworkNotificationData);
                    startActivity(intent);
                    finish();
                    // The notify callback's type expects a return value; nothing uses it.
                    return null;
                }
        );
    }

    private void openHomeworkFromBranch(HomeworkNotificationData homeworkNotificationData) {
        // The same login check as handleNavigation, but the homework data travels on to the
        // dashboard or LoginActivity.
        isLoggedInDisposable = RestService
                .isLoggedIn()
                .subscribe(
                        n -> { // user is logged in
                            goToDashboard(homeworkNotificationData);
                        },
                        e -> { // user is not logged in
                            if (e instanceof ServerException) {
                                ServerException ex = (ServerException) e;
                                // An outdated app version takes priority over opening the
                                // homework.
                                if (ex.getResponse().code() == 410) {
                                    setSpinnerVisible(false);
                                    showAppStorePrompt();
                                } else if (homeworkManager
                                        .isAvailableWhileLoggedOut(homeworkNotificationData.getHomeworkType())
                                ) {
                                    setSpinnerVisible(false);
                                    homeworkManager.openHomeworkFromNotificationLoggedOut(homeworkNotificationData, v -> finish(), SplashActivity.this);
                                } else {
                                    // Server errors for types that need login, and all non-server
                                    // errors, log a denial and send the homework data to
                                    // LoginActivity.
                                    logHwDenied(homeworkNotificationData);
                                    checkBranchAndNavigate(true, homeworkNotificationData);
                                }
                            } else {
                                logHwDenied(homeworkNotificationData);
                                checkBranchAndNavigate(true, homeworkNotificationData);
                            }
                        }
                );
    }

    private void logHwDenied(HomeworkNotificationData homeworkNotificationData) {
        // Skips logging when there is no data or no hash id.
        if (
                homeworkNotificationData != null
                && homeworkNotificationData.getHashId() != null) {
            AnalyticLogger.INSTANCE.logEvent(
                    AnalyticEventName.logged_out_homework_denied,
                    homeworkNotificationData.getHashId(),
                    null,
                    homeworkNotificationData.getHomeworkType(),
                    null);
        }
    }

    /**
     * ForceUpdateActivity replaces this one; callers hide the spinner first.
     */
    private void showAppStorePrompt() {
        startActivity(new Intent(this, ForceUpdateActivity.class));
        finish();
    }

    /**
     * Silent login with the stored permanent credentials.
     */
    private void login(String email, String password) {
        loginDisposable = RestService
                .newLogin(email, password, this)
                .subscribe(
                        result -> {
                            // SUCCESS opens the dashboard and FAILURE_APP_VERSION the update
                            // screen; any other result, or an error, opens LoginActivity without
                            // the tutorial.
                            switch (result.getResult()) {
                                case SUCCESS:
                                    goToDashboard(null);
                                    return;
                                case FAILURE_APP_VERSION:
                                    setSpinnerVisible(false);
                                    showAppStorePrompt();
                                    return;
                                default:
                                    checkBranchAndNavigate(true);
                                    return;
                            }
                        },
                        throwable -> {
                            checkBranchAndNavigate(true);
                        }
                );
    }

    private void checkBranchAndNavigate(boolean skipTutorial) {
        checkBranchAndNavigate(skipTutorial, null);
    }

    /**
     * skipTutorial decides whether a launch without a token ends in LoginActivity (true) or the
     * onboarding pager (false).
     */
    private void checkBranchAndNavigate(boolean skipTutorial, HomeworkNotificationData homeworkNotificationData) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("com.mivinor.HOMEWORK_NOTIFICATION_DATA", homeworkNotificationData);

        JSONObject sessionParams = Branch.getInstance().getLatestReferringParams();

        Log.d(TAG, "sessionParams: " + sessionParams.toString());
        String token;
        try {
            // JSONObject.getString throws when the key is missing, so a link without a token or
            // without "~feature" lands in the catch and continues to the access-code checks.
            token = sessionParams.getString("token");
            if (token != null) {
                ResetPasswordType passwordResetType;
                // The ~feature value picks the reset type: one specific value means EMAIL and
                // anything else means TEXT.
                if (sessionParams.getString("~feature").equals("Email SendGrid")) {
                    passwordResetType = ResetPasswordType.EMAIL;
                } else {
                    passwordResetType = ResetPasswordType.TEXT;
                }
                // The result arrives through the resetPasswordStatus observer in onCreate, which
                // opens LoginActivity; nothing else happens here.
                splashViewModel.checkTokenValid(token, passwordResetType);
                return;
            }
        } catch (Exception ex) {
            Log.d("BRANCH SDK", "$marketing_title not avail");
        }

        String accessCode = BranchHelper.getAccessCode();
        String unitHashId = BranchHelper.getUnitHashId();
        String orgHashId = BranchHelper.getOrgHashId();

        // A unit or org hash from the link marks the login screen as registering with an access
        // code.
        if (unitHashId != null || orgHashId != null) {
            intent.putExtra("com.mivinor.activities.REGISTER_WITH_ACCESS_CODE", true);
        }

        if (accessCode != null) {
            // Asks the server about the access code. An already-registered code adds
            // HAS_REGISTERED for LoginActivity; otherwise skipTutorial adds the access-code flag,
            // and without it the tutorial shows. On error the intent is used as built.
            regContactInfoDisposable = PatientService.sharedService().getRegContactInfo(accessCode).subscribe(
                    regContactInfo -> {
                        if (regContactInfo.getHas_registered()){
                            intent.putExtra("com.mivinor.activities.HAS_REGISTERED",true);
                            startActivity(intent);
                            finish();
                        }else if (skipTutorial){
                            intent.putExtra("com.mivinor.activities.REGISTER_WITH_ACCESS_CODE", true);
                            startActivity(intent);
                            finish();
                        }else {
                            setupTutorial();
                        }
                    },
                    throwable -> {
                        if (skipTutorial) {
                            startActivity(intent);
                            finish();
                        } else {
                            setupTutorial();
                        }
                    }
            );
        } else if (skipTutorial) {
            startActivity(intent);
            finish();
        } else {
            setupTutorial();
        }
    }

    /**
     * Bound to the sign-up button: below index 2 it moves forward one page, and on index 2 it
     * opens registration.
     */
    public void signUpTapped(View view) {
        int pagerIndex = mPager.getCurrentItem();

        if (pagerIndex == 2) {
            goToRegistration();
        } else {
            setRegButtonTitle();
            mPager.setCurrentItem(pagerIndex + 1);
        }
    }

    /**
     * Starts RegistrationActivity without finishing, so going back returns here.
     */
    private void goToRegistration() {
        AnalyticLogger.INSTANCE.logEvent(
                "select_content",
                "registration",
                screenId,
                "next",
                null);

        startActivity(new Intent(this, RegistrationActivity.class));
    }

    /**
     * The login button reuses the launch routing with the tutorial skipped, so a pending token or
     * access code from the link still applies.
     */
    public void loginTapped(View view) {
        AnalyticLogger.INSTANCE.logEvent(
                "select_content",
                "registration",
                screenId,
                "exited",
                null);

        checkBranchAndNavigate(true);
    }
}
