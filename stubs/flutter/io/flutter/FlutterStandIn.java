// Part of the Flutter embedding stand-in (stubs/flutter), not of the real embedding: a test plays Dart's
// part through it. It lists the running engines with their routes, calls the native handler of a channel
// as Dart would (invokeFromDart) and keeps the calls that native code sent towards Dart.
package io.flutter;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class FlutterStandIn {
    private static final Map<FlutterEngine, String> routes = new IdentityHashMap<>();
    private static final List<FlutterEngine> engines = new ArrayList<>();
    private static final Map<BinaryMessenger, Map<String, MethodChannel.MethodCallHandler>> handlers = new IdentityHashMap<>();
    private static final List<Invocation> sentToDart = new ArrayList<>();

    private FlutterStandIn() {
    }

    // For tests

    /** The engines not destroyed yet, oldest first. */
    public static synchronized List<FlutterEngine> getEngines() {
        return new ArrayList<>(engines);
    }

    public static synchronized FlutterEngine getLastEngine() {
        return engines.isEmpty() ? null : engines.get(engines.size() - 1);
    }

    /** The route the engine was started at, with its query (e.g. "/pdf?a=b"). */
    public static synchronized String getInitialRoute(FlutterEngine engine) {
        return routes.get(engine);
    }

    /**
     * Calls the handler set on the engine's channel, as Dart's invokeMethod would. The returned reply
     * is filled when the handler answers (maybe later, from another thread); without a handler it is
     * notImplemented, and a handler that throws answers an error, as in Flutter.
     */
    public static Reply invokeFromDart(FlutterEngine engine, String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler;
        synchronized (FlutterStandIn.class) {
            Map<String, MethodChannel.MethodCallHandler> channels = handlers.get(engine.getDartExecutor().getBinaryMessenger());
            handler = channels == null ? null : channels.get(channel);
        }
        Reply reply = new Reply();
        if (handler == null) {
            reply.notImplemented();
        } else {
            try {
                handler.onMethodCall(new MethodCall(method, arguments), reply);
            } catch (RuntimeException e) {
                if (!reply.isAnswered()) {
                    reply.error("error", e.getMessage(), Log.getStackTraceString(e));
                }
            }
        }
        return reply;
    }

    /** The calls native code sent to Dart on the engine's channel, oldest first. */
    public static synchronized List<Invocation> getInvocationsToDart(FlutterEngine engine, String channel) {
        BinaryMessenger messenger = engine.getDartExecutor().getBinaryMessenger();
        List<Invocation> found = new ArrayList<>();
        for (Invocation invocation : sentToDart) {
            if (invocation.messenger == messenger && invocation.channel.equals(channel)) {
                found.add(invocation);
            }
        }
        return found;
    }

    /** Forgets every engine, handler and recorded call. */
    public static synchronized void reset() {
        routes.clear();
        engines.clear();
        handlers.clear();
        sentToDart.clear();
    }

    // For the stand-in classes

    public static synchronized void engineStarted(FlutterEngine engine, String initialRoute) {
        routes.put(engine, initialRoute);
        engines.add(engine);
    }

    public static synchronized void engineDestroyed(FlutterEngine engine) {
        engines.remove(engine);
        handlers.remove(engine.getDartExecutor().getBinaryMessenger());
    }

    public static synchronized void setHandler(BinaryMessenger messenger, String channel, MethodChannel.MethodCallHandler handler) {
        Map<String, MethodChannel.MethodCallHandler> channels = handlers.get(messenger);
        if (channels == null) {
            channels = new HashMap<>();
            handlers.put(messenger, channels);
        }
        if (handler == null) {
            channels.remove(channel);
        } else {
            channels.put(channel, handler);
        }
    }

    public static synchronized void sendToDart(BinaryMessenger messenger, String channel, String method, Object arguments, MethodChannel.Result callback) {
        sentToDart.add(new Invocation(messenger, channel, method, arguments, callback));
    }

    /** One call from native code towards Dart; a test may answer it through result (null when none was given). */
    public static final class Invocation {
        final BinaryMessenger messenger;
        public final String channel;
        public final String method;
        public final Object arguments;
        public final MethodChannel.Result result;

        Invocation(BinaryMessenger messenger, String channel, String method, Object arguments, MethodChannel.Result result) {
            this.messenger = messenger;
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
            this.result = result;
        }
    }

    /** The native answer to one call from Dart: success, error or notImplemented, given once. */
    public static final class Reply implements MethodChannel.Result {
        private boolean answered;
        private boolean error;
        private boolean notImplemented;
        private Object value;
        private String errorCode;
        private String errorMessage;
        private Object errorDetails;

        @Override
        public synchronized void success(Object result) {
            answer();
            value = result;
        }

        @Override
        public synchronized void error(String errorCode, String errorMessage, Object errorDetails) {
            answer();
            error = true;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override
        public synchronized void notImplemented() {
            answer();
            notImplemented = true;
        }

        private void answer() {
            if (answered) {
                throw new IllegalStateException("Reply already submitted");
            }
            answered = true;
        }

        public synchronized boolean isAnswered() {
            return answered;
        }

        public synchronized boolean isSuccess() {
            return answered && !error && !notImplemented;
        }

        public synchronized boolean isError() {
            return error;
        }

        public synchronized boolean isNotImplemented() {
            return notImplemented;
        }

        public synchronized Object getValue() {
            return value;
        }

        public synchronized String getErrorCode() {
            return errorCode;
        }

        public synchronized String getErrorMessage() {
            return errorMessage;
        }

        public synchronized Object getErrorDetails() {
            return errorDetails;
        }

        @Override
        public synchronized String toString() {
            if (!answered) return "no answer yet";
            if (notImplemented) return "notImplemented";
            if (error) return "error(" + errorCode + ", " + errorMessage + ")";
            return "success(" + value + ")";
        }
    }
}
