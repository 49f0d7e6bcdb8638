// Stand-in for the sign-in service that hands out the list server's app key: hands back the key of
// the setting "appkey", and nothing when none is set.
package sdk.account.api

import com.jf.camera.happysweet.AppSettings

object ToastOrPermissionHelper {
    fun fetchTechInfo(appId: String, flag: Boolean, appSecret: String, callback: TechInfoCallback) {
        val appKey = AppSettings.get("appkey")
        if (appKey.isNotEmpty()) callback.jishuInfro(appKey)
    }
}
