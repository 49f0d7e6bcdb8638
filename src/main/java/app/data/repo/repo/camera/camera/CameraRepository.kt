/*
 * Sends a multipart image-translation request and turns the reply into a result value. translate
 * passes the token, the form parts and the image to a Retrofit service. It maps error_code "0" to
 * Success and any other code to ErrorMessage. Any Exception thrown on the way also becomes
 * ErrorMessage instead of propagating.
 */
package app.data.repo.repo.camera.camera

import com.jf.camera.happysweet.AppSettings
import com.jf.camera.happysweet.model.YTCommonResultData
import com.jf.camera.happysweet.ui.translation.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/** The picture translation requests, sent to the server of the setting "translation.url". */
class CameraRepository {
    /**
     * Built on first use, so the address setting is read at that time and kept. Because that first
     * use happens inside translate's try, a bad base URL also comes back as ErrorMessage.
     */
    private val service by lazy {
        Retrofit.Builder()
            .baseUrl(AppSettings.get("translation.url"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TranslationService::class.java)
    }

    suspend fun translate(
        accessToken: String,
        parts: HashMap<String, RequestBody>,
        imagePart: MultipartBody.Part
    ): YTCommonResultData<TranslationResponse> = try {
        val response = service.translate(accessToken, parts, imagePart)
        // The code is compared as a string, so only exactly "0" counts as success.
        if (response.error_code == "0") YTCommonResultData.Success(response)
        else YTCommonResultData.ErrorMessage(response.error_msg)
    } catch (e: Exception) {
        // An exception without a message falls back to its toString, so ErrorMessage always gets
        // text.
        YTCommonResultData.ErrorMessage(e.message ?: e.toString())
    }

    interface TranslationService {
        @Multipart
        @POST("image/translate")
        suspend fun translate(
            @Query("access_token") accessToken: String,
            @PartMap parts: HashMap<String, @JvmSuppressWildcards RequestBody>,
            @Part image: MultipartBody.Part
        ): TranslationResponse
    }
}
