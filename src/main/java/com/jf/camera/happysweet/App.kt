package com.jf.camera.happysweet

import android.app.Application
import app.ai.core.base.di.aiViewModelModule
import app.ai.core.base.di.hsAiViewModelModule
import com.camera.app.di.modules.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The application: keeps itself for the utilities that need a context and starts Koin with the
 * three view model modules.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        startKoin {
            androidContext(this@App)
            modules(viewModelModule, aiViewModelModule, hsAiViewModelModule)
        }
    }

    companion object {
        lateinit var instance: App
    }
}
