/*
 * Tests the feature pages, which are FunctionalDisplayActivity, chosen by the int extra type, and
 * the picture screen YTSelectPictureBaseVMActivity it starts, plus the request signature of
 * YTHSUtils. pickPicture walks the full path with storage already granted. It presses 立即使用, builds
 * the screen from the intent the page started, and answers the screen's ACTION_GET_CONTENT with a
 * file URI of an 8×8 PNG. Tests then wait for the result or the toast. The signature test sets
 * every input, the date included, so its hash and signature are fixed values.
 */
package com.jf.camera.happysweet.ui.huoshan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jf.camera.happysweet.App
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.dialog.YTPermissionsTipDialog
import com.jf.camera.happysweet.idleUntil
import com.jf.camera.happysweet.startStandIns
import com.jf.camera.happysweet.ui.huoshan.camera.YTSelectPictureBaseVMActivity
import com.jf.camera.happysweet.ui.huoshan.page.FunctionalDisplayActivity
import com.jf.camera.happysweet.util.YTMmkvUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeatureTest {
    /**
     * pickPicture grants these before the page opens, so 立即使用 goes straight on; the
     * denied-permissions test grants nothing, so the page asks for them.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun openFeature(type: Int): FunctionalDisplayActivity =
        Robolectric.buildActivity(FunctionalDisplayActivity::class.java, Intent().putExtra("type", type)).setup().get()

    /** From the feature page through 立即使用 to the picture screen, a picture picked there. */
    private fun pickPicture(type: Int): YTSelectPictureBaseVMActivity {
        startStandIns()
        shadowOf(App.instance).grantPermissions(*storage)
        val page = openFeature(type)
        page.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        // The page finishes itself once it has started the picture screen.
        idleUntil { page.isFinishing }
        // Built from the intent the page started, so the screen gets the same extras.
        val screen = Robolectric.buildActivity(YTSelectPictureBaseVMActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        screen.findViewById<View>(R.id.tv_select_picture).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picture = File.createTempFile("picture", ".png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        return screen
    }

    @Test
    fun featurePageShowsItsType() {
        val page = openFeature(21)
        assertEquals("图片增强", page.findViewById<TextView>(R.id.functional_display_title).text)
        assertEquals("提升图片质量，打造大片质感", page.findViewById<TextView>(R.id.functional_display_message).text)
    }

    @Test
    fun formAndJsonRequestsShowTheProcessedPicture() {
        // For types 20 and 21, a processed picture must reach iv_select_result, and the access key
        // handed back is saved under ak.
        for (type in listOf(20, 21)) {
            val screen = pickPicture(type)
            idleUntil { screen.findViewById<ImageView>(R.id.iv_select_result).drawable != null }
            assertEquals("stand-in-ak", YTMmkvUtil.getString("ak"))
        }
    }

    @Test
    fun videoResultIsShownAsText() {
        val screen = pickPicture(23)
        idleUntil { screen.findViewById<TextView>(R.id.tv_select_result).text.isNotEmpty() }
    }

    @Test
    fun aWrongKeyPairReachesError() {
        // The secret does not match the access key, so processing ends in the failure toast.
        YTMmkvUtil.set("ak", "stand-in-ak")
        YTMmkvUtil.set("sk", "wrong-sk")
        pickPicture(6)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("处理失败，请重试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deniedPermissionsShowTheDialogThatOpensSettings() {
        val page = openFeature(6)
        page.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        idleUntil { shadowOf(page).lastRequestedPermission != null }
        val request = shadowOf(page).lastRequestedPermission
        // Answers every permission asked for with denied, as a user refusing them would.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idleUntil { ShadowDialog.getLatestDialog() is YTPermissionsTipDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_permission_sure).performClick()
        // The dialog's confirm button opens this app's details in the system settings, and the
        // page stays open.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).nextStartedActivity.action)
        assertTrue(!page.isFinishing)
    }

    @Test
    fun signatureMatchesOneWorkedByHand() {
        val hs = YTHSUtils()
        hs.homeDisplayType = 20
        hs.base64Img = "abc+/="
        hs.ak = "AKTEST"
        hs.sk = "SKTEST"
        // Calls the private preparation steps by reflection, in the listed order and with fixed
        // inputs, so the body hash is known in advance.
        for (step in listOf("setActionAndVersion", "imgToBase64", "templateToBase64", "bodySHA256", "initCredentialsData")) {
            YTHSUtils::class.java.getDeclaredMethod(step).apply { isAccessible = true }.invoke(hs)
        }
        assertEquals("f857ade8f89d21f5c6d4a28edfca75d419d5cab11f45469e29ec3467873b44d3", hs.bodySHA256)
        // A fixed date and credential scope replace the current time, so the signature can be
        // compared with one worked by hand.
        hs.credentials.date = "20261217T120000Z"
        hs.metaData.date = "20261217"
        hs.metaData.credentialScope = "20261217/cn-north-1/cv/request"
        // The headers come from the body hash; the signed ones appear in the expected value
        // lowercase, sorted and joined by semicolons.
        hs.httpRequestInfo.headers = YTHSUtils::class.java.getDeclaredMethod("getRequestHeaders", String::class.java)
            .apply { isAccessible = true }.invoke(hs, hs.bodySHA256) as Map<String, String>
        val authorization = YTHSUtils::class.java.getDeclaredMethod("getAuthorization").apply { isAccessible = true }.invoke(hs)
        assertEquals(
            "HMAC-SHA256 Credential=AKTEST/20261217/cn-north-1/cv/request, " +
                "SignedHeaders=content-type;host;x-content-sha256;x-date, " +
                "Signature=fd4d629d68fa0c6058a1ef71099745149be1c755e93dc48ef8f09e0933850a24",
            authorization
        )
    }
}
