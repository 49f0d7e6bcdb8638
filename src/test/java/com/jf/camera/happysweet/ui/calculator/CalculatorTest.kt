/*
 * Drives the calculator inside MainActivity under Robolectric. Each test opens the calculator tab,
 * taps keys by view id and checks the input and formula views, the saved history, the spoken text,
 * the amount-in-capitals dialog and the history popup. tearDown resets AppConstant's science flag
 * and stops Koin, because both are held outside a single activity.
 */
package com.jf.camera.happysweet.ui.calculator

import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jf.camera.happysweet.MainActivity
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {
    /**
     * Set by openCalculator; each test must call it before using activity.
     */
    private lateinit var activity: MainActivity

    @After
    fun tearDown() {
        AppConstant.getInstance().science = false
        stopKoin()
    }

    /**
     * Builds and sets up a new MainActivity, taps the calculator tab, waits until a fragment of
     * type T has a view and returns that view; reified T lets the wait check the fragment's class.
     */
    private inline fun <reified T : Fragment> openCalculator(): View {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_calculator).performClick()
        idleUntil { activity.supportFragmentManager.fragments.any { it is T && it.view != null } }
        return activity.supportFragmentManager.fragments.first { it is T }.requireView()
    }

    /**
     * Clicks the views in the given order, as a user would type.
     */
    private fun View.tap(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }

    /**
     * Text of the input field, which holds the running value and, after equals, the result.
     */
    private fun View.input() = findViewById<TextView>(R.id.et_ca_input).text.toString()

    @Test
    fun basicCalculationShowsTheResultAndWritesHistory() {
        val view = openCalculator<BasicCalcFragment>()
        // Typing 12 + 3 = should leave 15 in the input, the formula 12+3 above it and exactly one
        // history entry.
        view.tap(R.id.calc_btn_1, R.id.calc_btn_2, R.id.calc_btn_add, R.id.calc_btn_3, R.id.calc_btn_equal)
        assertEquals("15", view.input())
        assertEquals("12+3", view.findViewById<TextView>(R.id.tv_ca_formula).text.toString())
        assertEquals(activity.getColor(R.color.calc_result), view.findViewById<TextView>(R.id.et_ca_input).currentTextColor)
        val history = BasicHistoryUtils.getHistoryList().single()
        assertEquals("12+3", history.expression)
        assertEquals("15", history.result)

        // Moves the main looper three seconds ahead so that delayed posted work has run before the
        // spoken text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // speech is a private lazy property, so its backing field speech$delegate is read by
        // reflection, and the Lazy's value is the TextToSpeech to inspect.
        val speech = SoundVibrationTool::class.java.getDeclaredField("speech\$delegate").apply { isAccessible = true }
        val spoken = shadowOf((speech.get(SoundVibrationTool) as Lazy<*>).value as TextToSpeech).spokenTextList
        // The last four spoken items read the result 15 out as 壹, 拾, 伍, 元.
        assertEquals(listOf("壹", "拾", "伍", "元"), spoken.takeLast(4))
    }

    @Test
    fun eraseGivesBackTheValueAndTheBracketKeyOpensAndCloses() {
        val view = openCalculator<BasicCalcFragment>()
        view.tap(R.id.calc_btn_1, R.id.calc_btn_add, R.id.calc_btn_9)
        // After 1+9 the input already shows the running value 10, before equals is pressed.
        assertEquals("10", view.input())
        // Erase removes the 9, leaving the formula 1+ and the input back at 1.
        view.tap(R.id.calc_btn_erase)
        assertEquals("1+", view.findViewById<TextView>(R.id.tv_ca_formula).text.toString())
        assertEquals("1", view.input())
        // The bracket key opens on its first tap and closes on its second, so the formula becomes
        // 1+(2)×3 and the running value 7 follows precedence: 1 + 2×3.
        view.tap(R.id.calc_btn_brackets, R.id.calc_btn_2, R.id.calc_btn_brackets, R.id.calc_btn_mul, R.id.calc_btn_3)
        assertEquals("1+(2)×3", view.findViewById<TextView>(R.id.tv_ca_formula).text.toString())
        assertEquals("7", view.input())
    }

    @Test
    fun tabsStartOnTheScienceFlagAndSwitch() {
        // Set before the activity is built, so the calculator opens on the science tab.
        AppConstant.getInstance().science = true
        openCalculator<ScienceCalcFragment>()
        val basicTab = activity.findViewById<TextView>(R.id.tv_basic)
        assertTrue(activity.findViewById<TextView>(R.id.tv_science).isSelected)
        basicTab.performClick()
        // Waits for BasicCalcFragment to become visible, then checks the basic tab's selected
        // state and text colour.
        idleUntil { activity.supportFragmentManager.fragments.any { it is BasicCalcFragment && it.isVisible } }
        assertTrue(basicTab.isSelected)
        assertEquals(activity.getColor(R.color.calc_value), basicTab.currentTextColor)
    }

    @Test
    fun capitalDialogShowsTheAmountAndRefusesWhatIsNotANumber() {
        val view = openCalculator<BasicCalcFragment>()
        // Each case types a number, opens the capitals dialog and expects its text: a trailing
        // point is ignored, 0 gives 零元整, 12.507 shows only 伍角, and 1005 writes its inner zeros as
        // one 零.
        val cases = listOf(
            intArrayOf(R.id.calc_btn_1, R.id.calc_btn_2) to "壹拾贰元整",
            intArrayOf(R.id.calc_btn_1, R.id.calc_btn_2, R.id.calc_btn_decimal) to "壹拾贰元整",
            intArrayOf(R.id.calc_btn_0) to "零元整",
            intArrayOf(R.id.calc_btn_1, R.id.calc_btn_2, R.id.calc_btn_decimal, R.id.calc_btn_5, R.id.calc_btn_0, R.id.calc_btn_7) to "壹拾贰元伍角",
            intArrayOf(R.id.calc_btn_1, R.id.calc_btn_0, R.id.calc_btn_0, R.id.calc_btn_5) to "壹仟零伍元整"
        )
        for ((keys, capital) in cases) {
            // Clearing first makes each case start from an empty input.
            view.tap(R.id.calc_btn_clear, *keys, R.id.calc_btn_capital)
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(capital, dialog.findViewById<TextView>(R.id.tv_result).text.toString())
            dialog.findViewById<View>(R.id.tv_cancel).performClick()
        }
        // 1÷0 followed by equals leaves a result that is not a plain number, so the capitals key
        // shows a toast instead of a dialog.
        view.tap(R.id.calc_btn_clear, R.id.calc_btn_1, R.id.calc_btn_div, R.id.calc_btn_0, R.id.calc_btn_equal, R.id.calc_btn_capital)
        assertEquals("不是数字格式！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun historyWindowDeletesTickedRowsAndClearsAll() {
        val view = openCalculator<BasicCalcFragment>()
        // Three calculations give three history entries, with results 2, 4 and 6.
        view.tap(R.id.calc_btn_1, R.id.calc_btn_add, R.id.calc_btn_1, R.id.calc_btn_equal)
        view.tap(R.id.calc_btn_2, R.id.calc_btn_add, R.id.calc_btn_2, R.id.calc_btn_equal)
        view.tap(R.id.calc_btn_3, R.id.calc_btn_add, R.id.calc_btn_3, R.id.calc_btn_equal)
        view.tap(R.id.calc_btn_history)
        // The popup is reached through HistoryPopUtil.mHistoryPopupWindow so its content view can
        // be searched.
        val window = HistoryPopUtil.mHistoryPopupWindow!!.contentView
        val rows = window.findViewById<RecyclerView>(R.id.recycle_view)
        // Waits until the RecyclerView has laid out at least two rows.
        idleUntil { rows.findViewHolderForAdapterPosition(1) != null }
        // Edit mode shows the check boxes and turns the back button into 删除.
        window.tap(R.id.tv_edit)
        idleUntil { rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cb_history).isShown }
        assertEquals("删除", window.findViewById<TextView>(R.id.tv_back).text.toString())
        // Rows 0 and 1 are ticked, and afterwards only result 6 remains, so these two rows are the
        // entries with results 2 and 4.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.tap(R.id.cb_history)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.tap(R.id.cb_history)
        assertEquals("已选择2项", window.findViewById<TextView>(R.id.tv_num).text.toString())
        window.tap(R.id.tv_back)
        // Confirming the dialog removes the ticked rows from both the saved history and the list.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        idleUntil { rows.adapter!!.itemCount == 1 }
        assertEquals(listOf("6"), BasicHistoryUtils.getHistoryList().map { it.result })

        // Select-all ticks the one row left, and confirming deletion then empties the history.
        window.findViewById<CheckBox>(R.id.cb_all_2).performClick()
        assertEquals("已选择1项", window.findViewById<TextView>(R.id.tv_num).text.toString())
        window.tap(R.id.tv_back)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(BasicHistoryUtils.getHistoryList().isEmpty())
        idleUntil { rows.adapter!!.itemCount == 0 }
    }
}
