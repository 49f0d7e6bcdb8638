package com.jf.camera.happysweet.net

import com.jf.camera.happysweet.AppSettings
import com.jf.camera.happysweet.model.GamesBean
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The Retrofit service of a server by its type; type 4 is the brain-teaser list server.
 */
class RetrofitClientYT(type: Int) {
    val service: YTApiService = Retrofit.Builder()
        .baseUrl(AppSettings.get(SERVER_SETTINGS.getValue(type)))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(YTApiService::class.java)

    interface YTApiService {
        /** A page of teasers: appkey, pagenum (from 1) and pagesize. */
        @GET("games/list")
        suspend fun getGamesList(@QueryMap map: HashMap<String, Any>): GamesBean
    }

    companion object {
        private val SERVER_SETTINGS = mapOf(4 to "list.url")
    }
}
