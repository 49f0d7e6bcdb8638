/*
 * Shows an introduction page for one picture feature, chosen by the integer "type" extra, and then
 * passes that same type on to the picture-selection screen. initV reads the type, then fills in
 * the title, the message and the Lottie animation for it, and wires up the back and use buttons.
 * Tapping use runs checkAndRequestPermission. Depending on a stored flag and the current grant
 * state, it asks for the two storage permissions, checks them, or shows a dialog that leads to
 * system settings. Only a grant reaches toEditType. The intentType field carries the value from
 * reading the intent to forwarding it, and the lifecycle overrides pause, restart and cancel the
 * one animation view.
 */
package com.jf.camera.happysweet.ui.huoshan.page

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.dialog.YTPermissionsTipDialog
import com.jf.camera.happysweet.ui.base.YTBaseActivity
import com.jf.camera.happysweet.ui.huoshan.camera.YTSelectPictureBaseVMActivity
import com.jf.camera.happysweet.util.YTMmkvUtil
import com.jf.camera.happysweet.util.YTPermissionUtil
import com.jf.camera.happysweet.util.YTRxUtils
import com.jf.camera.happysweet.util.YTStatusBarUtil

class FunctionalDisplayActivity : YTBaseActivity() {
    override fun initD() {

    }
    /**
     * Defaults to 1 and is overwritten in initV from the extra, which also defaults to 1, so a
     * launch without a type shows and forwards the first feature.
     */
    var intentType: Int = 1
    override fun setLayoutId(): Int {
        return 2131427356
    }

