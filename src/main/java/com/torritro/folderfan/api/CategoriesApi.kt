package com.torritro.folderfan.api

import com.torritro.folderfan.api.models.CategoriesResponse
import io.reactivex.Single
import retrofit2.http.GET

interface CategoriesApi {

    @GET("categories")
    fun categories(): Single<CategoriesResponse>
}
