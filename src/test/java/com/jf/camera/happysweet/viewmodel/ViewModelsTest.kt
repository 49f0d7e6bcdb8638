/*
 * Checks the Koin graph and TranslationViewModel under Robolectric. Every listed view model
 * resolves from GlobalContext, and AiVoiceViewModel is one shared instance also held by
 * HsAiViewModel. The translation model publishes its answer, its failure and its language list
 * through LiveData.
 */
package com.jf.camera.happysweet.viewmodel

import app.ai.core.base.viewmodel.AiImageViewModel
import app.ai.core.base.viewmodel.AiPromptViewModel
import app.ai.core.base.viewmodel.AiStoryViewModel
import app.ai.core.base.viewmodel.AiVoiceViewModel
import app.ai.core.base.viewmodel.common.AiChatViewModel
import app.ai.core.base.viewmodel.common.AiSessionViewModel
import com.jf.camera.happysweet.idleUntil
import com.jf.camera.happysweet.startStandIns
import com.jf.camera.happysweet.ui.translation.YTTranslationBean
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewModelsTest {
    /**
     * A getter, so each use reads the context current at that moment rather than one kept from
     * before stopKoin.
     */
    private val koin get() = GlobalContext.get()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun everyModuleResolvesItsViewModelsAfterTheAppsStart() {
        listOf(
            FeedbackViewModel::class, SplashViewModel::class, MainViewModel::class, TranslationViewModel::class,
            AiChatViewModel::class, AiPromptViewModel::class, AiStoryViewModel::class, AiImageViewModel::class,
            AiSessionViewModel::class
        ).forEach { koin.get<Any>(it) }
        assertSame(koin.get<AiVoiceViewModel>(), koin.get<AiVoiceViewModel>())
        assertSame(koin.get<AiVoiceViewModel>(), koin.get<HsAiViewModel>().aiVoiceViewModel)
    }

    /**
     * OkHttp 3 order: the media type first, then the content.
     */
    private fun text(value: String) = RequestBody.create(MediaType.parse("text/plain"), value)

    private val picture = MultipartBody.Part.createFormData(
        "image", "picture.png", RequestBody.create(MediaType.parse("image/png"), ByteArray(321))
    )

    @Test
    fun translationPublishesTheServersAnswer() {
        startStandIns()
        val model = koin.get<TranslationViewModel>()
        model.getTranslation("token", hashMapOf("from" to text("en"), "to" to text("zh")), picture)
        idleUntil { model.translationResult.value != null }
        val data = model.translationResult.value!!.data!!
        // The answer echoes the languages sent and the size of the 321-byte image part; loading is
        // left null on success.
        assertEquals(listOf("en", "zh", "picture of 321 bytes"), listOf(data.from, data.to, data.sumSrc))
        assertNull(model.loading.value)
    }

    @Test
    fun aFailedTranslationSetsLoading() {
        startStandIns()
        val model = koin.get<TranslationViewModel>()
        // With an empty token and no target language the request fails, and the model sets loading
        // to true without posting a result.
        model.getTranslation("", hashMapOf("from" to text("en")), picture)
        idleUntil { model.loading.value == true }
        assertNull(model.translationResult.value)
    }

    @Test
    fun languageListHasBlankEnds() {
        val model = koin.get<TranslationViewModel>()
        var list = emptyList<YTTranslationBean>()
        // observeForever needs no lifecycle owner, so the list is received without an activity.
        model.translationList.observeForever { list = it }
        model.getTranslations()
        idleUntil { list.isNotEmpty() }
        assertEquals(22, list.size)
        // The list has 22 entries with blank codes at both ends; auto comes second and hu is 21st.
        assertEquals(listOf("", "auto", "hu", ""), listOf(list.first().code, list[1].code, list[20].code, list.last().code))
    }
}
