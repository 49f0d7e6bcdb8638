/*
 * Walks the integer digits from the left. Each nonzero digit is written with its place inside a
 * four-digit group. Each group's unit is added after its last digit, if any digit in that group
 * was nonzero. A run of zeros becomes one 零 before the next nonzero digit. The first two fraction
 * digits become 角 and 分. For example, "1005.2" gives 壹仟零伍元贰角.
 */
package com.jf.camera.happysweet.ui.calculator

/**
 * Chinese capital money text of a number: 元 with 角 and 分, and 零 where places are skipped.
 */
object MoneyUtil {
    private const val DIGITS = "零壹贰叁肆伍陆柒捌玖"
    private val UNITS = arrayOf("", "拾", "佰", "仟")
    private val SECTIONS = arrayOf("", "万", "亿", "兆", "京", "垓")

    fun toChinese(number: String): String {
        val dot = number.indexOf('.')
        // Leading zeros are dropped, so "0.05" has no integer part and no 元 and gives just 伍分; an
        // input with no nonzero digits gives 零元.
        val integer = (if (dot < 0) number else number.substring(0, dot)).trimStart('0')
        val fraction = if (dot < 0) "" else number.substring(dot + 1)
        val sb = StringBuilder()
        var zeroPending = false
        var sectionHasDigit = false
        for (i in integer.indices) {
            val place = integer.length - 1 - i
            val d = integer[i] - '0'
            if (d == 0) {
                zeroPending = true
            } else {
                if (zeroPending) sb.append('零')
                zeroPending = false
                sectionHasDigit = true
                sb.append(DIGITS[d]).append(UNITS[place % 4])
            }
            if (place % 4 == 0) {
                if (sectionHasDigit) sb.append(SECTIONS.getOrElse(place / 4) { "" })
                sectionHasDigit = false
            }
        }
        if (sb.isNotEmpty()) sb.append('元')
        val jiao = fraction.getOrNull(0)?.minus('0') ?: 0
        val fen = fraction.getOrNull(1)?.minus('0') ?: 0
        if (jiao > 0) sb.append(DIGITS[jiao]).append('角')
        if (fen > 0) {
            if (jiao == 0 && sb.isNotEmpty()) sb.append('零')
            sb.append(DIGITS[fen]).append('分')
        }
        return if (sb.isEmpty()) "零元" else sb.toString()
    }
}
