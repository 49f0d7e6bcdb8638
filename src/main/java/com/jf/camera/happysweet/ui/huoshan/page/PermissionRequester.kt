/*
 * Stores the permissions passed to request, then onResult registers a RequestMultiplePermissions
 * launcher and launches it at once, so request must be called before onResult. The callback
 * reports granted only when the answer map is non-empty and every entry in it is true.
 */
package com.jf.camera.happysweet.ui.huoshan.page

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

/**
 * Asks the system for permissions and reports whether all of them were given.
 */
class PermissionRequester(private val activity: FragmentActivity) {
    private var permissions = emptyArray<String>()

    fun request(vararg permissions: String) = apply { this.permissions = arrayOf(*permissions) }

    fun onResult(callback: (Result) -> Unit) {
        // An empty answer map counts as denied.
        activity.activityResultRegistry.register("permission_requester", ActivityResultContracts.RequestMultiplePermissions()) { answers ->
            callback(Result(answers.isNotEmpty() && answers.values.all { it }))
        }.launch(permissions)
    }

    class Result(val granted: Boolean) {
        val denied get() = !granted
    }
}
