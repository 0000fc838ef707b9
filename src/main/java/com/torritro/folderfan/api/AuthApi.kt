package com.torritro.folderfan.api

import com.torritro.folderfan.api.models.AuthResponse
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Logs a user in with the uid that a login provider gave and the content language; the answer
 * carries the user's name and access token.
 */
interface AuthApi {

    @FormUrlEncoded
    @POST("v3/auth")
    fun login(@Field("provider") provider: String, @Field("uid") uid: String, @Field("lang") lang: String): Single<AuthResponse>
}
