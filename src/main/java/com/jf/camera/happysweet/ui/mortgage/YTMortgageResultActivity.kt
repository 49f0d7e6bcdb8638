/*
 * Reads the YTMortgage that actionStart put in the intent, turns each loan part that has an amount
 * into a Repayment, sums the parts and writes the totals to the result views with two decimals.
 * Amounts in 万元 are multiplied by 10000 to get yuan, and yearly percent rates are divided by 12
 * and by 100 to get monthly rates before repay runs.
 */
package com.jf.camera.happysweet.ui.mortgage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.ui.base.YTBaseActivity
import com.jf.camera.happysweet.util.YTStatusBarUtil
import java.util.Locale
import kotlin.math.pow

/**
 * The repayment of a YTMortgage: loan total, months, monthly payment (for 等额本金 the first
 * month's and the monthly decrease), total interest and total repayment, in yuan.
 */
class YTMortgageResultActivity : YTBaseActivity() {

    override fun setLayoutId() = R.layout.activity_mortgage_result

    override fun initV(savedInstanceState: Bundle?) {
        YTStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_mortgage_result_top))
        findViewById<View>(R.id.mortgage_result_back).setOnClickListener { finish() }
    }

    override fun initD() {
        // Precondition: the extra is present, years parses as an Int, and every non-empty amount
        // and its rate parse as Doubles; otherwise these conversions throw.
        val mortgage = intent.getSerializableExtra(MORTGAGE) as YTMortgage
        val months = mortgage.years.toInt() * 12
        // Only loan parts with an amount are kept, so a single-kind loan yields one Repayment and
        // a combined loan yields two. Example: 100 万元 at 4.9 gives a principal of 1,000,000 and r
        // of about 0.0040833.
        val loans = listOf(mortgage.commercialNum to mortgage.commercialRate, mortgage.commonNum to mortgage.commonRate)
            .filter { it.first.isNotEmpty() }
            .map { repay(mortgage.way, it.first.toDouble() * 10000, it.second.toDouble() / 12 / 100, months) }
        val total = loans.sumOf { it.principal }
        val interest = loans.sumOf { it.interest }
        findViewById<TextView>(R.id.tv_result_way).text = mortgage.way
        findViewById<TextView>(R.id.tv_result_total).text = money(total)
        findViewById<TextView>(R.id.tv_result_months).text = months.toString()
        // For 等额本金 firstMonth is the first month's payment, so the label is changed below; for the
        // other way it is the fixed monthly payment.
        findViewById<TextView>(R.id.tv_result_monthly).text = money(loans.sumOf { it.firstMonth })
        findViewById<TextView>(R.id.tv_result_interest).text = money(interest)
        findViewById<TextView>(R.id.tv_result_repayment).text = money(total + interest)
        if (mortgage.way == "等额本金") {
            findViewById<TextView>(R.id.tv_result_monthly_label).text = "首月还款(元)"
            findViewById<TextView>(R.id.tv_result_decrease).text = money(loans.sumOf { it.decrease })
        } else {
            findViewById<View>(R.id.ll_result_decrease).visibility = View.GONE
        }
    }

    private class Repayment(val principal: Double, val firstMonth: Double, val decrease: Double, val interest: Double)

    /** One loan of principal yuan at monthly rate r over n months. */
    private fun repay(way: String, principal: Double, r: Double, n: Int): Repayment {
        if (way == "等额本金") {
            val monthlyPrincipal = principal / n
            // Each month repays principal/n plus interest on the remaining balance, so the first
            // month pays principal*r in interest and each later month pays r*principal/n less;
            // total interest is the series sum principal*r*(n+1)/2. Example: 120,000 over 12
            // months at r = 0.005 gives 10,600 in the first month, 50 less each month and 3,900
            // interest.
            return Repayment(principal, monthlyPrincipal + principal * r, monthlyPrincipal * r, principal * r * (n + 1) / 2)
        }
        val growth = (1 + r).pow(n)
        /**
         * Equal-payment annuity formula; a zero rate would make growth - 1 zero, so the payment
         * becomes an even split instead. Example: 120,000 at r = 0 over 12 months pays 10,000 a
         * month with 0 interest.
         */
        val monthly = if (r == 0.0) principal / n else principal * r * growth / (growth - 1)
        return Repayment(principal, monthly, 0.0, monthly * n - principal)
    }

    private fun money(value: Double) = String.format(Locale.US, "%.2f", value)

    companion object {
        private const val MORTGAGE = "mortgage"

        fun actionStart(activity: Activity, mortgage: YTMortgage) {
            activity.startActivity(Intent(activity, YTMortgageResultActivity::class.java).putExtra(MORTGAGE, mortgage))
        }
    }
}
