/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.plugin.common;

/** The link to the Dart side. Here a message is a Java object: a MethodCall for method channels. */
public interface BinaryMessenger {
    /** Native to Dart. */
    void send(String channel, Object message);

    /** The native handler of the channel's messages from Dart (a MethodChannel.MethodCallHandler); null removes it. */
    void setMessageHandler(String channel, Object handler);
}
