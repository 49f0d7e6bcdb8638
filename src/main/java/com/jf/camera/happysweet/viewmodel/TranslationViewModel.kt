/*
 * Sends an image-based translation request through CameraRepository and builds the fixed list of
 * languages a picker can offer, exposing both only through LiveData. getTranslation runs the
 * repository call on the IO dispatcher and routes the result by its YTCommonResultData kind into
 * translationResult or loading. getTranslations needs no input and republishes the same language
 * list on every call.
 */
package com.jf.camera.happysweet.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.repo.repo.camera.camera.CameraRepository
import com.jf.camera.happysweet.model.YTCommonResultData
import com.jf.camera.happysweet.ui.translation.TranslationResponse
import com.jf.camera.happysweet.ui.translation.YTTranslationBean
import com.jf.camera.happysweet.viewmodel.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TranslationViewModel(private val cameraRepository: CameraRepository) : BaseViewModel() {

    var loading = MutableLiveData<Boolean>()

    fun getTranslation(
        access_token: String,
        mRequstBody: HashMap<String, RequestBody>,
        request_img_part: MultipartBody.Part
    ) = launch {
        // The repository call runs on the IO dispatcher so the request does not block the
        // launching coroutine's thread. Execution then resumes in that coroutine's context, and
        // the LiveData .value setters below require it to be the main thread.
        val result = withContext(Dispatchers.IO) {
            cameraRepository.translate(access_token, mRequstBody, request_img_part)
        }
        // Only the Success and ErrorMessage kinds are handled; any other result leaves every
        // LiveData unchanged.
        if (result is YTCommonResultData.Success) {
            translationResult.value = result.data
        } else if (result is YTCommonResultData.ErrorMessage) {
            loading.value = true
        }
    }


    /**
     * Holds the most recent successful response and stays null until the first Success arrives.
     */
    val translationResult = MutableLiveData<TranslationResponse>()

    var translationList = MutableLiveData<List<YTTranslationBean>>()
    fun getTranslations() = launch {
        // Blank entries at both ends of the list
        val translationsList = mutableListOf<YTTranslationBean>()
        // With 22 entries in all, the 20 languages sit at indices 1 through 20, with "auto" at
        // index 1; each entry pairs a display name with a short language code.
        translationsList.add(YTTranslationBean("", ""))
        translationsList.add(YTTranslationBean("自动检测", "auto"))
        translationsList.add(YTTranslationBean("英语", "en"))
        translationsList.add(YTTranslationBean("中文", "zh"))
        translationsList.add(YTTranslationBean("日语", "jp"))
        translationsList.add(YTTranslationBean("韩语", "kor"))
        translationsList.add(YTTranslationBean("葡萄牙语", "pt"))
        translationsList.add(YTTranslationBean("法语", "fra"))
        translationsList.add(YTTranslationBean("德语", "de"))
        translationsList.add(YTTranslationBean("意大利语", "it"))
        translationsList.add(YTTranslationBean("西班牙", "spa"))
        translationsList.add(YTTranslationBean("俄语", "ru"))
        translationsList.add(YTTranslationBean("荷兰语", "nl"))
        translationsList.add(YTTranslationBean("马来语", "may"))
        translationsList.add(YTTranslationBean("瑞典语", "swe"))
        translationsList.add(YTTranslationBean("印尼语", "id"))
        translationsList.add(YTTranslationBean("波兰语", "pl"))
        translationsList.add(YTTranslationBean("罗马尼亚语", "rom"))
        translationsList.add(YTTranslationBean("土耳其语", "tr"))
        translationsList.add(YTTranslationBean("希腊语", "el"))
        translationsList.add(YTTranslationBean("匈牙利语", "hu"))
        translationsList.add(YTTranslationBean("", ""))
        // Each call builds and publishes a fresh list, so observers are notified again even though
        // the contents never change.
        translationList.value = translationsList
    }
}
