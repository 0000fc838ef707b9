/*
 * Names the two kinds of custom ad, each with its lowercase raw string.
 */
package com.torritro.folderfan.api.models

enum class AdType(val rawValue: String) {
    IMAGE_AD("image_ad"),
    HTML_EMBED("html_embed");
}
