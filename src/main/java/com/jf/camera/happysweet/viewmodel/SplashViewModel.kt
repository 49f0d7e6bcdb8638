/*
 * A BaseViewModel for the splash screen that adds no members.
 */
package com.jf.camera.happysweet.viewmodel

import com.jf.camera.happysweet.viewmodel.base.BaseViewModel

class SplashViewModel : BaseViewModel()
