/*
 * Drives SciencePresenter with key strings alone, without views. The listener registered in init
 * copies the latest expression, current value and equal result into fields, and keys passes each
 * string to onDigitBtnClicked in turn.
 */
package com.jf.camera.happysweet.ui.calculator

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SciencePresenterTest {
    private val presenter = SciencePresenter()
    private var expression = ""
    private var value = ""
    private var result: String? = null

    init {
        presenter.setOnInputListener(object : SciencePresenter.InputListener {
            override fun onExpression(expression: String) {
                this@SciencePresenterTest.expression = expression
            }

            override fun onCurrentValue(value: String) {
                this@SciencePresenterTest.value = value
            }

            override fun onEqualResult(result: String) {
                this@SciencePresenterTest.result = result
            }

            override fun onFunctionCapital() {
            }
        })
    }

    private fun keys(vararg keys: String) = keys.forEach { presenter.onDigitBtnClicked(it) }

    @Test
    fun oneBracketKeyOpensAndClosesAndEqualClosesTheRest() {
        // The single () key opens a bracket and, pressed again while one is open, closes it; value
        // already shows 14 before any =.
        keys("2", "×", "()", "3", "+", "4", "()")
        assertEquals("2×(3+4)", expression)
        assertEquals("14", value)
        // = closes the bracket left open after 1+1, giving 14-2 = 12.
        keys("-", "()", "1", "+", "1", "=")
        assertEquals("2×(3+4)-(1+1)", expression)
        assertEquals("12", result)
    }

    @Test
    fun signPercentGroupingAndGoingOnFromTheResult() {
        keys("1", "2", "3", "4", "5")
        assertEquals("12,345", value)
        // 50% counts as 0.5 on its own, not half of the left operand: -12345 + 0.5 = -12344.5.
        keys("+/-", "+", "5", "0", "%", "=")
        assertEquals("-12344.5", result)
        keys("×", "2", "=")
        assertEquals("-24689", result)
        // A digit after a result starts a new expression; deleting it brings back the result,
        // -24689.
        keys("7")
        assertEquals("7", expression)
        presenter.onClean(presenter.GRADUALLY_CLEAN)
        assertEquals("-24689", expression)
    }

    @Test
    fun whatCannotBeEvaluatedGivesTheErrorText() {
        keys("1", "÷", "0", "=")
        assertEquals(SciencePresenter.ERROR, value)
        presenter.onClean(presenter.ALL_CLEAN)
        // A trailing operator is an error too, and result stays null, so onEqualResult is not
        // called for it.
        keys("5", "+", "=")
        assertEquals(SciencePresenter.ERROR, value)
        assertNull(result)
    }

    @Test
    fun factorialInverseTrigonometryAndDomainErrors() {
        keys("5", "!", "=")
        assertEquals("120", result)
        keys("sin-1", "0", ".", "5", "=")
        assertEquals("30", result)
        keys(presenter.radians, "cos-1", "0", "=")
        assertEquals("1.5707963268", result)
        // Each case is outside its function's domain: arcsine of 2, ln of 0, factorial of 2.5,
        // square root of -4. The list's text names the failing case.
        for (wrong in listOf(listOf("sin-1", "2"), listOf("ln", "0"), listOf("2", ".", "5", "!"), listOf("√", "-", "4"))) {
            presenter.onClean(presenter.ALL_CLEAN)
            keys(*wrong.toTypedArray(), "=")
            assertEquals(wrong.toString(), SciencePresenter.ERROR, value)
        }
    }
}
