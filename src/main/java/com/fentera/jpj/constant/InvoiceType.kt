/*
 * Holds invoice status codes and turns them into display text. Waiting and processing share one
 * label, and null or unknown codes give an empty string.
 */
package com.fentera.jpj.constant

object InvoiceType {
  // 待开
  val waiting = 0
  val processing = 1
  // 已开票
  val issued = 2
  // 开票失败
  val failed = 3

  fun getStatusText(type: Int?): String {
    if (type == null) {
      return ""
    }

    return when (type) {
      waiting, processing -> "待开票"
      issued -> "已开票"
      failed -> "开票失败"
      else -> ""
    }
  }
}
