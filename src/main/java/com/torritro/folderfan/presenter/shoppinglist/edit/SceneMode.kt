package com.torritro.folderfan.presenter.shoppinglist.edit

/**
 * What the product screen does: [Edit] a stored product ([id] is the product's id) or [Add] one to
 * a list ([id] is the list's id).
 */
sealed class SceneMode(val id: Long) {
    class Edit(productId: Long) : SceneMode(productId)

    class Add(listId: Long) : SceneMode(listId)
}
