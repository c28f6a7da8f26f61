/*
 * Maps member tiers to their server code strings and display names. Any code outside the three
 * named ones gets the generic label.
 */
package com.fentera.jpj.constant

enum class VIPType(val code: String) {
  SVIP("0a560f96a6e811e99e549c5c8e7b8156"), // 豪华会员
  MONTH("fda434b2b4f611e98ed800163f00f444"), // 包月会员
  NORMAL("normal"),// 普通会员
  UNKNOWN("");

  fun getName(): String {
    return when (code) {
      SVIP.code -> "豪华会员"
      MONTH.code -> "包月会员"
      NORMAL.code -> "普通会员"
      else -> "会员"
    }
  }

  companion object {
    /**
     * Null gives NORMAL. Only the SVIP and MONTH codes are matched, so any other string, including
     * NORMAL's own code, gives UNKNOWN.
     */
    fun fromCode(code: String?): VIPType {
      if (code == null) {
        return NORMAL
      }
      return when (code) {
        SVIP.code -> SVIP
        MONTH.code -> MONTH
        else -> UNKNOWN
      }
    }
  }
}
