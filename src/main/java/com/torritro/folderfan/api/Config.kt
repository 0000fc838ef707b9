package com.torritro.folderfan.api

/**
 * Where the app's servers are. All hosts hang off one setting, the system property
 * "folderfan.server" (scheme, host and port, e.g. "http://127.0.0.1:8080"), which the start
 * example and the tests set to the stub server under stubs/; the places key comes from
 * "folderfan.places.key".
 */
object Config {

    private fun server() = System.getProperty("folderfan.server", "http://127.0.0.1:8080").trimEnd('/')

    fun apiUrl() = server() + "/api/"

    fun thumborUrl() = server() + "/thumbor"

    fun placesUrl() = server() + "/maps/api/"

    fun placesApiKey(): String = System.getProperty("folderfan.places.key", "")
}
