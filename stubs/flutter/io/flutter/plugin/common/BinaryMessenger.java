// Stand-in for io.flutter.plugin.common.BinaryMessenger of the Flutter embedding (no registry serves it):
// only the type; the stand-in keeps each messenger's channel handlers in io.flutter.FlutterStandIn.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
