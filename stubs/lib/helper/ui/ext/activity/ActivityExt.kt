// Stand-in for the UI helper library (not served): runs the callback it is given.
package lib.helper.ui.ext.activity

import android.app.Activity

fun Activity.runWithCallback(callback: () -> Unit) = callback()
