// Stand-in for io.flutter.embedding.android.FlutterActivity of the Flutter embedding (no registry
// serves it): takes the engine from provideFlutterEngine, lets configureFlutterEngine register the
// method channels, and shows a plain screen naming the engine's route instead of Flutter's view.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import io.flutter.FlutterStandIn;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private FlutterEngine flutterEngine;
    private boolean ownsEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
            ownsEngine = true;
        }
        configureFlutterEngine(flutterEngine);
        // Unlike Flutter, which shows a FlutterView drawing the Dart UI, this stub shows a
        // TextView naming the engine's initial route.
        TextView screen = new TextView(this);
        screen.setText("Flutter: " + FlutterStandIn.getInitialRoute(flutterEngine));
        setContentView(screen);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (ownsEngine) {
            flutterEngine.destroy();
        }
        super.onDestroy();
    }

    /** Null: the activity makes its own engine at route "/". */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /**
     * Empty body in this stub; Flutter's default registers the app's generated plugins on an
     * engine the activity made itself.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
