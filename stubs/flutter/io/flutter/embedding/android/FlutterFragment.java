// Stand-in for io.flutter.embedding.android.FlutterFragment of the Flutter embedding (no registry
// serves it): on attach takes the engine from provideFlutterEngine and lets configureFlutterEngine
// register the method channels; its view is a plain screen naming the engine's route.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.flutter.FlutterStandIn;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {
    private FlutterEngine flutterEngine;
    private boolean ownsEngine;

    public FlutterFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        flutterEngine = provideFlutterEngine(context);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context);
            ownsEngine = true;
        }
        configureFlutterEngine(flutterEngine);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView screen = new TextView(inflater.getContext());
        screen.setText("Flutter: " + FlutterStandIn.getInitialRoute(flutterEngine));
        return screen;
    }

    @Override
    public void onDetach() {
        if (ownsEngine) {
            flutterEngine.destroy();
        }
        super.onDetach();
    }

    /** Null: the fragment makes its own engine at route "/". */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public boolean shouldAttachEngineToActivity() {
        return false;
    }

    // The host activity passes these on; without Dart there is nothing to tell.
    public void onNewIntent(Intent intent) {
    }

    public void onPostResume() {
    }

    public void onUserLeaveHint() {
    }

    public void onTrimMemory(int level) {
    }
}
