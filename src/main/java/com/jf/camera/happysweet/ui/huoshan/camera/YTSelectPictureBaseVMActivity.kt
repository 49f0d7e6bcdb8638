/*
 * Lets the user pick an image through ACTION_GET_CONTENT, reads all its bytes, Base64-encodes them
 * without line breaks and passes them to YTHSUtils.loadHS with the feature type read from the
 * intent. Each YTHSCallBack method is wrapped in runOnUiThread, so views are only touched on the
 * UI thread. showResult then shows the result either as text or as a decoded Base64 picture,
 * chosen by type.
 */
package com.jf.camera.happysweet.ui.huoshan.camera

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.widget.ImageView
import android.widget.TextView
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.ui.base.YTBaseActivity
import com.jf.camera.happysweet.ui.huoshan.YTHSCallBack
import com.jf.camera.happysweet.ui.huoshan.YTHSUtils
import com.jf.camera.happysweet.util.YTStatusBarUtil
import com.jf.camera.happysweet.util.YTToastUtils

/**
 * Picks a picture, sends it through the visual API for the feature type and shows the result.
 */
class YTSelectPictureBaseVMActivity : YTBaseActivity() {
    /**
     * Feature code sent to loadHS and checked by showResult to choose text or image output; it is
     * 1 when the intent has no "type" extra.
     */
    var type = 1
    var isCameraToGallery = false

    override fun setLayoutId() = R.layout.activity_select_picture

    override fun initV(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 1)
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)
        YTStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_select_top))
        findViewById<ImageView>(R.id.iv_select_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_select_picture).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
        }
    }

    override fun initD() {
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, another request code or a result without a URI returns without any
        // change.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || uri == null) return
        // If the stream can't be opened the method returns before the status text changes; use
        // closes the stream once the bytes are read.
        val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        findViewById<TextView>(R.id.tv_select_status).text = "处理中…"
        val hs = YTHSUtils()
        // The empty string and the cartoonType, targetAge and hairType of a freshly built
        // YTHSUtils fill the remaining arguments, so those options keep that object's initial
        // values.
        hs.loadHS(type, Base64.encodeToString(bytes, Base64.NO_WRAP), "", hs.cartoonType, hs.targetAge, hs.hairType,
            object : YTHSCallBack {
                override fun finish(result: String) = runOnUiThread { showResult(result) }

                override fun error() = runOnUiThread {
                    findViewById<TextView>(R.id.tv_select_status).text = ""
                    YTToastUtils.showShort("处理失败，请重试")
                }
            })
    }

    private fun showResult(result: String) {
        findViewById<TextView>(R.id.tv_select_status).text = "处理完成"
        // Types 5, 9 and 23 show the result string as text; every other type treats it as a Base64
        // image.
        if (type == 5 || type == 9 || type == 23) {
            findViewById<TextView>(R.id.tv_select_result).text = result
        } else {
            val picture = Base64.decode(result, Base64.DEFAULT)
            // If the decoded bytes are not an image, decodeByteArray gives null and the image view
            // is cleared.
            findViewById<ImageView>(R.id.iv_select_result).setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.size))
        }
    }

    companion object {
        private const val PICK_IMAGE = 1
    }
}
