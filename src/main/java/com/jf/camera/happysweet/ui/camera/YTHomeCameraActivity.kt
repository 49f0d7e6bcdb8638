/*
 * Opens the system camera from initD and, when it returns with RESULT_OK and a bitmap under the
 * "data" extra, shows that bitmap in iv_camera_photo. initV only pads the top bar below the status
 * bar and wires the back icon to finish.
 */
package com.jf.camera.happysweet.ui.camera

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.ui.base.YTBaseActivity
import com.jf.camera.happysweet.util.YTStatusBarUtil

/** Asks the system camera for a photo and shows the photo it returns. */
class YTHomeCameraActivity : YTBaseActivity() {

    override fun setLayoutId() = R.layout.activity_home_camera

    override fun initV(savedInstanceState: Bundle?) {
        YTStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_camera_top))
        findViewById<View>(R.id.iv_camera_back).setOnClickListener { finish() }
    }

    override fun initD() {
        // No output URI is passed with the capture intent, so the only photo this screen can get
        // is the small bitmap in the returned intent's extras, which onActivityResult reads.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        @Suppress("DEPRECATION")
        val photo = data?.extras?.get("data") as? Bitmap
        // Another request code, a cancel or an intent without a Bitmap under "data" leaves the
        // image view as it was.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && photo != null) {
            findViewById<ImageView>(R.id.iv_camera_photo).setImageBitmap(photo)
        }
    }

    companion object {
        private const val TAKE_PHOTO = 1
    }
}
