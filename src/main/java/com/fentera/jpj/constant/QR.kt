package com.fentera.jpj.constant

import android.net.Uri

/**
 * 二维码内容：扫码后由 zxing/QRDataHandler 按 type 分发，data 为用户号、家谱号或群号。
 */
object QR {
    private const val BASE = "https://scan.example/qr"

    const val TYPE_USER = 101
    const val TYPE_GENEALOGY = 102
    const val TYPE_GROUP = 103
    // 邀请关联家谱成员，data 为邀请码
    const val TYPE_MEMBER_INVITE = 104

    private fun build(type: Int, data: String): Uri.Builder =
        Uri.parse(BASE).buildUpon()
            .appendQueryParameter("type", type.toString())
            .appendQueryParameter("data", data)

    fun userQrContent(number: String): String = build(TYPE_USER, number).toString()

    fun genealogyQrContent(number: String): String = build(TYPE_GENEALOGY, number).toString()

    /**
     * Null when there is no group id.
     */
    fun groupQrContent(groupId: String?): String? =
        if (groupId.isNullOrEmpty()) null else build(TYPE_GROUP, groupId).toString()

    /**
     * The invitation to link a member: the code, plus the genealogy and member it is for. Missing
     * names and guids are left out.
     */
    fun buildContent(
        genealogyName: String?,
        genealogyGuid: String?,
        memberName: String?,
        memberGuid: String?,
        code: String
    ): String {
        val builder = build(TYPE_MEMBER_INVITE, code)
        genealogyGuid?.let { builder.appendQueryParameter("genealogyGuid", it) }
        genealogyName?.let { builder.appendQueryParameter("genealogyName", it) }
        memberGuid?.let { builder.appendQueryParameter("memberGuid", it) }
        memberName?.let { builder.appendQueryParameter("memberName", it) }
        return builder.toString()
    }
}
