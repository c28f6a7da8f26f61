/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.plugin.common;

/** How a BasicMessageChannel's messages are encoded for Dart; here they stay Java objects. */
public interface MessageCodec<T> {
}
