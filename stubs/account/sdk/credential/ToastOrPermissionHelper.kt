// Stand-in for the sign-in service that hands out the visual API's key pair: hands back the
// settings "ak" and "sk", and calls error() when either is not set.
package account.sdk.credential

import com.jf.camera.happysweet.AppSettings

object ToastOrPermissionHelper {
    @JvmStatic
    fun requestCredentials(name: String, flag: Boolean, extra: String?, callback: CredentialCallback) {
        val accessKey = AppSettings.get("ak")
        val secretKey = AppSettings.get("sk")
        if (accessKey.isEmpty() || secretKey.isEmpty()) callback.error() else callback.zijieInfro(accessKey, secretKey)
    }
}
