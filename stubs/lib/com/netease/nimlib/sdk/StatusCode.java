/* Stand-in for the NetEase NIM SDK (not served; native code and NetEase's servers): called members only, backed by LocalImServer. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED, KICKOUT, KICK_BY_OTHER_CLIENT, FORBIDDEN, PWD_ERROR;

    /** True for the states the SDK does not log in again from by itself: the user must log in anew. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN || this == PWD_ERROR;
    }
}
