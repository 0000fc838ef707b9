package com.torritro.folderfan.api

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ContestApi {

    /**
     * The contest that runs now.
     */
    @GET("contest")
    fun getContest(): Single<ContestResponse>

    /**
     * A second registration of the same e-mail fails with 422 and a ContestAlreadyRegisteredResponse
     * body.
     */
    @POST("contests/{id}/registrations")
    fun registerForContest(@Path("id") contestId: String, @Body request: ContestRegisterRequest): Single<Unit>
}
