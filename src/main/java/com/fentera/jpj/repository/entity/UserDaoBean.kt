/*
 * Describes one user record that Room stores in the "users" table and Gson maps from JSON, with
 * each field carrying its JSON key and its column name. currentLoginUser is stored by Room but
 * skipped by Gson because it is @Transient. The @Ignore fields, such as createTime, type and
 * checked, travel only through JSON and are never written to the table. The derived properties
 * compute their values on each read. vipType and vipTypeName depend on isVip, which compares the
 * parsed vipExpire against the current clock, so the same stored row can change from VIP to
 * non-VIP as time passes.
 */
package com.fentera.jpj.repository.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.fentera.jpj.constant.VIPType
import com.fentera.jpj.tool.DateTool
import java.util.Date

/**
 * 用户
 */
@Entity(tableName = "users")
class UserDaoBean(
        // 唯一标识
        @SerializedName("guid")
        @ColumnInfo(name = "guid")
        @PrimaryKey
        var guid: String = "",
        // 不参与 JSON 序列化
        @ColumnInfo(name = "is_current_login_user")
        @Transient
        var currentLoginUser: Int = 0,

        // 地区编码
        @SerializedName("areaCode")
        @ColumnInfo(name = "area_code")
        var areaCode: Int? = null,
        // 编码
        @SerializedName("code")
        @ColumnInfo(name = "code")
        var code: String? = null,
        // 认证
        @SerializedName("authenticate")
        @ColumnInfo(name = "authenticate")
        var authenticate: String? = null,
        // 手机
        @SerializedName("mobile")
        @ColumnInfo(name = "mobile")
        var mobile: String? = null,
        // 密码
        @SerializedName("password")
        @ColumnInfo(name = "password")
        var password: String? = null,
        // 账号
        @SerializedName("account")
        @ColumnInfo(name = "account")
        var account: String? = null,
        // 邮箱
        @SerializedName("email")
        @ColumnInfo(name = "email")
        var email: String? = null,

        // 身份证号
        @SerializedName("idCardNumber")
        @ColumnInfo(name = "id_card_number")
        var idCardNumber: String? = null,
        @SerializedName("image")
        @ColumnInfo(name = "image")
        var image: String? = null,
        @SerializedName("isRealName")
        @ColumnInfo(name = "is_real_name")
        var isRealName: Int? = null,
        @SerializedName("lastLoginTime")
        @ColumnInfo(name = "last_login_time")
        var lastLoginTime: String? = null,
        // 姓名
        @SerializedName("name")
        @ColumnInfo(name = "name")
        var name: String? = null,
        // 昵称
        @SerializedName("nick")
        @ColumnInfo(name = "nick")
        var nick: String? = null,
        @SerializedName("number")
        @ColumnInfo(name = "number")
        var number: String? = null,
        @SerializedName("secondName")
        @ColumnInfo(name = "second_name")
        var secondName: String? = null,
        @SerializedName("sex")
        @ColumnInfo(name = "sex")
        var sex: Int? = null,
        @SerializedName("state")
        @ColumnInfo(name = "state")
        var state: Int? = null,
        // 姓
        @SerializedName("surname")
        @ColumnInfo(name = "surname")
        var surname: String? = null,
        @SerializedName("imToken")
        @ColumnInfo(name = "im_token")
        var imToken: String? = null,
        @SerializedName("qq")
        @ColumnInfo(name = "qq")
        var qq: String? = null,
        @SerializedName("weixin")
        @ColumnInfo(name = "weixin")
        var weixin: String? = null,
        @SerializedName("isPassword")
        @ColumnInfo(name = "is_password")
        var isPassword: Int? = null,

        @SerializedName("vipTypeGuid")
        @ColumnInfo(name = "vip_type_guid")
        var vipTypeGuid: String? = null,
        @SerializedName("vipExpire")
        @ColumnInfo(name = "vip_expire")
        var vipExpire: String? = null,

        @SerializedName("createTime")
        @Ignore
        var createTime: Date? = null,
        @SerializedName("genealogyRole")
        @Ignore
        var genealogyRole: Int? = null,
        @SerializedName("type")
        @Ignore
        var type: Int? = null,
        @SerializedName("thirdCode")
        @Ignore
        var thirdCode: String? = null,

        @Ignore
        var checked: Boolean? = null
) {
    // Returns this same instance, not a copy, so changes made through it show up on the original
    // object.
    val self: UserDaoBean
        get() = this

    // Joins the surname before the given name with no separator, and treats a null part as empty.
    // For example, surname "Li" and name "Ming" give "LiMing", and when both are null the result
    // is "".
    val fullName: String
        get() {
            val builder = StringBuilder()
            builder.append(surname ?: "")
            builder.append(name ?: "")
            return builder.toString()
        }

    // Yields NORMAL whenever isVip is false. For example, a user with a vipTypeGuid whose
    // vipExpire is already in the past, or whose date cannot be parsed into a value, gets NORMAL.
    // vipTypeGuid reaches VIPType.fromCode only while the membership has not yet expired.
    val vipType: VIPType
        get() = if (isVip) VIPType.fromCode(vipTypeGuid) else VIPType.NORMAL

    // Reads the name of whatever vipType returns, so it goes through the same expiry check every
    // time it is accessed.
    val vipTypeName: String
        get() = vipType.name

    // 会员类型与到期时间均存在且尚未过期
    val isVip: Boolean
        get() = vipTypeGuid != null && vipExpire?.let { DateTool.parseDateTime(it)?.after(Date()) } == true


}
