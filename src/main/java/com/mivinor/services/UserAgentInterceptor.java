/*
 * OkHttp interceptor that RestService adds to every client. It sets the User-Agent header and then
 * inspects the response. A 5xx status is reported to NFRollbar with the fields of the error body
 * plus the status code, URL and user id. A 401 whose body carries code 2 opens SplashActivity with
 * the deactivated flag from the most recent activity. The response is always returned, and its
 * body is only peeked, so callers can still read it.
 */
package com.mivinor.services;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivinor.activities.SplashActivity;
import com.mivinor.helpers.LifecycleHelper;
import com.mivinor.helpers.NFRollbar;
import com.mivinor.helpers.Response400Error;
import com.mivinor.login.LoginHelper;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class UserAgentInterceptor implements Interceptor {

    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // header() replaces any User-Agent already on the request.
        Request requestWithUserAgent = originalRequest.newBuilder()
                .header("User-Agent", userAgent).build();
        Response response = chain.proceed(requestWithUserAgent);
        if (response.code() >= 500) {
            HashMap<String, Object> additionalParams = new HashMap<>();

            try {
                // peekBody copies at most 2408 bytes without consuming the body. A longer body is
                // cut off, the JSON parse fails, and user_id is skipped too, because it is added
                // inside the same try block.
                String errorBodyText = response.peekBody(2408).string();
                HashMap<String, Object> parsedParams = new Gson().fromJson(errorBodyText, new TypeToken<HashMap<String, Object>>(){}.getType());
                if (parsedParams != null) {
                    additionalParams.putAll(parsedParams);
                }
                additionalParams.put("user_id", LoginHelper.INSTANCE.getUserId());
            } catch (Exception ignore) {}

            // The status code and URL are added last, so they overwrite any body fields with the
            // same keys.
            additionalParams.put("code", response.code());
            additionalParams.put("url", requestWithUserAgent.url().toString());
            // The event name includes the status, for example "mobile_5XX_503".
            NFRollbar.INSTANCE.error("mobile_5XX_" + response.code(), additionalParams);

        }
        if (response.code() == 401) {
            try {
                String errorBodyText = response.peekBody(2048).string();
                // A body without a code makes getCode() null. The resulting exception is caught,
                // so the response passes through unchanged.
                Response400Error errorObject = new Gson().fromJson(errorBodyText, Response400Error.class);
                // code 2 marks a deactivated account
                if (2 == errorObject.getCode().intValue()) {
                    Activity activity = LifecycleHelper.get().getMostRecentActivity();
                    // Skipped when no activity is tracked or the latest one is finishing.
                    if (activity!=null && !activity.isFinishing()) {
                        Intent showSplash = new Intent(activity, SplashActivity.class);
                        showSplash.putExtra("com.mivinor.activities.DEACTIVATED", true);
                        activity.startActivity(showSplash);
                    }
                }
            } catch (Exception ignore) {}
        }

        return response;
    }
}
