package com.jf.camera.happysweet.dialog

import android.app.Dialog
import android.content.Context

/** A dialog of the home screen's special effects; the home screen only keeps a field of it. */
class YTUseSpecialEffectDialog(context: Context) : Dialog(context)
