/*
 * Hosts the login screen that checks typed or biometric credentials and then routes the user to
 * the next screen. onCreate handles the launch intent first, which may request password-reset
 * routing, registration, cobranding, a deactivated-account dialog, remember-me or crisis
 * resources. It then wires the form so that the login button, the keyboard's Done action or a
 * successful biometric prompt all call attemptLogin. attemptLogin validates the input, subscribes
 * to RestService.newLogin and branches on the result code. On success, handlePostLogin stores
 * credentials, may detour through TouchIdActivity, and then calls navigatePostLogin. The shared
 * fields wentToBrowser and user carry state across leaving and coming back to the activity.
 */
package com.mivinor.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavDeepLinkBuilder;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivinor.MivinorApplication;
import com.mivinor.R;
import com.mivinor.crisisresources.CrisisActivity;
import com.mivinor.crisisresources.NLPCrisisFlutterActivity;
import com.mivinor.dialogs.ButtonInfo;
import com.mivinor.dialogs.ClickableText;
import com.mivinor.dialogs.EmailButtonInfo;
import com.mivinor.dialogs.ImageInfo;
import com.mivinor.dialogs.NFCustomDialog;
import com.mivinor.dialogs.PopupModalDialog;
import com.mivinor.enums.ResetPasswordType;
import com.mivinor.helpers.AnalyticContentType;
import com.mivinor.helpers.AnalyticEventName;
import com.mivinor.helpers.AnalyticFieldName;
import com.mivinor.helpers.AnalyticLogger;
import com.mivinor.helpers.ConnectivityHelper;
import com.mivinor.helpers.CustomTypefaceSpan;
import com.mivinor.helpers.LDFlagType;
import com.mivinor.helpers.LaunchDarklyHelper;
import com.mivinor.helpers.NFNetworkConstants;
import com.mivinor.helpers.StoreReviewHelper;
import com.mivinor.helpers.Utils;
import com.mivinor.helpers.ViewExtensionsKt;
import com.mivinor.helpers.env.EnvSelectorFlutterActivity;
import com.mivinor.homework.HomeworkNotificationData;
import com.mivinor.login.LoginHelper;
import com.mivinor.models.CobrandingInfo;
import com.mivinor.models.User;
import com.mivinor.password.forgot.ForgotPasswordActivity;
import com.mivinor.password.reset.ResetPasswordActivity;
import com.mivinor.registration.RegistrationActivity;
import com.mivinor.services.OrganizationDisplayInfoService;
import com.mivinor.services.ResetPasswordVerification;
import com.mivinor.services.RestService;
import com.mivinor.views.CoverView;
import com.mivinor.views.NFEditText;

