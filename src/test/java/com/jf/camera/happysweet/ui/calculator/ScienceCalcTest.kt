/*
 * Drives the scientific calculator inside MainActivity under Robolectric, pressing keys and
 * reading the displays, the history and the angle dialog. openScience opens the calculator tab,
 * then the science page, waiting with idleUntil until each next view exists. ScienceCalcFragment
 * holds the digits, operators, equals key and the input and formula displays. FirstKindFragment
 * and SecondKindFragment hold the functions and brackets, so one formula is typed by switching
 * between pages. Whether the guide overlay appears depends on the stored flag isGuideFirst.
 */
package com.jf.camera.happysweet.ui.calculator

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jf.camera.happysweet.MainActivity
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.idleUntil
import com.jf.camera.happysweet.util.YTSPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScienceCalcTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun openScience(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_calculator).performClick()
        idleUntil { activity.findViewById<View>(R.id.tv_science) != null }
        activity.findViewById<View>(R.id.tv_science).performClick()
        // Returns only once SecondKindFragment has a view, since the tests look up its keys.
        idleUntil { activity.supportFragmentManager.fragments.any { it is SecondKindFragment && it.view != null } }
        return activity
    }

    @Test
    fun functionsOfThePagesInEachAngleUnit() {
        // Marks the guide as seen, so its overlay does not appear over this test's keys.
        YTSPUtils.getInstance().put("isGuideFirst", true)
        val activity = openScience()
        val fragments = activity.supportFragmentManager.fragments
        val science = fragments.first { it is ScienceCalcFragment }.requireView()
        val first = fragments.first { it is FirstKindFragment }.requireView()
        val second = fragments.first { it is SecondKindFragment }.requireView()
        // Clicks each id in order inside the given page; an id that page lacks gives a null view,
        // and the click throws.
        fun tap(page: View, vararg ids: Int) = ids.forEach { page.findViewById<View>(it).performClick() }

        tap(first, R.id.calc_btn_sin)
        tap(science, R.id.calc_btn_3, R.id.calc_btn_0, R.id.calc_btn_equal)
        assertEquals("0.5", science.findViewById<TextView>(R.id.et_ca_input).text.toString())
        // The default unit is degrees, so sin(30) is 0.5; single() also needs the history to hold
        // only this one entry.
        assertEquals("sin(30)", ScienceHistoryUtils.getHistoryList().single().expression)

        tap(first, R.id.calc_btn_brackets_left)
        tap(science, R.id.calc_btn_2)
        tap(first, R.id.calc_btn_brackets_left)
        tap(science, R.id.calc_btn_3, R.id.calc_btn_add, R.id.calc_btn_1)
        tap(first, R.id.calc_btn_brackets_right, R.id.calc_btn_brackets_right)
        // No × key is pressed: one appears between 2 and the bracket after it, and 2×(3+1) gives
        // 8.
        tap(science, R.id.calc_btn_equal)
        assertEquals("(2×(3+1))", science.findViewById<TextView>(R.id.tv_ca_formula).text.toString())
        assertEquals("8", science.findViewById<TextView>(R.id.et_ca_input).text.toString())

        tap(science, R.id.calc_btn_angle)
        assertEquals("弧度制", science.findViewById<Button>(R.id.calc_btn_angle).text.toString())
        tap(first, R.id.calc_btn_sin)
        // In radians sin(π÷2) is 1, and below, the arctangent of 1 is π/4 shown to ten decimals.
        tap(science, R.id.calc_btn_π, R.id.calc_btn_div, R.id.calc_btn_2, R.id.calc_btn_equal)
        assertEquals("1", science.findViewById<TextView>(R.id.et_ca_input).text.toString())
        tap(second, R.id.calc_btn_tan_1)
        tap(science, R.id.calc_btn_1, R.id.calc_btn_equal)
        assertEquals("0.7853981634", science.findViewById<TextView>(R.id.et_ca_input).text.toString())

        // A long press, not a click, opens AngleChangeDialog.
        science.findViewById<Button>(R.id.calc_btn_angle).performLongClick()
        assertTrue(ShadowDialog.getLatestDialog() is AngleChangeDialog)
    }

    @Test
    fun guideShowsOnTheFirstOpeningUntilNext() {
        // No flag is set here, so the first opening shows the guide. Two Next presses step through
        // it, close it and store isGuideFirst as true, so a second opening of MainActivity does
        // not show it.
        val activity = openScience()
        assertNotNull(activity.findViewById(R.id.iv_left_scroll))
        activity.findViewById<View>(R.id.tv_guide_next).performClick()
        assertNotNull(activity.findViewById(R.id.iv_angle))
        activity.findViewById<View>(R.id.tv_guide_next).performClick()
        assertNull(activity.findViewById(R.id.iv_angle))
        assertTrue(YTSPUtils.getInstance().getBoolean("isGuideFirst", false))

        val again = openScience()
        assertNull(again.findViewById(R.id.iv_left_scroll))
    }
}
