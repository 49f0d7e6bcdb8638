package app.ai.core.base.di

import app.ai.core.base.viewmodel.AiVoiceViewModel
import com.jf.camera.happysweet.viewmodel.HsAiViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * ViewModel 构建提供器
 * 通过 Koin 为 HsAiViewModel 注入所需的单例
 */
val hsAiViewModelModule = module {
    // Needs the shared AiVoiceViewModel single, so aiViewModelModule must also be loaded.
    viewModel { HsAiViewModel(get<AiVoiceViewModel>()) }
}