    override fun initV(savedInstanceState: Bundle?) {
        YTStatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_functional_display_all))
        // The page content and both button handlers all sit inside this check. With no intent, the
        // screen keeps the layout's own texts and neither button reacts.
        if (intent != null) {
            //初始传值类型
            intentType = intent.getIntExtra("type", 1)
            //根据类型更换界面的显示
            when (intentType) {
                // Each branch sets the same three things: the title, the subtitle, and an
                // animation whose data.json looks up its images in the folder set just before it.
                // Values outside 1 to 9 and 20 to 24 match no branch, so the layout defaults stay,
                // yet the use button still forwards that value.
                1 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "漫画脸"
                    findViewById<TextView>(R.id.functional_display_message).text = "一键生成专属你的漫画神颜"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_mhl/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_mhl/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                2 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "老照片修复"
                    findViewById<TextView>(R.id.functional_display_message).text = "无损修复高清画质，还原你记忆中的色彩"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_lzp/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_lzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                3 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "智能变美"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能匹配美颜数值，质感人像一键get"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_znbm/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_znbm/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                4 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像年龄变换"
                    findViewById<TextView>(R.id.functional_display_message).text = "时光穿梭机，搭乘AI算法遇见不同时期的你"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_nlbh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_nlbh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                5 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "活照片"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能图片插帧功能，让你的图片“动”起来"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_hzp/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_hzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                6 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像抠图"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能抠图，发丝级细节处理"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_rxkt/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxkt/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                7 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像融合"
                    findViewById<TextView>(R.id.functional_display_message).text = "趣味玩法 秒变人脸"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_rxrh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxrh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                8 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "百变发型"
                    findViewById<TextView>(R.id.functional_display_message).text = "百变造型，超多发型随心换！"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_bbfx/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_bbfx/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                9 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "希区柯克"
                    findViewById<TextView>(R.id.functional_display_message).text = "电影级希区柯克变焦镜头 一键演绎科幻大片"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_xqkk/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_xqkk/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                // Numbering jumps from 9 to 20. The same number is forwarded unchanged by
                // toEditType, so changing a value here also changes what the next screen receives.
                20 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "风格转换"
                    findViewById<TextView>(R.id.functional_display_message).text = "转换图片风格，打造艺术效果"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_fgzh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_fgzh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                21 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片增强"
                    findViewById<TextView>(R.id.functional_display_message).text = "提升图片质量，打造大片质感"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_txzq/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_txzq/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                22 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像特效"
                    findViewById<TextView>(R.id.functional_display_message).text = "多种风格特效，自拍更吸睛"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_rxtx/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxtx/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                23 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片流动"
                    findViewById<TextView>(R.id.functional_display_message).text = "让图片动起来，焕发自然活力"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_tpld/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_tpld/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                24 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "天空分割"
                    findViewById<TextView>(R.id.functional_display_message).text = "更换图片背景，重现想象世界"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_tkfg/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_tkfg/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
            }
            // Back closes this page without starting anything else.
            YTRxUtils.doubleClick(findViewById<ImageView>(R.id.functional_display_back), object : YTRxUtils.OnEvent {
                override fun onEventClick() {
                    //返回按钮
                    finish()
                }
            })

            // Use does not open the next screen directly. It goes through the permission check,
            // which calls toEditType only when storage access is available.
            YTRxUtils.doubleClick(findViewById<TextView>(R.id.tv_functional_display_immediate_use), object : YTRxUtils.OnEvent {
                override fun onEventClick() {
                    //立即使用按钮
                    //权限
                    checkAndRequestPermission()
                }
            })
        }
    }
    /**
     * The MMKV flag isHomeFragmentReqPer picks the path. While it is false, the flag is stored as
     * true and the system request is made; once it is true, only the current grant state is
     * checked. Because the flag is written before the result arrives, a request that is dismissed
     * or interrupted is never asked again through this path, and later taps fall through to isGran
     * and the settings dialog.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        //权限
        if (!YTMmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            YTMmkvUtil.set("isHomeFragmentReqPer", true)
            val requester = PermissionRequester(this)
            // Both storage permissions are asked for together. result.granted is expected to mean
            // the whole set was granted.
            requester.request(*permissions).onResult { result ->
                if (result.granted) {
                    // On a grant, this page is replaced by the picture screen at once.
                    toEditType()
                } else if (result.denied) {
                    // Denied and any other outcome are handled alike: the settings dialog is shown
                    // and the user stays on this page.
                    showPermissionDialog()
                } else {
                    showPermissionDialog()
                }
            }
        } else {
            // The system prompt is not shown again here. A refusal, including one from the first
            // request, leads straight to the dialog that sends the user to settings.
            if (YTPermissionUtil.isGran(permissions, this)) {
                toEditType()
            } else {
                showPermissionDialog()
            }
        }
    }
    /**
     * Declared below its first use, which works because the property is initialised when the
     * activity is constructed, before any click can reach checkAndRequestPermission. The same
     * array serves both the request and the isGran check, so adding a permission here affects both
     * paths.
     */
    val permissions = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )
    /**
     * Holds only the most recent dialog, because each showPermissionDialog call builds a new one
     * and overwrites this reference.
     */
    var wmPermissionsDialog: YTPermissionsTipDialog? = null
    /**
     * 权限弹窗
     */
    private fun showPermissionDialog() {
        // A new dialog is created on every call, so repeated taps while permission is missing each
        // build a fresh instance. Confirming opens the app's system settings. Nothing re-checks on
        // return, so the user must tap use again, which then goes through isGran.
        wmPermissionsDialog = YTPermissionsTipDialog(this, 2)
        wmPermissionsDialog!!.setOnSelectButtonListener(object : YTPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                YTPermissionUtil.GoToSetting(this@FunctionalDisplayActivity)
            }
        })
        wmPermissionsDialog!!.show()
    }
    /**
     * Forwards the stored intentType rather than re-reading the extra, and marks the launch as not
     * coming from the camera.
     */
    private fun toEditType() {
        //跳转
        val intent = Intent(this@FunctionalDisplayActivity, YTSelectPictureBaseVMActivity::class.java)
        intent.putExtra("type", intentType)
        intent.putExtra("isCameraToGallery", false)//拍摄到相册
        startActivity(intent)
        // Finishing removes this page from the back stack, so backing out of the picture screen
        // skips it.
        finish()
    }

    /**
     * Cancels the animation as the activity ends, so it no longer runs for a view that is going
     * away.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here is undone in onResume, after a stop or a pause alone.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).pauseAnimation()
    }

    /**
     * playAnimation starts from the beginning rather than continuing from the paused frame, so
     * each return to the screen restarts the animation from its first frame.
     */
    override fun onResume() {
        super.onResume()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
    }
}
