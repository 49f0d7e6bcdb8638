/*
 * Registers six AI view models with Koin as app-wide singletons, each created lazily with no
 * arguments on first request.
 */
package app.ai.core.base.di

import app.ai.core.base.viewmodel.AiImageViewModel
import app.ai.core.base.viewmodel.AiPromptViewModel
import app.ai.core.base.viewmodel.AiStoryViewModel
import app.ai.core.base.viewmodel.AiVoiceViewModel
import app.ai.core.base.viewmodel.common.AiChatViewModel
import app.ai.core.base.viewmodel.common.AiSessionViewModel
import org.koin.dsl.module

val aiViewModelModule = module {
    single { AiChatViewModel() }
    single { AiPromptViewModel() }
    single { AiStoryViewModel() }
    single { AiImageViewModel() }
    // This module must be loaded for HsAiViewModel's get to resolve, and every HsAiViewModel then
    // receives this one shared instance.
    single { AiVoiceViewModel() }
    single { AiSessionViewModel() }
}
