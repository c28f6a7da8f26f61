/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework, vendor service, not served): what an
 * authorisation left behind. Nothing is ever authorised here, so there is no token.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String token;

    public String getToken() {
        return token;
    }
}
