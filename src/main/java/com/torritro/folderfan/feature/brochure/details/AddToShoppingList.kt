/*
 * Adds an entry to a shopping list item. It uses the entry already in the selection, or builds a
 * new one from the brochure's retailer and validity dates. If a bitmap is given, it is first
 * written to a PNG file in the cache. Only after addEntry completes does it update the model's
 * selection and notify listeners.
 */
package com.torritro.folderfan.feature.brochure.details

import android.graphics.Bitmap
import brochures.BrochureModels.BrochureDetails
import listentry.ShoppingListEntry
import listentry.ShoppingListModels.ShoppingListSelection
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import shoppinglist.ShoppingListItem

internal object AddToShoppingList {
    suspend operator fun invoke(selection: ShoppingListSelection, details: BrochureDetails, model: BrochureDetailsViewModel, item: ShoppingListItem, bitmap: Bitmap?) {
        // A new entry takes the retailer's urlName and a "validFrom - validUntil" span formatted
        // with the model's dateFormat; its three numeric values are 0.0.
        val entryToAdd = selection.selection ?: ShoppingListEntry(
            urlName = details.retailer.urlName,
            brochureTimeSpan = "${model.dateFormat.format(details.validFrom)} - ${model.dateFormat.format(details.validUntil)}",
            0.0,
            0.0,
            0.0,
        )

        // The page image is stored as a PNG in the cache so it can be attached to the entry.
        model.shoppingListRepository.addEntry(item.id, details.retailer, entryToAdd, bitmap?.let { bm ->
            val cacheDir = File(model.cacheDir, "brochure_pages")
            try {
                cacheDir.mkdirs()
                // Each file is named by the current time in milliseconds.
                val file = File(cacheDir, "${System.currentTimeMillis()}.png")
                val fileStream = FileOutputStream(file)
                bm.compress(Bitmap.CompressFormat.PNG, 90, fileStream)
                fileStream.flush()
                fileStream.close()
                file
            } catch (_: IOException) {
                null
            }
        })

        // The original selection is passed here, not entryToAdd.
        model.updateShoppingListSelection(selection)
        model.notifyShoppingListUpdated()
    }
}
