package com.fentera.jpj.repository.entity

import com.google.gson.annotations.SerializedName

/**
 * The login / register reply: the user row, its token and its IM and third-party data.
 * userInfo carries imToken, qq and weixin, which the caller copies onto user before saving it.
 */
class LoginResult(
    @SerializedName("user") var user: UserDaoBean = UserDaoBean(),
    @SerializedName("authenticate") var authenticate: String? = null,
    @SerializedName("userInfo") var userInfo: UserDaoBean = UserDaoBean()
)
