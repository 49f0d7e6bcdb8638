/*
 * Shows a numeric string as a Chinese capital-money amount in a dialog, with cancel and copy keys
 * that both close it. initView wires the keys first. It then splits capitalStr at its first dot
 * and truncates the fractional part to two digits. Zero amounts get a fixed text, and every other
 * amount goes through MoneyUtil.toChinese, with 整 appended when there is no fractional part. The
 * copy key reads tv_result only when tapped, so it copies whatever text the rest of initView set.
 */
package com.jf.camera.happysweet.ui.calculator

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import com.jf.camera.happysweet.R

class CapitalDialog(val activity: Activity, var capitalStr: String) : Dialog(activity, 2131755529) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427382)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            this.dismiss()
        }
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            CopyUtils.toCopy(findViewById<TextView>(R.id.tv_result).text.toString())
            this.dismiss()
        }

        var first: String
        var last: String
        var result: String
        // indexOf must be above 0, so a string starting with a dot, such as ".5", skips this
        // branch and is used whole as first and result.
        if (capitalStr.indexOf(".") > 0) {
            first = capitalStr.substring(0, capitalStr.indexOf("."))
            last = capitalStr.substring(capitalStr.indexOf(".") + 1)
            // A trailing dot, as in "12.", leaves the integer part: "12." shows as "12" does.
            if (last.isEmpty()) {
                capitalStr = first
            } else {
                last = capitalStr.substring(capitalStr.indexOf(".") + 1)
            }
            result = if(TextUtils.isEmpty(last)){
                first + "." + last
            }else{
                // Digits beyond the second are dropped, not rounded: "1.999" gives "1.99".
                if(last.length > 2) {
                    val end = last.substring(0, 2)
                    first + "." + end
                }else{
                    first + "." + last
                }
            }
        } else {
            first = capitalStr
            last = ""
            result = first
        }
        if (capitalStr == "0") {
            findViewById<TextView>(R.id.tv_result).setText("零元整")
        } else {
            // An integer part of 0 shows 零元整 when the fraction is empty or its first one or two
            // digits are zeros: "0.0", "0.00" and "0.009" all qualify, while "0.05" goes on to
            // toChinese.
            if(first == "0"){
                if(last.isEmpty()){
                    findViewById<TextView>(R.id.tv_result).setText("零元整")
                    return
                }
                if(last.length == 1){
                    val substring = last.substring(0, 1)
                    if("0" == substring){
                        findViewById<TextView>(R.id.tv_result).setText("零元整")
                        return
                    }
                }
                if(last.length >= 2){
                    val substring = last.substring(0, 2)
                    if("00" == substring){
                        findViewById<TextView>(R.id.tv_result).setText("零元整")
                        return
                    }
                }
            }
            if (TextUtils.isEmpty(last)) {
                if (first == "0") {
                    findViewById<TextView>(R.id.tv_result).setText("零元整")
                } else {
                    findViewById<TextView>(R.id.tv_result).setText(MoneyUtil.toChinese(result)+"整")
                }
            } else {
                findViewById<TextView>(R.id.tv_result).setText(MoneyUtil.toChinese(result))
            }
        }
    }

}
