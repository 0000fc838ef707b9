/*
 * Bundles the login provider with a language code and a user id.
 */
package com.torritro.folderfan.api.models

data class AuthInfo(val provider: Provider, val lang: String, val uid: String)
