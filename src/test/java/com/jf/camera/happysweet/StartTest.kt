/*
 * Starts MainActivity under Robolectric after startStandIns, waits until the home screen shows
 * "查看答案" and prints every shown text. It then switches tabs and checks which fragments are
 * visible. Next it picks the science tab, recreates the activity and checks that each tab is
 * selected and shows its expected fragments.
 */
package com.jf.camera.happysweet

import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start: App and MainActivity with the stand-in servers, printing what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun tearDown() {
        // Stops the Koin context so the next test can start a fresh one.
        stopKoin()
    }

    @Test
    fun startShowsHomeAndSwitchesTabs() {
        startStandIns()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var activity = controller.get()
        idleUntil { shownTexts(activity).contains("查看答案") }
        println(shownTexts(activity).joinToString("\n"))

        // Simple class names of fragments whose views are shown; the list is read again on each
        // call, so it follows activity after recreate.
        val shown = { activity.supportFragmentManager.fragments.filter { it.view?.isShown == true }.map { it.javaClass.simpleName } }
        assertEquals(listOf("YTHomeFragment"), shown())
        activity.findViewById<TextView>(R.id.tab_calculator).performClick()
        idleUntil { "FSCalculatorFragment" in shown() }
        activity.findViewById<TextView>(R.id.tab_mortgage).performClick()
        idleUntil { "YTMortgageFragment" in shown() && "YTHomeFragment" !in shown() }
        assertTrue(activity.findViewById<TextView>(R.id.tab_mortgage).isSelected)

        activity.findViewById<TextView>(R.id.tab_calculator).performClick()
        idleUntil { "BasicCalcFragment" in shown() }
        activity.findViewById<TextView>(R.id.tv_science).performClick()
        // After the science tab is chosen, the recreated calculator tab is expected to show both
        // BasicCalcFragment and FSCalculatorFragment.
        activity = controller.recreate().get()
        val screens = listOf("YTHomeFragment", "BasicCalcFragment FSCalculatorFragment", "YTMortgageFragment")
        listOf(R.id.tab_home, R.id.tab_calculator, R.id.tab_mortgage).forEachIndexed { index, tab ->
            activity.findViewById<TextView>(tab).performClick()
            idleUntil { shown().isNotEmpty() }
            assertEquals(screens[index], shown().sorted().joinToString(" "))
            assertTrue(activity.findViewById<TextView>(tab).isSelected)
        }
    }
}
