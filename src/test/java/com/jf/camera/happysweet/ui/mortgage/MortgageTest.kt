/*
 * Drives the mortgage tab of MainActivity. openPage selects a loan kind by its header radio button
 * and waits for that page's start button. fill types into the fields, start clicks and returns the
 * intent the activity started, and result opens YTMortgageResultActivity with that intent and
 * reads its six figures. A commercial loan paid in equal installments, a fund loan paid by equal
 * principal and a combined loan are checked against worked figures. Empty or too large amounts
 * must show a toast and start nothing.
 */
package com.jf.camera.happysweet.ui.mortgage

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.jf.camera.happysweet.MainActivity
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MortgageTest {
    private lateinit var activity: MainActivity
    private lateinit var page: View

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Opens the mortgage tab on the page of the header radio button. */
    private fun openPage(radio: Int, button: Int) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_mortgage).performClick()
        idleUntil { activity.findViewById<View>(radio) != null }
        activity.findViewById<View>(radio).performClick()
        idleUntil { activity.findViewById<View>(button)?.isShown == true }
        page = activity.supportFragmentManager.fragments.first { it is YTMortgageFragment }.requireView()
    }

    private fun fill(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> page.findViewById<EditText>(id).setText(text) }

    private fun start(button: Int): Intent? {
        // Lets one second of main-looper time pass, so tasks posted or delayed until then run
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        page.findViewById<View>(button).performClick()
        // Null when the click started nothing, which the empty-field test expects.
        return shadowOf(activity).nextStartedActivity
    }

    private fun result(intent: Intent): Map<String, String> {
        val screen = Robolectric.buildActivity(YTMortgageResultActivity::class.java, intent).setup().get()
        return mapOf(
            "total" to R.id.tv_result_total, "months" to R.id.tv_result_months, "monthly" to R.id.tv_result_monthly,
            "decrease" to R.id.tv_result_decrease, "interest" to R.id.tv_result_interest, "repayment" to R.id.tv_result_repayment
        ).mapValues { screen.findViewById<TextView>(it.value).let { view -> if (view.isShown) view.text.toString() else "" } }
    }

    @Test
    fun commercialLoanByEqualInstallments() {
        openPage(R.id.mortgage_radio_one, R.id.bt_start_1)
        // Amounts are in units of 10,000 yuan. 100 at 4.9% over 30 years is 1,000,000 over 360
        // months, paying 5307.27 a month; 360 payments make 1910616.19, of which 910616.19 is
        // interest.
        fill(R.id.commercial_mortgage_num to "100", R.id.commercial_mortgage_rate to "4.9", R.id.commercial_mortgage_years to "30")
        assertEquals(
            mapOf("total" to "1000000.00", "months" to "360", "monthly" to "5307.27", "decrease" to "", "interest" to "910616.19", "repayment" to "1910616.19"),
            result(start(R.id.bt_start_1)!!)
        )
    }

    @Test
    fun fundLoanByEqualPrincipal() {
        openPage(R.id.mortgage_radio_two, R.id.bt_start_2)
        fill(R.id.common_mortgage_num to "50", R.id.common_mortgage_rate to "3.25", R.id.common_mortgage_years to "20")
        (page.findViewById<View>(R.id.bt_start_2).parent as View).findViewById<View>(R.id.mortgage_way_right).performClick()
        // 500,000 over 240 months repays 2083.33 of principal a month. Month one adds 500000 ×
        // 3.25% ÷ 12 = 1354.17 interest, for 3437.50, and each month's payment falls by 2083.33 ×
        // 3.25% ÷ 12 = 5.64.
        assertEquals(
            mapOf("total" to "500000.00", "months" to "240", "monthly" to "3437.50", "decrease" to "5.64", "interest" to "163177.08", "repayment" to "663177.08"),
            result(start(R.id.bt_start_2)!!)
        )
    }

    @Test
    fun combinedLoanAddsBothAtTheirRatesAndSwipingMovesTheHeader() {
        openPage(R.id.mortgage_radio_three, R.id.bt_start_3)
        fill(
            R.id.combine_mortgage_commercial_num to "100", R.id.combine_mortgage_commercial_rate to "4.9",
            R.id.combine_mortgage_common_num to "50", R.id.combine_mortgage_common_rate to "3.25", R.id.combine_mortgage_years to "30"
        )
        val numbers = result(start(R.id.bt_start_3)!!)
        // Each part is paid at its own rate over 30 years: 5307.27 commercial plus about 2176.03
        // fund makes 7483.30 a month.
        assertEquals(listOf("1500000.00", "7483.30", "1193987.57", "2693987.57"), listOf("total", "monthly", "interest", "repayment").map { numbers[it] })

        // Moving the pager to page 0 checks the first header radio button.
        page.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        assertTrue(page.findViewById<RadioButton>(R.id.mortgage_radio_one).isChecked)
    }

    @Test
    fun emptyAndOutOfRangeFieldsShowTheirMessageAndOpenNothing() {
        openPage(R.id.mortgage_radio_one, R.id.bt_start_1)
        assertNull(start(R.id.bt_start_1))
        assertEquals("请输入贷款金额！", ShadowToast.getTextOfLatestToast())
        fill(R.id.commercial_mortgage_num to "10000", R.id.commercial_mortgage_rate to "4.9", R.id.commercial_mortgage_years to "30")
        assertNull(start(R.id.bt_start_1))
        // 10000 is over the 9999 limit, so nothing starts even with every field filled.
        assertEquals("贷款金额最高为9999w元！", ShadowToast.getTextOfLatestToast())
    }
}
