/* Stand-in for the NetEase NIM SDK (not served; native code and NetEase's servers): called members only, backed by LocalImServer. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
