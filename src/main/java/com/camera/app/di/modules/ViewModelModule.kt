/*
 * Declares a Koin module that tells the injector how to build five ViewModels, letting screens
 * obtain them by injection.
 */
package com.camera.app.di.modules

import app.data.repo.repo.camera.camera.CameraRepository
import com.jf.camera.happysweet.viewmodel.FeedbackViewModel
import com.jf.camera.happysweet.viewmodel.HsAiViewModel
import com.jf.camera.happysweet.viewmodel.MainViewModel
import com.jf.camera.happysweet.viewmodel.SplashViewModel
import com.jf.camera.happysweet.viewmodel.TranslationViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {

    viewModel { FeedbackViewModel() }
    viewModel { SplashViewModel() }
    viewModel { MainViewModel() }
    viewModel { HsAiViewModel() }
    // CameraRepository is constructed inline instead of resolved from Koin, so each new
    // TranslationViewModel receives its own fresh repository.
    viewModel { TranslationViewModel(CameraRepository()) }
    // 如需扩展，请在此添加ViewModel
}
