package com.fentera.jpj.tool

object MoneyTool {
    /**
     * 将分转换为元
     *
     * @param money 分
     * @return 元
     */
    fun centsToYuan(money: Long?): String? {
        if (money == null) {
            return null
        }
        // 12345 gives 123.45, and 1250 gives 12.5, not padded. A whole amount like 1200 gives
        // 12, with no trailing .0.
        return java.math.BigDecimal.valueOf(money, 2).stripTrailingZeros().toPlainString()
    }

    /**
     * 格式化金额
     *
     * @param money   金额
     * @param isMoney 是否为金额类型 true: 是 false: 否
     * @return 格式化后的金额
     */
    fun formatMoney(money: Long?, isMoney: Boolean = true): String? {
        if (money == null) {
            return null
        }
        var s = if (isMoney) centsToYuan(money) ?: return null else money.toString()
        val sb = StringBuilder()
        var cnt = 0
        var noDots = !s.contains('.') // 是否已进入整数部分
        // 反转后从个位开始，每三位插入一个逗号
        for (char in s.reversed().toCharArray()) {
            // In reversed order the decimal digits come first and are copied unchanged until the
            // '.'. After it a comma precedes every fourth integer digit, so 123456789 cents
            // becomes 1,234,567.89.
            if (noDots || char != '.') {
                if (noDots) {
                    if (cnt % 3 == 0 && cnt != 0) {
                        sb.append(',')
                    }
                    cnt++
                }
            } else {
                noDots = true
            }
            sb.append(char)
        }
        return sb.toString().reversed()
    }
}
