package com.jf.camera.happysweet.viewmodel

import app.ai.core.base.viewmodel.AiVoiceViewModel
import com.jf.camera.happysweet.viewmodel.base.BaseViewModel

/** Built with no argument, or with the shared AiVoiceViewModel. */
class HsAiViewModel(val aiVoiceViewModel: AiVoiceViewModel? = null) : BaseViewModel()
