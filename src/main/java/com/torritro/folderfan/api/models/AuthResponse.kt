/*
 * Carries the user's first and last name with the returned access token.
 */
package com.torritro.folderfan.api.models

data class AuthResponse(val firstName: String, val lastName: String, val accessToken: String)
