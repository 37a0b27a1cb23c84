/*
 * Re-authenticates a user whose email was saved by an earlier login, either by retyping the
 * password or through a biometric prompt. onCreate fills the email field from the secured
 * preference store and locks it. If biometric login is enabled, it shows the biometric button and
 * builds the prompt. A recognised biometric and the login button both lead to attemptLogin, which
 * validates the credentials, calls the login service and either finishes this screen or shows a
 * dialog. Logging out hands off to the splash screen with a logout extra, and back presses are
 * swallowed, so logging in and logging out are the only ways off this screen.
 */
package com.mivinor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.mivinor.R;
import com.mivinor.dialogs.AccountDisabledDialog;
import com.mivinor.dialogs.NFCustomDialog;
import com.mivinor.helpers.StoreReviewHelper;
import com.mivinor.helpers.Utils;
import com.mivinor.services.RestService;
import com.mivinor.views.CoverView;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import java.util.concurrent.Executor;

import javax.inject.Inject;

public class Login2Activity extends Hilt_Login2Activity {

    /**
     * Assigned by Login2Activity_MembersInjector; used only after a successful login, to record
     * the registration timestamp for the user.
     */
    @Inject
    StoreReviewHelper storeReviewHelper;

    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    /**
     * Both stay null unless biometric login was enabled when onCreate ran, so showBioIdPrompt
     * checks them before use.
     */
    private BiometricPrompt bioPrompt;
    private BiometricPrompt.PromptInfo bioPromptInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);

        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);

        // The same "last_logged_in_email" key is read again in attemptLogin, where the email being
        // used must equal it; if nothing is stored, null leaves the field empty.
        String email = SecuredPreferenceStore.getSharedInstance().getString("last_logged_in_email", null);

        mEmailView.setText(email);
        // Locked so this screen can only log back in as the stored account, never switch to
        // another one.
        mEmailView.setEnabled(false);

        if (Utils.userEnabledBioIdForMiviNor(this)) {
            LinearLayout loginBtnLayout = findViewById(R.id.touch_id_layout);
            loginBtnLayout.setVisibility(View.VISIBLE);

            loginBtnLayout.setOnClickListener(v -> showBioIdPrompt());

            setupBioIdPrompt();
        }
    }


    private void setupBioIdPrompt() {

        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
        builder.setTitle(getString(R.string.login_activity_title));
        builder.setSubtitle(getString(R.string.login2activity_use_biometric_id_to_log_in));
        builder.setNegativeButtonText(getString(R.string.login2_activity_cancel_button_text));

        bioPromptInfo = builder.build();

        // The callbacks run on the main thread, so they can show toasts and start the login
        // request directly.
        Executor executor = ContextCompat.getMainExecutor(this);
        bioPrompt = new BiometricPrompt(
                this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // ERROR_NEGATIVE_BUTTON is what the cancel button set above produces, so only a
                // deliberate cancel is silent and every other error code shows the failure toast.
                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) { // ignore the cancel button
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.login2_biometric_id_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Passing true makes attemptLogin read the credentials from the secured store
                // instead of the form.
                attemptLogin(true);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // Called for a biometric that was read but not recognised, so this toast can
                // repeat several times within one prompt.
                Toast.makeText(getApplicationContext(),
                        getString(R.string.login2_biometric_id_failed),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Puts the logout extra on the splash intent, then finishes, because back presses are
     * otherwise blocked and this screen must leave the stack.
     */
    public void logoutTapped(View view) {
        Intent splashIntent = new Intent(this, SplashActivity.class);
        splashIntent.putExtra("com.mivinor.activities.LOGOUT", true);
        startActivity(splashIntent);

        finish();
    }


    public void loginTapped(View view) {
        attemptLogin(false);
    }


    /**
     * Chooses the credentials and validates them, sending the login request only if no check set
     * focusView. With isBioId true, the email and password come from the secured store keys
     * "email" and "password", and only the email is checked against the last logged-in email.
     * Otherwise the form is checked in this order: empty email, empty or invalid password, badly
     * formed email, then an email that differs from the stored one. Only the first failure is
     * marked.
     */
    private void attemptLogin(boolean isBioId) {
        String lastLoggedInEmail = SecuredPreferenceStore.getSharedInstance().getString("last_logged_in_email", null);

        String email;
        String password;

        View focusView = null;

        // First check if this was a BioID, which will have different validation
        if (isBioId) {
            email = SecuredPreferenceStore.getSharedInstance().getString("email", null);
            password = SecuredPreferenceStore.getSharedInstance().getString("password", null);

            // Also rejects a null stored email, so a biometric login needs both "email" and
            // "last_logged_in_email" to be set and equal.
            if (email == null || !email.equals(lastLoggedInEmail)) {
                mEmailView.setError(getString(R.string.error_invalid_email));
                focusView = mEmailView;
            }
        } else {
            // Clears the errors from any earlier attempt, so only this attempt's first failure is
            // shown.
            mEmailView.setError(null);
            mPasswordView.setError(null);

            // Store values at the time of the login attempt.
            email = mEmailView.getText().toString();
            password = mPasswordView.getText().toString();

            // Validate the entered email and password.
            if (TextUtils.isEmpty(email)) {
                mEmailView.setError(getString(R.string.error_field_required));
                focusView = mEmailView;
            } else if (TextUtils.isEmpty(password) || !Utils.isPasswordValid(password)) {
                mPasswordView.setError(getString(R.string.error_invalid_password));
                focusView = mPasswordView;
            } else if (!Utils.isEmailValid(email)) {
                mEmailView.setError(getString(R.string.error_invalid_email));
                focusView = mEmailView;
            } else if (lastLoggedInEmail == null || !lastLoggedInEmail.equals(email)) {
                mEmailView.setError(getString(R.string.error_invalid_email));
                focusView = mEmailView;
            }
        }

        // A non-null focusView means a check failed, so no request is sent and the failing field
        // takes focus.
        if (focusView != null) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard before the cover view goes up.
            imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
            // The cover is hidden in both the result and the error callbacks, so each way the
            // request can end removes it.
            CoverView.show(this);

            RestService.newLogin(email, password, this).subscribe(loginResult -> {

                        CoverView.hide();

                        // The request returned a result; its status decides whether this screen
                        // closes or a dialog explains why it stays.
                        switch (loginResult.getResult()) {
                            case SUCCESS:
                                // Records the timestamp for the returned user before finish closes
                                // this screen.
                                storeReviewHelper.storeRegistrationTimestampAndResetStage(loginResult.getUser());
                                finish();
                                break;
                            case FAILURE_INVALID_CREDENTIALS:
                                // The user stays on this screen and can retry the password or log
                                // out.
                                NFCustomDialog.showMessageAlert(this,
                                        getString(R.string.login2_activity_incorrect_email_or_password_title),
                                        getString(R.string.login2_activity_please_logout_or_try_again_message),
                                        null,
                                        getString(R.string.login2_activity_ok_button));
                                break;
                            case ACCOUNT_DISABLED:
                                new AccountDisabledDialog(this).show();
                                break;
                            default:
                                NFCustomDialog.showMessageAlert(this,
                                        getString(R.string.login2activity_unknown_error_title),
                                        getString(R.string.login2activity_unknown_error_message),
                                        null,
                                        getString(R.string.login2activity_unknown_error_button));
                                break;
                        }
                    },
                    throwable -> {

                        CoverView.hide();

                        NFCustomDialog.showMessageAlert(this,
                                getString(R.string.login2_activity_unknown_error_title),
                                getString(R.string.login2_activity_unknown_error_message),
                                v -> {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://www.vendor.example/get-in-touch/"));
                                    startActivity(browserIntent);
                                },
                                getString(R.string.login2_activity_ok),
                                null,
                                getString(R.string.ok));

                    });
        }
    }


    private void showBioIdPrompt() {

        // Re-reads the biometric setting and needs the prompt objects that setupBioIdPrompt built
        // before it authenticates.
        if (Utils.userEnabledBioIdForMiviNor(this) && bioPrompt != null && bioPromptInfo != null) {
            bioPrompt.authenticate(bioPromptInfo);
        }
    }


    /**
     * Not calling super means the back button never closes this screen.
     */
    @Override
    public void onBackPressed() {
        // block back button press
    }
}
