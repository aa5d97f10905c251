/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method returns a Call that still
 * has to be executed or enqueued, and most take their headers per call through @HeaderMap. The
 * face-swap flow starts a task by target id or by uploaded media. The task_id in the returned
 * FacesSwapTask is then passed to getFaceSwapTaskState to read its status and result_url.
 */
package com.obvitec.amazing.logick.net

import com.obvitec.amazing.model.CatElement
import com.obvitec.amazing.model.FacePattern
import com.obvitec.amazing.model.FacesSwapTask
import com.obvitec.amazing.model.FacesSwapTaskState
import com.obvitec.amazing.model.PatternForMore
import com.obvitec.amazing.model.SearchResponse
import com.obvitec.amazing.model.UserFaces

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface IRequest {
    /**
     * Both path values fill URL segments: code "a" with gender "b" requests catalog/a/b/random.
     */
    @GET("catalog/{id}/{gender}/random")
    fun getFacePattern(@Path("id") patternCode : String, @Path("gender") patternGender : String, @HeaderMap headers: Map<String, String>
    ): Call<FacePattern>

    /**
     * limit and offset page the list. For example, limit 10 with offset 20 asks for items 21 to
     * 30, while exclude_id is sent as a plain query string.
     */
    @GET("catalog/{id}/{gender}")
    fun getMorePatterns(@Path("id") patternCode : String, @Path("gender") patternGender : String, @HeaderMap headers: Map<String, String>, @Query("limit") limit : Int, @Query("offset") offset : Int, @Query("exclude_id") restExcludeID : String
    ): Call<ArrayList<PatternForMore>>

    @Multipart
    @POST("user/photo")
    fun postFacesToServer(@HeaderMap headers: Map<String, String>, @Part image: MultipartBody.Part): Call<UserFaces>

    @GET("catalog")
    fun getCatalogue(@HeaderMap headers: Map<String, String>): Call<ArrayList<CatElement>>

    /**
     * An absolute URL is used as given and a relative one resolves against the base URL. The body
     * comes back raw, with no conversion.
     */
    @GET
    fun downloadImage(@Url fileUrl : String
    ): Call<ResponseBody>

    @GET("search")
    fun getSearch(@HeaderMap headers: Map<String, String>, @Query("q") query : String, @Query("type") type : String
    ): Call<ArrayList<SearchResponse>>

    /**
     * The ids are sent as the given RequestBody, while the Boolean watermark passes through the
     * configured request-body converter.
     */
    @Multipart
    @POST("face_swap/by_id") // multipart (face_id, target_id, watermark)
    fun postFacesSwapTaskByID(
        @HeaderMap headers: Map<String, String>,
        @Part("face_id") face_id: RequestBody,
        @Part("target_id") target_id:RequestBody,
        @Part("watermark") watermark: Boolean
    ): Call<FacesSwapTask>

    @Multipart
    @POST("face_swap/by_media") // multipart (face_id, media, watermark)
    fun postFacesSwapTaskByMedia(
        @HeaderMap headers: Map<String, String>,
        @Part("face_id") face_id: RequestBody,
        @Part media: MultipartBody.Part,
        @Part("watermark") watermark: Boolean
    ): Call<FacesSwapTask>

    @GET("search/popular_queries")
    fun getPopularQueries(@HeaderMap headers: Map<String, String>): Call<ArrayList<String>>

    /**
     * Takes the task_id from a FacesSwapTask returned by either face_swap POST.
     */
    @GET("face_swap/result/{task_id}")
    fun getFaceSwapTaskState(@Path("task_id")  taskId : String,@HeaderMap headers: Map<String, String>): Call<FacesSwapTaskState>
}