import devliving.online.securedpreferencestore.DefaultRecoveryHandler;
import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class LoginActivity extends Hilt_LoginActivity {

    /**
     * Intent extra keys read in onCreate. HAS_REGISTERED shows the post-registration banner and
     * close button, DEACTIVATED opens the deactivated dialog, REGISTER_WITH_ACCESS_CODE jumps
     * straight to registration, and REMEMBER_ME pre-ticks the remember-me box.
     */
    public static final String HAS_REGISTERED_INTENT_EXTRA = "com.mivinor.activities.HAS_REGISTERED";
    public static final String EXTRA_DEACTIVATED = "com.mivinor.activities.DEACTIVATED";
    public static final String REGISTER_WITH_ACCESS_CODE = "com.mivinor.activities.REGISTER_WITH_ACCESS_CODE";
    public static final String REMEMBER_ME_INTENT_EXTRA = "REMEMBER_ME_INTENT_EXTRA";

    /**
     * Screen identifier passed to every analytics event sent from this activity.
     */
    private static final String SCREEN_ID = "login";

    /**
     * Field injected through the generated Hilt_LoginActivity base class. It is first used when a
     * login succeeds.
     */
    @Inject
    StoreReviewHelper storeReviewHelper;

    // UI references.
    private NFEditText mEmailView;
    private EditText mPasswordView;
    private ImageView cobrandingImage;
    private TextView title;
    private LinearLayout hasRegisteredLayout;
    private View coverView;
    private Button closeButton;
    private Button loginButton;
    private ImageView rememberMeButton;
    private TextView mPasswordMessage;
    private TextInputLayout passwordInputLayout;
    private CardView passwordCardView;

    /**
     * Assigned in onCreate, but navigatePostLogin reopens the same preferences file instead of
     * using this field.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Both are built only by setupBioIdPrompt, which runs only if biometric login is enabled. They
     * stay null otherwise, and showBioIdPrompt checks for that.
     */
    private BiometricPrompt bioPrompt;
    private BiometricPrompt.PromptInfo bioPromptInfo;
    /**
     * Holds only the most recent login subscription, so onDestroy can dispose of it.
     */
    private Disposable loginDisposable;

    /**
     * Set when the user leaves for a browser or an email client from a dialog. On the next
     * onResume it makes the screen log out instead of staying on the form.
     */
    private boolean wentToBrowser = false;

    /**
     * Counts taps on the logo image. The fifteenth tap opens the environment selector and resets
     * the count.
     */
    private int envSelectorCounter = 0;

    /**
     * Holds the logged-in user while TouchIdActivity is open, so onActivityResult can finish the
     * navigation. It is cleared right after use.
     */
    private User user;

    /**
     * Result of the last typed password's complexity check. setDefaultLoginMessage reads it to
     * choose the requirements message over the credentials message. The biometric path never
     * updates it.
     */
    private boolean passedPasswordComplexity = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        try {
            // Initialises the encrypted store before any getSharedInstance call in this class. Any
            // exception is swallowed, so the screen still opens if init fails.
            SecuredPreferenceStore.init(getApplicationContext(), new DefaultRecoveryHandler());
        } catch (Exception e) {
            //no-op
        }
        sharedPreferences = getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE);

        // Set up the login form.
        mEmailView = findViewById(R.id.email_edit_text);
        mPasswordView = findViewById(R.id.password_edit_text);
        mPasswordMessage = findViewById(R.id.password_invalid_message);
        cobrandingImage = findViewById(R.id.cobranding_logo);
        coverView = findViewById(R.id.cover_view);
        loginButton = findViewById(R.id.login_button);
        rememberMeButton = findViewById(R.id.remember_me_image);
        title = findViewById(com.hbb20.R.id.title);
        hasRegisteredLayout = findViewById(R.id.has_registered_layout);
        closeButton = findViewById(R.id.close_button);
        ConstraintLayout registerLayout = findViewById(R.id.register_constraint_layout);
        LinearLayout rememberMeLayout = findViewById(R.id.remember_me_layout);
        passwordCardView = findViewById(R.id.password_cardview);
        passwordInputLayout = findViewById(R.id.password_text_input_layout);
        // The remember-me row toggles the checkbox image rather than the image handling its own
        // taps.
        rememberMeLayout.setOnClickListener(l -> rememberMeTapped());

        //Reset Password
        ResetPasswordVerification passwordVerification =
                (ResetPasswordVerification) getIntent().getSerializableExtra(
                        "com.mivinor.password.reset.PW_RESET_VERIFICATION"
                );

        // Both reset extras are optional. Routing happens only when a reset type is present.
        ResetPasswordType resetPasswordType =
                (ResetPasswordType) getIntent().getSerializableExtra(
                        "com.mivinor.password.reset.PW_RESET_TYPE"
                );

        if (resetPasswordType != null) {
            // A type without a verification object means the reset token could not be used. The
            // user is deep-linked back into the forgot-password graph with BUNDLE_TOKEN_EXPIRED
            // set to true.
            if (passwordVerification == null) {
                NavDeepLinkBuilder navBuilder = new NavDeepLinkBuilder(this)
                        .setComponentName(ForgotPasswordActivity.class)
                        .setGraph(R.navigation.forgot_pw_navigation);


                Bundle pwArgs = new Bundle();
                pwArgs.putBoolean("BUNDLE_TOKEN_EXPIRED", true);
                navBuilder.setArguments(pwArgs);

                // Only EMAIL and TEXT have destination fragments. Any other enum value throws here
                // and crashes onCreate.
                switch (resetPasswordType) {
                    case EMAIL:
                        navBuilder.setDestination(R.id.emailResetFragment);
                        break;
                    case TEXT:
                        navBuilder.setDestination(R.id.textResetFragment);
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + resetPasswordType);
                }

                try {
                    // Sending the PendingIntent launches ForgotPasswordActivity at the chosen
                    // fragment. A cancelled intent is only logged, and the login form stays.
                    navBuilder.createPendingIntent().send();
                } catch (PendingIntent.CanceledException e) {
                    Log.d("LoginActivity", e.getMessage());
                }
            } else {
                // With both extras present, the reset continues in ResetPasswordActivity. This
                // activity is not finished, so it stays underneath.
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                intent.putExtra("com.mivinor.password.reset.PW_RESET_VERIFICATION", passwordVerification);
                intent.putExtra("com.mivinor.password.reset.PW_RESET_TYPE", resetPasswordType);
                startActivity(intent);
            }
        }

        if (getIntent().getBooleanExtra(REGISTER_WITH_ACCESS_CODE, false)) {
            // Opens registration immediately. The rest of onCreate still runs, so the login form
            // is ready if the user returns.
            registerTapped(registerLayout);
        }

        // Hidden by default and shown only by the cobranding branch below. A just-registered
        // launch never shows a logo.
        cobrandingImage.setVisibility(View.INVISIBLE);

        if (getIntent().getBooleanExtra(HAS_REGISTERED_INTENT_EXTRA, false)) {
            hasRegisteredLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            CobrandingInfo info = OrganizationDisplayInfoService.sharedService().getLocalCachedCobrandingInfo();

            if (info != null) {
                // The enabled flag is a nullable Boolean. Checking for null first avoids an
                // unboxing NullPointerException. The logo and the smaller "log in" title appear
                // only when the flag is true and a logo URL exists.
                if (info.getCobranding_enabled() != null && info.getCobranding_enabled()) {
                    if (info.getFull_logo_image_url() != null) {
                        title.setText(getString(R.string.login_activity_log_in));
                        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.twenty_font));
                        cobrandingImage.setVisibility(View.VISIBLE);
                        Glide.with(this).load(info.getFull_logo_image_url()).into(cobrandingImage);
                    }
                }
            }
        }

        if (getIntent().getBooleanExtra(EXTRA_DEACTIVATED, false)) {
            handleAccountDeactivated();
        }

        if (getIntent().getBooleanExtra(REMEMBER_ME_INTENT_EXTRA, false)) {
            // The checkbox starts unselected, so this single toggle leaves remember-me ticked.
            rememberMeTapped();
        }

        if (getIntent().getBooleanExtra("nlp_crisis", false)) {
            Intent crisisIntent;
            // A feature flag picks the crisis screen. Only the newer variant gets the homework
            // hash id and auth code forwarded from the launch intent.
            if (LaunchDarklyHelper.INSTANCE.useNewVariant(LDFlagType.HAS_FLUTTER_CRISIS_RESOURCES_RELEASE)) {
                crisisIntent = new Intent(this, NLPCrisisFlutterActivity.class);
                crisisIntent.putExtra("hw_hash_id", getIntent().getStringExtra("hw_hash_id"));
                crisisIntent.putExtra("auth_code", getIntent().getStringExtra("auth_code"));
            } else {
                crisisIntent = new Intent(this, CrisisActivity.class);
            }
            startActivity(crisisIntent);
        }

        addTextWatchers();

        // Pressing Done on the keyboard logs in directly. Unlike the button, it does not disable
        // the login button first.
        mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == EditorInfo.IME_ACTION_DONE) {
                attemptLogin(false);
                return true;
            }
            return false;
        });

        loginButton.setOnClickListener((view) -> {
            // Disabled to stop repeat taps while a request runs. Every failure path turns it back
            // on, mostly through setSpinnerVisible(false).
            loginButton.setEnabled(false);
            updateLoginDescription(false);
            attemptLogin(false);
        });

        // The biometric row and prompt exist only when the user has turned biometric login on.
        // onResume then shows the prompt automatically.
        if (Utils.userEnabledBioIdForMiviNor(this)) {
            ConstraintLayout touchIdLayout = findViewById(R.id.login_touch_id_layout);
            touchIdLayout.setVisibility(View.VISIBLE);
            touchIdLayout.setOnClickListener((view) -> {
                showBioIdPrompt();
            });
            setupBioIdPrompt();
        }

        // Prefills the email from the encrypted store. setText fires the text watcher, so the
        // button state updates as well.
        String email = SecuredPreferenceStore.getSharedInstance().getString("permanentRoleEmail", null);
        if (email != null) {
            mEmailView.setText(email);
        }

        // Logged once per onCreate to record that the screen was viewed.
        AnalyticLogger.INSTANCE.logEvent(
                AnalyticEventName.signup,
                AnalyticContentType.view_screen,
                SCREEN_ID,
                null,
                null
        );
    }

    /**
     * Builds the prompt once and keeps it in the fields for showBioIdPrompt. The callback runs on
     * the main executor, so it can show toasts and start login directly.
     */
    private void setupBioIdPrompt() {
        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptInfoBuilder.setTitle(getString(R.string.login_activity_title));
        promptInfoBuilder.setSubtitle(getString(R.string.login_activity_use_biometric_id_to_log_in));
        promptInfoBuilder.setNegativeButtonText(getString(R.string.login_activity_cancel_button_text));

        bioPromptInfo = promptInfoBuilder.build();

        Executor executor = ContextCompat.getMainExecutor(this);

        BiometricPrompt.AuthenticationCallback bioPromptCallback = new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // ERROR_NEGATIVE_BUTTON means the user pressed Cancel, so no failure toast is
                // shown for that case. Every other error shows one.
                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    android.widget.Toast.makeText(getApplicationContext(),
                            getString(R.string.login_activity_biometric_failed),
                            android.widget.Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // A successful biometric check logs in with the credentials kept in the encrypted
                // store rather than the typed fields.
                attemptLogin(true);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // Called for each rejected biometric attempt while the prompt stays open, so it
                // can toast more than once.
                android.widget.Toast.makeText(getApplicationContext(), getString(R.string.login_activity_biometric_failed),
                        android.widget.Toast.LENGTH_SHORT).show();
            }
        };

        bioPrompt = new BiometricPrompt(this, executor, bioPromptCallback);
    }


    /**
     * Keeps the accessibility description in step with the enabled state. Every setEnabled call on
     * the login button in this class is paired with it.
     */
    private void updateLoginDescription(Boolean isEnabled) {
        loginButton.setContentDescription(
                isEnabled ? getString(R.string.login_activity_login_button_active)
                        : getString(R.string.login_activity_login_button_inactive));
    }

    /**
     * Both fields share one watcher, so a change to either one re-evaluates the pair.
     */
    private void addTextWatchers() {
        TextWatcher loginViewTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when the email passes Utils.isEmailValid and the
                // password is non-empty. For example, a valid email with an empty password leaves
                // it disabled.
                if (Utils.isEmailValid(mEmailView.getText().toString())  && !TextUtils.isEmpty(mPasswordView.getText().toString())) {
                    loginButton.setEnabled(true);
                    updateLoginDescription(true);
                } else {
                    loginButton.setEnabled(false);
                    updateLoginDescription(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mEmailView.addTextChangedListener(loginViewTextWatcher);
        mPasswordView.addTextChangedListener(loginViewTextWatcher);

        // Raises the password card by 4dp while the field has focus and flattens it when focus
        // leaves.
        mPasswordView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                passwordCardView.setCardElevation(ViewExtensionsKt.dpToPx(4.0f, this));
            } else {
                passwordCardView.setCardElevation(ViewExtensionsKt.dpToPx(0.0f, this));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Re-run on every resume, in case the store was not ready when onCreate ran. Failures
            // are ignored here too.
            SecuredPreferenceStore.init(getApplicationContext(), new DefaultRecoveryHandler());
        } catch (Exception e) {
            //no-op
        }
        // Coming back from the browser or email client opened by a dialog ends the session through
        // SplashActivity rather than returning to the form.
        if (wentToBrowser) {
            logout();
        }
        // Shows the biometric prompt on every resume. showBioIdPrompt does nothing unless
        // biometrics are enabled and the prompt was built.
        showBioIdPrompt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing of the subscription stops the login result from reaching this destroyed
        // activity.
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
    }

    /**
     * Hidden tap counter on the logo. Taps 1 to 14 only count up, and tap 15 opens the selector
     * with request code 1 and resets the count to 0.
     */
    public void nfLoginImageClicked(View v) {
        envSelectorCounter++;

        if(envSelectorCounter > 14) {
            envSelectorCounter = 0;
            Intent intent = new Intent(LoginActivity.this, EnvSelectorFlutterActivity.class);
            startActivityForResult(intent,1);
        }
    }

    @Override
    public void onBackPressed() {
        //Back navigation is disabled on this screen
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two callers use this method: the environment selector with request code 1, and
        // TouchIdActivity with its REQUEST_CODE.
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the environment selector.
        if (requestCode == 1) {
            if(resultCode == Activity.RESULT_OK){
                String chosenEnv = data.getStringExtra("ENV_PICKER_ENV");
                String username = data.getStringExtra("ENV_PICKER_USER");
                String password = data.getStringExtra("ENV_PICKER_PASS");

                //Store the selected environment in NFNetworkConstants
                NFNetworkConstants.setUrl(chosenEnv);
                //send a broadcast notifying all interested services that the Api url has been updated
                LocalBroadcastManager.getInstance(MivinorApplication.getAppContext()).sendBroadcast(new Intent("urlUpdated"));

                // The selector may also return test credentials. They prefill the form only when
                // both are present.
                if (username != null && password != null) {
                    mEmailView.setText(username);
                    mPasswordView.setText(password);
                }
           }
        } else if (requestCode == TouchIdActivity.REQUEST_CODE) {
            // TouchIdActivity was opened mid-login. Its result code is ignored, and navigation
            // continues with the user saved by handlePostLogin.
            navigatePostLogin(user);
            user = null;
        }
    }

    /**
     * Public method taking a View, likely bound from the layout. It skips the button disabling
     * that the click listener does.
     */
    public void loginButtonClicked(View v) {
        attemptLogin(false);
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin(boolean useBioId) {
        // The network check runs first, so an offline tap shows a dialog and re-enables the button
        // without reading the form.
        SecuredPreferenceStore store = SecuredPreferenceStore.getSharedInstance();

        if (!ConnectivityHelper.isNetworkAvailable(this)) {
            showNetworkPrompt();
            loginButton.setEnabled(true);
            updateLoginDescription(true);
            return;
        }

        String email;
        String password;

        // The biometric path takes its credentials from the encrypted store and skips all form
        // validation and the complexity check.
        if (useBioId) {
            email = store.getString("email", null);
            password = store.getString("password", null);
        } else {
            // Reset errors.
            mEmailView.setError(null);
            mPasswordView.setError(null);

            // Store values at the time of the login attempt.
            email = mEmailView.getText().toString();
            password = mPasswordView.getText().toString();
            // Only affects which error message is shown later. A password failing the check is
            // still sent to the server.
            passedPasswordComplexity = checkPasswordComplexity(password);

            boolean cancel = false;
            View focusView = null;

            // Check for a valid email address.
            if (TextUtils.isEmpty(email)) {
                mEmailView.setError(getString(R.string.error_field_required));
                focusView = mEmailView;
                cancel = true;
            } else if (TextUtils.isEmpty(password)) {
                mPasswordView.setError(getString(R.string.error_invalid_password));
                focusView = mPasswordView;
                cancel = true;
            }
            else if (!Utils.isEmailValid(email)) {
                mEmailView.setError(getString(R.string.error_invalid_email));
                focusView = mEmailView;
                cancel = true;
            }

            if (cancel) {
                loginButton.setEnabled(true);
                updateLoginDescription(true);
                // There was an error; don't attempt login and focus the first
                // form field with an error.
                focusView.requestFocus();
                return;
            }
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard so it does not cover the spinner and the result messages.
        imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);

        setSpinnerVisible(true);

        // The effectively-final copies let the success lambda pass the credentials to
        // handlePostLogin.
        final String finalEmail = email;
        final String finalPassword = password;

        // Saves the attempted credentials before the request returns, so they are stored whether
        // or not the login succeeds.
        store.edit().putString("last_logged_in_email", email).apply();
        store.edit().putString("last_logged_in_password", password).apply();

        // Clears any earlier error message before the new attempt.
        mPasswordMessage.setVisibility(View.GONE);
        loginDisposable = RestService.newLogin(email, password, this).subscribe(
                result -> {

                    switch (result.getResult()) {
                        case SUCCESS:
                            // The spinner stays up on success, because the next screen or dialog
                            // replaces this view.
                            storeReviewHelper.storeRegistrationTimestampAndResetStage(result.getUser());
                            // Handle successful login
                            handlePostLogin(finalEmail, finalPassword, result.getUser());
                            break;
                        case ACCOUNT_DISABLED:
                            setSpinnerVisible(false);
                            showDisabledView();
                            break;
                        case REQUIRES_PAYMENT:
                            setSpinnerVisible(false);
                            handleRequiresPayment();
                            break;
                        case ACCOUNT_DEACTIVATED:
                            setSpinnerVisible(false);
                            handleAccountDeactivated();
                            break;
                        case FAILURE_INVALID_CREDENTIALS:
                        case FAILURE_OTHER:
                            int attempts = result.getAttempts();
                            setSpinnerVisible(false);
                            // A count from 1 to 3 shows the message that offers a reset-password
                            // link. A count of 0, or 4 and above, falls back to the default
                            // message. For example, 2 gives the formatted "tries" text with 2
                            // filled in.
                            if (attempts > 0 && attempts < 4) {
                                setLimitLoginMessage(attempts);
                            } else {
                                setDefaultLoginMessage();
                            }
                            break;
                        case FAILURE_APP_VERSION:
                            setSpinnerVisible(false);
                            // The app version was rejected. ForceUpdateActivity is opened, and
                            // this activity is not finished.
                            Intent intent = new Intent(this, ForceUpdateActivity.class);
                            startActivity(intent);
                    }
                },
                error -> {
                    // A refused connection is treated as the server being unavailable.
                    // ServerDownActivity opens and the spinner is left as it is.
                    if (error instanceof ConnectException) {
                        Intent deployingIntent = new Intent(this, ServerDownActivity.class);
                        startActivity(deployingIntent);
                    } else {
                        setSpinnerVisible(false);
                        setDefaultLoginMessage();
                    }
                });
    }

    /**
     * Builds a three-part message whose middle part is styled as a link. Tapping the text opens
     * the resources web page in a browser.
     */
    private void handleAccountDeactivated() {
        Spannable descriptionSpan1 = Utils.applyTextFont(
                LoginActivity.this,
                "We care about your mental health, so we created this",
                R.font.proxima_nova_reg
        );

        Spannable descriptionSpan2 = Utils.applyTextAttributes(
                LoginActivity.this,
                " Resources Page",
                R.font.proxima_nova_semibold,
                16.0f,
                R.color.hyperlinks
        );

        Spannable descriptionSpan3 = Utils.applyTextFont(
                LoginActivity.this,
                " that you can still use any time. We wish you the best on your wellness journey!",
                R.font.proxima_nova_reg
        );

        ClickableText clickableText = new ClickableText(
                TextUtils.concat(descriptionSpan1, descriptionSpan2, descriptionSpan3),
                () -> {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://www.app-vendor.example/resources/client-resources/")
                    );
                    startActivity(intent);
                    return null;
                }
        );

        // OK and dismissing both log out. The email-support button sets wentToBrowser, so
        // returning here logs out in onResume.
        PopupModalDialog dialog = new PopupModalDialog(
                this,
                getString(R.string.login_account_deactivated),
                null,
                clickableText,
                //Use deactivated image
                new ImageInfo(getDrawable(R.drawable.ic_deactivated_account), 60f, 60f),
                new ButtonInfo(getString(R.string.login_activity_ok), () -> {
                    logout();
                    return null;
                }),
                //Email support
                new EmailButtonInfo(this, () -> {
                    wentToBrowser = true;
                    return null;
                }),
                () -> {
                    logout();
                    return null;
                }
        );
        dialog.show();
    }

    /**
     * Returns true only for at least 8 characters, at least one character changed by toLowerCase,
     * at least one changed by toUpperCase, and a digit. "Passw0rd" passes. "password1" fails
     * because it equals its lower-case form, and "Pass1" fails on length.
     */
    private boolean checkPasswordComplexity(String password) {
        if (password.length() < 8) {
            return false;
        }
        if (password.equals(password.toLowerCase())) {
            return false;
        }
        if (password.equals(password.toUpperCase())) {
            return false;
        }
        // matches() must match the whole string, so the leading and trailing .* let the digit
        // appear anywhere.
        Pattern p = Pattern.compile(".*\\d.*"); // correct pattern for one (or more) digits
        Matcher m = p.matcher(password);        // get a matcher object
        if (!m.matches()) {
            return false;
        }

        return true;
    }

    private void setDefaultLoginMessage() {
        // A password that failed the complexity check shows the requirements text instead of the
        // credentials message.
        if (!passedPasswordComplexity) {
            setWrongFormatLoginMessage();
        } else {
            // Builds a bold part and a regular part, each with the same grey and 14dp size, then
            // joins them into one message. Both fields are switched to the error background.
            final Spannable boldPart = new SpannableString(getString(R.string.login_check_email_password));
            final Spannable regularPart = new SpannableString(getString(R.string.login_activity_try_again));
            //Bold part
            Typeface typeface = ResourcesCompat.getFont(this, R.font.proxima_nova_bold);
            boldPart.setSpan(
                    new ForegroundColorSpan(getColor(R.color.newBrandGrey7)),
                    0,
                    boldPart.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            boldPart.setSpan(
                    new CustomTypefaceSpan(typeface),
                    0,
                    boldPart.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            boldPart.setSpan(
                    new AbsoluteSizeSpan(ViewExtensionsKt.dpToPx(14.0f, this)),
                    0,
                    boldPart.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            //Regular part
            Typeface typefaceRegular = ResourcesCompat.getFont(this, R.font.proxima_nova_reg);
            regularPart.setSpan(
                    new ForegroundColorSpan(getColor(R.color.newBrandGrey7)),
                    0,
                    regularPart.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            regularPart.setSpan(
                    new CustomTypefaceSpan(typefaceRegular),
                    0,
                    regularPart.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            regularPart.setSpan(
                    new AbsoluteSizeSpan(ViewExtensionsKt.dpToPx(14.0f, this)),
                    0,
                    regularPart.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            mPasswordMessage.setText(TextUtils.concat(boldPart, regularPart), TextView.BufferType.SPANNABLE);
            mPasswordMessage.setVisibility(View.VISIBLE);
            mEmailView.setBackgroundResource(R.drawable.edit_text_error_state);
            mPasswordView.setBackgroundResource(R.drawable.edit_text_error_state);
        }
    }

    private void setLimitLoginMessage(int attempts) {
        String attemptsMessageRaw;

        // A count of 1 uses a fixed string. Any other count is formatted into the plural string.
        if (attempts == 1) {
            attemptsMessageRaw = getString(R.string.login_activity_invalid_tries_message);
        } else {
            attemptsMessageRaw = String.format(
                    getString(R.string.login_activity_invalid_tries),
                    attempts
            );
        }

        final Spannable attemptsMessage = new SpannableString(attemptsMessageRaw);
        final Spannable resetPasswordLink = new SpannableString(getString(R.string.login_activity_reset_password));
        //Bold part
        Typeface typeface = ResourcesCompat.getFont(this, R.font.proxima_nova_bold);
        Typeface typefaceRegular = ResourcesCompat.getFont(this, R.font.proxima_nova_reg);
        attemptsMessage.setSpan(
                new ForegroundColorSpan(getColor(R.color.newBrandGrey7)),
                0,
                attemptsMessage.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The bold face covers indexes 0 to 8 and the regular face starts at index 10. The
        // character at index 9 keeps only the colour and size spans. The text must be at least 10
        // characters long for these ranges.
        attemptsMessage.setSpan(
                new CustomTypefaceSpan(typeface),
                0,
                9,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        attemptsMessage.setSpan(
                new CustomTypefaceSpan(typefaceRegular),
                10,
                attemptsMessage.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        attemptsMessage.setSpan(
                new AbsoluteSizeSpan(ViewExtensionsKt.dpToPx(14.0f, this)),
                0,
                attemptsMessage.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        //Reset Password link
        Typeface typefaceLink = ResourcesCompat.getFont(this, R.font.proxima_nova_reg);
        // The reset-password text gets the hyperlink colour. The click listener added below covers
        // the whole message, not just this part.
        resetPasswordLink.setSpan(
                new ForegroundColorSpan(getColor(R.color.hyperlinks)),
                0,
                resetPasswordLink.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        resetPasswordLink.setSpan(
                new CustomTypefaceSpan(typefaceLink),
                0,
                resetPasswordLink.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        resetPasswordLink.setSpan(
                new AbsoluteSizeSpan(ViewExtensionsKt.dpToPx(14.0f, this)),
                0,
                resetPasswordLink.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mPasswordMessage.setText(TextUtils.concat(attemptsMessage, resetPasswordLink), TextView.BufferType.SPANNABLE);
        mPasswordMessage.setVisibility(View.VISIBLE);
        mEmailView.setBackgroundResource(R.drawable.edit_text_error_state);
        mPasswordView.setBackgroundResource(R.drawable.edit_text_error_state);
        // Tapping anywhere on the message opens ForgotPasswordActivity through
        // forgotPasswordTapped. The listener remains set after the message changes.
        mPasswordMessage.setOnClickListener(this::forgotPasswordTapped);
    }

    /**
     * Marks only the password field as wrong and resets the email field to its normal background,
     * unlike the credentials message that marks both.
     */
    private void setWrongFormatLoginMessage() {
        final Spannable spannable = new SpannableString(getString(R.string.login_activity_password_requirements));
        Typeface typeface = ResourcesCompat.getFont(this, R.font.proxima_nova_reg);
        spannable.setSpan(
                new ForegroundColorSpan(getColor(R.color.newBrandGrey7)),
                0,
                spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannable.setSpan(
                new CustomTypefaceSpan(typeface),
                0,
                spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannable.setSpan(
                new AbsoluteSizeSpan(ViewExtensionsKt.dpToPx(14.0f, this)),
                0,
                spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mPasswordMessage.setText(spannable, TextView.BufferType.SPANNABLE);
        mPasswordMessage.setVisibility(View.VISIBLE);
        mEmailView.setBackgroundResource(R.drawable.edit_text_normal_state);
        mPasswordView.setBackgroundResource(R.drawable.edit_text_error_state);
    }

    /**
     * Logs a lockout analytics event, then replaces this screen with DisabledLoginActivity.
     * finish() keeps the user from returning to the form.
     */
    private void showDisabledView() {
        Bundle params = new Bundle();
        params.putString(AnalyticFieldName.INSTANCE.getItem_name(), SCREEN_ID);
        params.putString(AnalyticFieldName.INSTANCE.getContent_type(), "view_lockout");
        FirebaseAnalytics.getInstance(this).logEvent("login_screen", params);

        Intent disabledIntent = new Intent(this, DisabledLoginActivity.class);
        startActivity(disabledIntent);
        finish();
    }

    /**
     * Same button layout as the deactivated dialog. OK or dismissing logs out, and email support
     * sets wentToBrowser, so returning logs out in onResume.
     */
    private void handleRequiresPayment() {
        PopupModalDialog dialog = new PopupModalDialog(
                this,
                getString(R.string.login_account_paused),
                getString(R.string.login_activity_contact_support),
                new ImageInfo(getDrawable(R.drawable.ic_account_paused), 60f, 60f),
                new ButtonInfo(getString(R.string.login_activity_okay), () -> {
                    logout();
                    return null;
                }),
                //Email support
                new EmailButtonInfo(this, () -> {
                    wentToBrowser = true;
                    return null;
                }),
                () -> {
                    logout();
                    return null;
                }
        );
        dialog.show();
    }

    /**
     * Hiding the spinner also re-enables the login button, so each failure branch that calls this
     * restores the button.
     */
    private void setSpinnerVisible(boolean visible) {
        if (visible) {
            CoverView.show(this);
            coverView.setVisibility(View.VISIBLE);
        } else {
            loginButton.setEnabled(true);
            updateLoginDescription(true);
            CoverView.hide();
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only after a successful login. It records the remember-me choice, stores credentials as
     * needed, and may detour through biometric enrollment before navigating.
     */
    private void handlePostLogin(String finalEmail, String finalPassword, User user) {
        SecuredPreferenceStore store = SecuredPreferenceStore.getSharedInstance();

        Bundle params = new Bundle();
        params.putString(AnalyticFieldName.INSTANCE.getItem_name(), rememberMeButton.isSelected() ? "remember_me" : "dont_remember_me");
        params.putString(AnalyticFieldName.INSTANCE.getContent_type(), SCREEN_ID);
        AnalyticLogger.INSTANCE.logEvent("select_content", params);

        LoginHelper.INSTANCE.setPermanentRoleEmail(finalEmail);

        // The password is stored for permanent login when the organisation requires it or the user
        // ticked remember-me. Only the user's own choice is also recorded as a request.
        if (LoginHelper.INSTANCE.getIsOrgPermanentLogin() || rememberMeButton.isSelected()) {
            if (rememberMeButton.isSelected()) {
                LoginHelper.INSTANCE.setUserRequestsPermanentLogin();
            }
            LoginHelper.INSTANCE.setPermanentRolePassword(finalPassword);
        }

        if (Utils.deviceSupportsBiometricId(this)) {
            String storedEmail = store.getString("email", null);
            String storedPassword = store.getString("password", null);
            // Skip biometric enrollment when these credentials are already stored
            if (storedEmail != null
                    && storedEmail.equalsIgnoreCase(finalEmail)
                    && storedPassword != null
                    && storedPassword.equals(finalPassword)) {
                navigatePostLogin(user);
            } else {
                Intent bioIdIntent = new Intent(this, TouchIdActivity.class);
                bioIdIntent.putExtra("EXTRA_EMAIL", finalEmail);
                bioIdIntent.putExtra("EXTRA_PASSWORD", finalPassword);
                // The user is held in a field because login finishes in onActivityResult, after
                // TouchIdActivity returns.
                this.user = user;
                // navigatePostLogin will run from onActivityResult when TouchIdActivity returns.
                startActivityForResult(bioIdIntent, TouchIdActivity.REQUEST_CODE);
            }
        } else {
            navigatePostLogin(user);
        }
    }

    private void navigatePostLogin(User user) {
        // Only patients continue in the app. Any other role gets a dialog pointing them to the web
        // login.
        if (user.isPatient()) {
            SharedPreferences preferences = getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE);
            boolean hasSeenPermissions = preferences.getBoolean("has_seen_permissions", false);
            // The first login shows the permission screens in RegistrationActivity. This activity
            // is not finished, so it stays on the back stack.
            if (!hasSeenPermissions) {
                Intent permIntent = new Intent(this, RegistrationActivity.class);
                permIntent.putExtra(RegistrationActivity.ONLY_PERMISSION_EXTRA, true);
                startActivity(permIntent);
            } else {
                Intent dashIntent = new Intent(LoginActivity.this, DashboardTabBarActivity.class);
                // Any homework notification data from the launch intent is forwarded, so the
                // dashboard can act on it.
                dashIntent.putExtra(
                        "com.mivinor.HOMEWORK_NOTIFICATION_DATA",
                        (HomeworkNotificationData) getIntent().getSerializableExtra("com.mivinor.HOMEWORK_NOTIFICATION_DATA"));
                startActivity(dashIntent);
                finish();
            }
        } else {
            PopupModalDialog dialog = new PopupModalDialog(
                    this,
                    getString(R.string.login_activity_error_message),
                    getString(R.string.login_activity_exclusive_message) + getString(R.string.login_activity_login_message),
                    new ImageInfo(getDrawable(R.drawable.ic_deactivated_account), 60f, 60f),
                    new ButtonInfo(getString(R.string.login_activity_okay), () -> {
                        logout();
                        return null;
                    }),
                    new ButtonInfo(getString(R.string.login_activity_log_in_online), () -> {
                        //Goes to web
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://live.app-vendor.example"));
                        startActivity(browserIntent);
                        wentToBrowser = true;
                        return null;
                    }),
                    () -> {
                        logout();
                        return null;
                    }
            );
            dialog.show();
        }
    }

    /**
     * Logs out by launching SplashActivity with the LOGOUT extra and closing this screen.
     */
    private void logout() {
        Intent logoutIntent = new Intent(this, SplashActivity.class);
        logoutIntent.putExtra("com.mivinor.activities.LOGOUT", true);
        startActivity(logoutIntent);
        finish();
    }

    private void showNetworkPrompt() {
        NFCustomDialog.showMessageAlert(
                this,
                getString(R.string.login_activity_no_internet_title),
                getString(R.string.login_activity_no_internet_message));
    }

    private void showBioIdPrompt() {
        // The enabled check is repeated because onResume calls this on every resume, even when the
        // prompt was never built.
        if (Utils.userEnabledBioIdForMiviNor(this) && bioPrompt != null && bioPromptInfo != null) {
            bioPrompt.authenticate(bioPromptInfo);
        }
    }

    public void forgotPasswordTapped(View view) {
        Intent i = new Intent(this, ForgotPasswordActivity.class);
        startActivity(i);
        AnalyticLogger.INSTANCE.logEvent(
                AnalyticEventName.reset_pw,
                AnalyticContentType.click_forgot_pw,
                SCREEN_ID,
                null,
                null
        );
    }

    /**
     * Also called from onCreate when REGISTER_WITH_ACCESS_CODE is set. The view argument is
     * unused.
     */
    public void registerTapped(View view) {
        Intent i = new Intent(this, RegistrationActivity.class);
        startActivity(i);
    }

    private void rememberMeTapped() {
        // The selected state is the only record of the remember-me choice, and handlePostLogin
        // reads it. The image is swapped to match.
        rememberMeButton.setSelected(!rememberMeButton.isSelected());
        if (rememberMeButton.isSelected()){
            rememberMeButton.setImageResource(R.drawable.ic_checkbox_filled_icon);
        } else {
            rememberMeButton.setImageResource(R.drawable.ic_checkbox_rect);
        }
    }

    /**
     * The close button is visible only after registration. It finishes the screen, since the back
     * button is ignored here.
     */
    public void closeTapped(View view) {
        finish();
    }
}
