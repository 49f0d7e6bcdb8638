/*
 * Holds one calculator history entry: an id, expression, result, time value and a nullable
 * selection flag, all mutable.
 */
package com.jf.camera.happysweet.ui.calculator

class History(
    var id: Int = 0, var expression: String? = null, var result: String? = null, var time: Long? = null,
    var isSelected: Boolean? = false) {

    override fun toString(): String {
        return "History(id=$id, expression=$expression, result=$result, time=$time, isSelected=$isSelected)"
    }
}
