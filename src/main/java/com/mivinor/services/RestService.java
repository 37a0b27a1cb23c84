/*
 * Static entry point for login, session and password calls, and the factory for the Retrofit
 * clients that every service uses. The session cookie lives in the secured preference store under
 * "cookie". saveCookies replaces it and broadcasts "cookieUpdated". newLogin maps HTTP statuses
 * and error bodies to LoginResult outcomes. isLoggedIn shares one request among concurrent
 * callers. Each getRetrofit call builds a new OkHttp client with the user-agent interceptor and
 * 30-second timeouts.
 */
package com.mivinor.services;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mivinor.MivinorApplication;
import com.mivinor.enums.RestResult;
import com.mivinor.helpers.NFNetworkConstants;
import com.mivinor.helpers.ServerException;
import com.mivinor.login.LoginHelper;
import com.mivinor.models.LoginErrorResponse;
import com.mivinor.models.LoginResult;
import com.mivinor.models.SoftVersion;
import com.mivinor.models.User;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestService {

    public static final String USERNAME_INCORRECT = "username incorrect";
    public static final String PASSWORD_INCORRECT = "password incorrect";
    public static final String ACCOUNT_DISABLED_KEY = "Account is disabled.";

    /**
     * Holds the cached session check while it is in flight; it is reset to null once that request
     * finishes.
     */
    private static Single<RestResult> isLoggedInPromise;

    /**
     * Joins the Set-Cookie values, ending each with ';'. For example, ["a=1; Path=/", "b=2"]
     * becomes "a=1; Path=/;b=2;". A null or empty list leaves the stored cookie unchanged and
     * sends no broadcast.
     */
    public static void saveCookies(List<String> cookies) {
        if (cookies != null && cookies.size()>0) {
            SecuredPreferenceStore preferenceStore = SecuredPreferenceStore.getSharedInstance();
            String cookie = "";
            for (String cook : cookies) {
                cookie += (cook + ";");
            }
            preferenceStore.edit().putString("cookie", cookie).apply();
            // The broadcast lets listeners reread the cookie after it has been replaced.
            LocalBroadcastManager.getInstance(MivinorApplication.getAppContext()).sendBroadcast(new Intent("cookieUpdated"));
        }
    }

    public static Single<LoginResult> newLogin(String email, String password, Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);

        return RestService.getRetrofit().create(LoginApi.class).newLogin(params)
                .flatMap(loginResponse -> {
                    // getRetrofit() does not follow redirects, so a 302 reaches this point. Its
                    // user is parsed from the error body, because Retrofit treats every non-2xx
                    // body as an error body.
                    if (loginResponse.isSuccessful() || (loginResponse.code() == 302)) {
                        User user = loginResponse.isSuccessful() ? loginResponse.body() : getRedirectUser(loginResponse.errorBody());
                        if (user != null) {
                            // Saves the cookies from this same response before the user is set up.
                            saveCookies(loginResponse.headers().toMultimap().get("Set-Cookie"));
                            LoginHelper.INSTANCE.setupUser(user,false);
                            // The paid flag chooses between SUCCESS and REQUIRES_PAYMENT. Both
                            // carry the user and 10 as the attempt count.
                            if (user.getHas_paid()) {

                                return Single.just(new LoginResult(RestResult.SUCCESS, 10, user));
                            } else {

                                return Single.just(new LoginResult(RestResult.REQUIRES_PAYMENT, 10, user));
                            }
                        } else {
                            return Single.just(new LoginResult(RestResult.FAILURE_OTHER, 10, null));
                        }
                    } else {
                        //app version is out of date
                        if (loginResponse.code() == 404) {
                            // Maps 404 to FAILURE_APP_VERSION.
                            return Single.just(new LoginResult(RestResult.FAILURE_APP_VERSION, 10, null));
                            //for disabled accounts
                        } else if(loginResponse.code() == 429) {
                            // Maps 429 to ACCOUNT_DISABLED with no attempts left.
                            return Single.just(new LoginResult(RestResult.ACCOUNT_DISABLED, 0, null));
                        } else {
                            // If the error body does not parse, attempts default to 10 and the
                            // code to 0, which gives FAILURE_INVALID_CREDENTIALS with 10 attempts.
                            LoginErrorResponse loginError = getLoginErrorResponse(loginResponse.errorBody());
                            Integer attemptsRemaining = getAttemptsRemaining(loginError);
                            Integer loginCode = getLoginCode(loginError);
                            // Zero attempts wins over any code. Otherwise, code 2 gives
                            // ACCOUNT_DEACTIVATED, and any other code gives invalid credentials
                            // with the remaining count, for example 3.
                            if (attemptsRemaining == 0) {
                                return Single.just(new LoginResult(RestResult.ACCOUNT_DISABLED, 0, null));
                            } else {
                                if (loginCode != 2) {
                                    return Single.just(new LoginResult(RestResult.FAILURE_INVALID_CREDENTIALS, attemptsRemaining, null));
                                }
                                else {
                                    return Single.just(new LoginResult(RestResult.ACCOUNT_DEACTIVATED, 0, null));
                                }
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Any exception gives null, including a null body or malformed JSON. Reading the body consumes
     * it, so it can be parsed only once.
     */
    public static LoginErrorResponse getLoginErrorResponse (ResponseBody errorBody) {
            LoginErrorResponse errorResponse = null;
            try {
                errorResponse = new Gson().fromJson(errorBody.string() , LoginErrorResponse.class);
            } catch (Exception ignore) {
            }
        return errorResponse;
    }

    /**
     * Returns null when the body is null or is not a parseable user.
     */
    private static User getRedirectUser(ResponseBody body) {
        try {
            return new Gson().fromJson(body.string(), User.class);
        } catch (Exception ignore) {
            return null;
        }
    }

    public static Integer getAttemptsRemaining (LoginErrorResponse error) {

        if (error!=null && error.getAttempts_remaining() != null) {
            return error.getAttempts_remaining();
        } else {
            // A missing count is treated as 10 attempts, never as 0, so an unparseable error
            // cannot trigger ACCOUNT_DISABLED.
            return 10;
        }
    }

    public static Integer getLoginCode (LoginErrorResponse error) {

        if (error!=null && error.getCode() != null) {
            return error.getCode();
        } else {
            // A missing code becomes 0, which the login mapping treats as invalid credentials.
            return 0;
        }
    }

    public static Single<RestResult> isLoggedIn() {
        // Concurrent callers receive the same cached Single, so only one check request is sent.
        if (isLoggedInPromise != null) {
            return isLoggedInPromise;
        }

        String savedCookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null);

        // Sends the saved cookie and the default time zone id, for example "America/New_York". A
        // success also refreshes the stored cookie from Set-Cookie.
        isLoggedInPromise = RestService.getRetrofit().create(LoginApi.class).checkIsLoggedIn(savedCookie, TimeZone.getDefault().getID())
                .flatMap(loginResponse -> {
                    if (loginResponse.isSuccessful()) {
                        saveCookies(loginResponse.headers().toMultimap().get("Set-Cookie"));
                        return Single.just(RestResult.SUCCESS);
                    } else {
                        // Wraps the failed response in a ServerException so callers can inspect
                        // it.
                        return Single.error(new ServerException(loginResponse));
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).cache();

        // This internal subscription starts the request at once. It clears the field when the
        // request finishes, so a later call makes a fresh request. Callers who subscribe before
        // then get the cached result replayed.
        isLoggedInPromise.subscribe(restResult -> {
            isLoggedInPromise = null;
        }, throwable -> {
            isLoggedInPromise = null;
        });

        return isLoggedInPromise;
    }

    /**
     * On success, keeps the local credentials in step with the server. The saved password is
     * replaced only if one was saved, and the permanent-login password only when that mode is on.
     * A failure emits MiviNorException, with the server's code and message when the error body
     * parses and with both null otherwise.
     */
    public static Single<RestResult> changePassword(final Context context, String currentPassword, String newPassword) {
        SecuredPreferenceStore preferenceStore = SecuredPreferenceStore.getSharedInstance();
        String cookie = preferenceStore.getString("cookie", null);

        HashMap<String, String> params = new HashMap<>();
        params.put("current_password", currentPassword);
        params.put("new_password", newPassword);

        return RestService.getRetrofit().create(LoginApi.class).changePassword(cookie, params)
                .flatMap(response -> {
                    if (response.isSuccessful()) {
                        if (preferenceStore.getString("password", null)!=null) {
                            preferenceStore.edit().putString("password", newPassword).apply();
                        }
                        if (LoginHelper.INSTANCE.getIsOrgPermanentLogin() || LoginHelper.INSTANCE.getUserRequestsPermanentLogin()) {
                            LoginHelper.INSTANCE.setPermanentRolePassword(newPassword);
                        }

                        return Single.just(RestResult.SUCCESS);
                    } else {
                        MiviNorException miviNorException;
                        if (response.errorBody() != null) {
                            try {
                                // The error body is parsed as an untyped map; MiviNorException
                                // then picks out the code and message.
                                Map<String, Object> map = new Gson().fromJson(response.errorBody().string(), new TypeToken<HashMap<String, Object>>(){}.getType());
                                miviNorException = new MiviNorException(map);
                            } catch (Exception ignore) {
                                miviNorException = new MiviNorException(null);
                            }

                            return Single.error(miviNorException);
                        }

                        miviNorException = new MiviNorException(null);
                        return Single.error(miviNorException);
                    }
                })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<SoftVersion> checkSoftVersion() {
        String cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null);
        return RestService.getRetrofit().create(LoginApi.class).checkSoftVersion(cookie)
                .flatMap(response -> {
                    // A 2xx status with an empty body is still reported as a ServerException.
                    if (response.isSuccessful() && (response.body() != null)) {
                        return Single.just(response.body());
                    } else {
                        return Single.error(new ServerException(response));
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a new OkHttpClient and Retrofit on every call, with nothing cached between calls. A
     * null URL falls back to the configured server URL plus "/", because Retrofit requires a base
     * URL ending in '/'.
     */
    public static Retrofit getRetrofit(boolean followRedirects, String nori_url) {
        if (nori_url == null) {
            nori_url = NFNetworkConstants.getUrl()+ "/";
        }

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes this interceptor log nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Application interceptors run in the order they are added, so the User-Agent is already
        // set when the logging interceptor sees the request.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor("android-3.90.1-14691"))
                .addInterceptor(loggingInterceptor)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .followRedirects(followRedirects)
                .build();

        // serializeNulls keeps map entries with null values in request bodies as JSON null instead
        // of dropping them.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        return new Retrofit.Builder()
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(nori_url)
                .build();
    }

    /**
     * The default does not follow redirects, which is what lets newLogin see a 302.
     */
    public static Retrofit getRetrofit() {
        return RestService.getRetrofit(false,null);
    }

    public static Retrofit getRetrofit(boolean followRedirects) {
        return RestService.getRetrofit(followRedirects,null);
    }

    public static Retrofit getRetrofit(String nori_url) {
        return RestService.getRetrofit(false,nori_url);
    }
}
