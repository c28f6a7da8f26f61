/* Stand-in for ShareSDK's Flutter plugin (not served; a vendor SDK): called members only. */
package com.yoozoo.sharesdk;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/** ShareSDK for Flutter pages: share and sign-in are not available on this host, so every call is refused. */
public class SharesdkPlugin {
    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "com.yoozoo.mob/sharesdk")
                .setMethodCallHandler((call, result) -> result.error("unavailable", "ShareSDK is not available", null));
    }
}
