package com.torritro.folderfan.api

import com.torritro.folderfan.api.models.SearchResponse
import com.torritro.folderfan.api.models.SearchSuggestionsResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {

    @GET("search")
    fun search(@Query("q") query: String): Single<SearchResponse>

    @GET("search/suggestions")
    fun searchSuggestions(@Query("q") query: String): Single<SearchSuggestionsResponse>
}
