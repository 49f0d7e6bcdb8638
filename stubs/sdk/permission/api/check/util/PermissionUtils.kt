// Stand-in for the permission-check library (not served): runs the action.
package sdk.permission.api.check.util

import android.app.Activity

object PermissionUtils {
    fun checkPermission(activity: Activity, action: () -> Unit) = action()
}
