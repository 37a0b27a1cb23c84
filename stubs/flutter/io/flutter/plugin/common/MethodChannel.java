// Stand-in for io.flutter.plugin.common.MethodChannel of the Flutter embedding (no registry serves it):
// the handler is kept by channel name for its messenger, and calls towards Dart are recorded
// (io.flutter.FlutterStandIn plays the Dart side).
package io.flutter.plugin.common;

import io.flutter.FlutterStandIn;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** A null handler removes the channel's handler. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        FlutterStandIn.setHandler(messenger, name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        FlutterStandIn.sendToDart(messenger, name, method, arguments, callback);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
