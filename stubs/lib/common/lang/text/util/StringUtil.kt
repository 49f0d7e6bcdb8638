// Stand-in for the common text utilities (not served).
package lib.common.lang.text.util

object StringUtil {
    fun isEmpty(text: CharSequence?) = text.isNullOrEmpty()
}
