/*
 * Accepts a category list only when it holds at least one category.
 */
package com.torritro.folderfan.navdrawer

import com.torritro.folderfan.api.models.Category
import io.reactivex.functions.Predicate

object NonEmptyCategoriesPredicate : Predicate<List<Category>> {
    override fun test(categories: List<Category>) = categories.isNotEmpty()
}
