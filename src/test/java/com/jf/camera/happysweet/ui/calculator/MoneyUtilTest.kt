/*
 * Checks MoneyUtil.toChinese, which writes a decimal amount string in capital Chinese numerals
 * with yuan, jiao and fen.
 */
package com.jf.camera.happysweet.ui.calculator

import org.junit.Assert.assertEquals
import org.junit.Test

class MoneyUtilTest {
    @Test
    fun zerosInsideJiaoFenAndSixteenDigits() {
        assertEquals("壹拾贰元", MoneyUtil.toChinese("12"))
        assertEquals("壹拾贰元叁角肆分", MoneyUtil.toChinese("12.34"))
        assertEquals("壹仟零伍元", MoneyUtil.toChinese("1005"))
        assertEquals("伍分", MoneyUtil.toChinese("0.05"))
        assertEquals("壹拾元零伍分", MoneyUtil.toChinese("10.05"))
        assertEquals("壹拾万元", MoneyUtil.toChinese("100000"))
        // 100010000 splits into groups 1, 0001 and 0000: the zeros leading the middle group give a
        // single 零, and the all-zero last group adds nothing.
        assertEquals("壹亿零壹万元", MoneyUtil.toChinese("100010000"))
        assertEquals("壹仟贰佰叁拾肆兆伍仟陆佰柒拾捌亿玖仟零壹拾贰万叁仟肆佰伍拾陆元", MoneyUtil.toChinese("1234567890123456"))
    }
}
