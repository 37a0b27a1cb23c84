// Stand-in for io.flutter.embedding.engine.FlutterEngine of the Flutter embedding (no registry serves
// it): an engine without Dart; io.flutter.FlutterStandIn lists the running engines and their routes.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.FlutterStandIn;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
        this(context, "/");
    }

    FlutterEngine(Context context, String initialRoute) {
        FlutterStandIn.engineStarted(this, initialRoute);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** Ends the engine: its channel handlers are dropped. */
    public void destroy() {
        FlutterStandIn.engineDestroyed(this);
    }
}
