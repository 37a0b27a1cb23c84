/*
 * Screen shown when no internet connection is available. It offers a single way on: tryAgainTapped
 * runs a connectivity check on a new background thread, observes the answer on the main thread and
 * finishes this screen only when the device is connected.
 */
package com.mivinor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.mivinor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Activity shown to the user when there is no internet connection available.
 */
public class NoInternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
    }


    private void openLoginActivity(View view) {

        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }


    public void tryAgainTapped(View view) {

        // When the device is not connected, or the check fails, the screen stays open and the user
        // can tap again.
        ReactiveNetwork.checkInternetConnectivity()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isConnected -> {
                    if (isConnected) {
                        finish();
                    }
                }, throwable -> { });
    }
}
