package com.torritro.folderfan.common.network

/**
 * The media type of the API's JSON bodies.
 */
class JsonContentType private constructor() {
    companion object {
        val value = "application/json; charset=utf-8"
    }
}
