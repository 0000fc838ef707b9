/*
 * Manages a user's favourite shops and the brochures for them, using a remote API when the user is
 * logged in and a local database when not. Each public operation first observes the login state
 * from AuthRepository and switches to the matching source, so a later change in login state
 * restarts the work against the other source. Server-side writes zip the server's reply with a
 * snapshot of local ids and then rewrite the database to match the server, keeping the two in
 * step. Results pass through mapToEitherWithError so callers receive Either values.
 */
package com.torritro.folderfan.repository

import com.torritro.folderfan.api.FavouriteApi
import com.torritro.folderfan.api.models.Brochure
import com.torritro.folderfan.api.models.FavouriteShopRequest
import com.torritro.folderfan.api.models.FavouriteShopsRequest
import com.torritro.folderfan.api.models.Shop
import com.torritro.folderfan.common.behaviorRefCount
import com.torritro.folderfan.common.mapRightValues
import com.torritro.folderfan.common.mapToEitherWithError
import com.torritro.folderfan.db.FavouritesDao
import com.torritro.folderfan.db.ShopEntity
import io.reactivex.Flowable
import org.funktionale.either.Either
import io.reactivex.Single
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.zipWith
import timber.log.Timber

class FavouriteShopsRepository(
    // data
    apiFavourites: FavouriteApi,
    dbFavourites: FavouritesDao,
    authDao: AuthRepository
) {
    // data
    private val favouriteApi = apiFavourites
    private val favouritesDb: FavouritesDao = dbFavourites
    private val authDao: AuthRepository = authDao

    // logic
    val shopsProcessor: FlowableProcessor<Int> = PublishProcessor.create<Int>()
    /**
     * Shop ids come from the DAO's favourites stream and are shared among subscribers through
     * behaviorRefCount.
     */
    val favouriteShopIds: Flowable<List<String>> = favouritesDb.loadFavourites()
        .map { shops -> shops.map { it.shopId } }
        .behaviorRefCount()

    /**
     * fromCallable runs getAll only when subscribed, so this gives a snapshot of stored ids rather
     * than a live query; the write paths below return it to report the ids after their change.
     */
    val dbFavouriteShopIds: Flowable<List<String>> = Flowable.fromCallable { favouritesDb.getAll() }
        .map { shops -> shops.map { it.shopId } }
        .behaviorRefCount()
    /**
     * Ids are sent joined by commas, so ["a", "b"] becomes "a,b"; switchMap drops a pending
     * request when a newer id list arrives.
     */
    private val dbFavouriteBrochures: Flowable<List<Brochure>> =
        dbFavouriteShopIds
            .switchMap { shopIds ->
                favouriteApi.loadBrochuresForSpecificShops(shopIds.joinToString(","))
                    .map { it.brochures }
                    .toFlowable()
                    .behaviorRefCount()
            }

    private val apiFavouriteBrochures =
        favouriteApi.loadFavouriteBrochures()
            .map { it.brochures }
            .toFlowable()
            .behaviorRefCount()

    fun observeFavouriteBrochures(): Flowable<Either<Throwable, List<Brochure>>> =
        authDao.observeLoggedIn()
            .switchMap {
                // Logged-in users get the server's favourite brochures; otherwise brochures are
                // fetched for the shop ids kept in the local database.
                if (it) apiFavouriteBrochures
                else dbFavouriteBrochures
            }.mapToEitherWithError()

    /**
     * The current state is read from the database, then flipped either through the API, which also
     * syncs the database, or by writing the database directly. The Right value is the state before
     * the toggle: a shop that was already a favourite is deleted and true is emitted.
     */
    val toggleFavourite: (String) -> Flowable<Either<Throwable, Boolean>> =
        { shopId ->
            isFavouriteInDb(shopId).switchMap { isFavourite ->
                return@switchMap authDao.observeLoggedIn()
                    .switchMap {
                        if (it) {
                            if (isFavourite) requestDeleteFavouriteShop(shopId)
                            else requestAddFavouriteShop(FavouriteShopRequest(shopId, false))
                        } else {
                            (if (isFavourite) Single.fromCallable { favouritesDb.deleteByShopId(shopId) }
                            else Single.fromCallable { favouritesDb.insert(ShopEntity(shopId)) })
                                .toFlowable()
                        }
                    }
                    .mapToEitherWithError()
                    .mapRightValues { isFavourite }
            }
        }

    val setFavourite: (String) -> Flowable<Either<Throwable, Boolean>> =
        { shopId ->
            isFavouriteInDb(shopId).switchMap<Either<Throwable, Boolean>> { isFavourite ->
                authDao.observeLoggedIn()
                    .switchMap {
                        // This path only adds. For a shop that is already a favourite, never() is
                        // used, so nothing is emitted and the stream does not complete.
                        if (it) {
                            if (!isFavourite) requestAddFavouriteShop(FavouriteShopRequest(shopId, false))
                            else Flowable.never<List<String>>()
                        } else {
                            (if (!isFavourite) Single.fromCallable { favouritesDb.insert(ShopEntity(shopId)) }
                            else Single.never<Unit>()).toFlowable()
                        }
                    }
                    .mapToEitherWithError()
                    .mapRightValues { isFavourite }
            }
        }

    fun observeShops(): Flowable<Either<Throwable, List<Shop>>> {
        // startWith(0) triggers the first load with 0. Each Int later pushed into shopsProcessor
        // starts a new load, and switchMap discards the result of any load still pending.
        return shopsProcessor.startWith(0)
            .switchMap {
                favouriteApi.loadShops(it)
                    .map { res -> res.shops }
                    .toFlowable()
                    .mapToEitherWithError()
            }
    }

    fun updateFavouriteShops(favouriteShopsRequest: FavouriteShopsRequest): Flowable<Either<Throwable, List<String>>> {
        return authDao.observeLoggedIn()
            .switchMap { loggedIn ->
                return@switchMap if (loggedIn) {
                    requestAddFavouriteShops(favouriteShopsRequest)
                } else {
                    // The insert runs synchronously inside the switchMap lambda, once for every
                    // false login emission, before the fresh snapshot of ids is returned.
                    favouritesDb.insertAll(
                        *favouriteShopsRequest.shopIds.map { ShopEntity(it) }.toTypedArray()
                    )
                    dbFavouriteShopIds
                }
            }
            .mapToEitherWithError()
    }

    fun removeFavouriteShop(shopId: String): Flowable<Either<Throwable, List<String>>> {
        return authDao.observeLoggedIn()
            .switchMap { loggedIn ->
                return@switchMap if (loggedIn) {
                    requestDeleteFavouriteShop(shopId)
                } else {
                    // As with inserts, the delete happens synchronously when a logged-out state is
                    // observed, and the resulting snapshot is emitted.
                    favouritesDb.deleteByShopId(shopId)
                    dbFavouriteShopIds
                }
            }
            .mapToEitherWithError()

    }

    /** Removes every shop of [shopIds] in turn; emits once, after the last, the favourites left. */
    fun deleteFavouriteShops(shopIds: List<String>): Flowable<Either<Throwable, List<String>>> =
        Flowable.concat(shopIds.map { removeFavouriteShop(it).take(1) }).takeLast(1)

    fun setFavouriteShopIds(shopIds: List<String>): Flowable<Either<Throwable, List<String>>> {
        return authDao.observeLoggedIn()
            .switchMap { loggedIn ->
                return@switchMap if (loggedIn) {
                    // The whole list is sent with newsletterDecision false. Here each branch
                    // applies mapToEitherWithError itself rather than after switchMap.
                    requestAddFavouriteShops(FavouriteShopsRequest(shopIds = shopIds, newsletterDecision = false))
                        .mapToEitherWithError()
                } else {
                    // replaceAll receives the new set of ids, so the local favourites become
                    // exactly the ids passed in.
                    favouritesDb.replaceAll(
                        *shopIds.map { ShopEntity(it) }.toTypedArray()
                    )
                    dbFavouriteShopIds.mapToEitherWithError()
                }
            }
    }

    private fun requestAddFavouriteShops(
        request: FavouriteShopsRequest
    ): Flowable<List<String>> {
        // The API reply is paired with the current local ids. The database is synced to the
        // server's list, and then only the server's ids are emitted.
        return favouriteApi
            .addFavouriteShops(request.shopIds, request.newsletterDecision)
            .toFlowable()
            .zipWith(dbFavouriteShopIds)
            // add or delete
            .doOnNext { (response, local) -> syncLocalFavourites(favourites = response.shops, local = local) }
            .map { (response, _) -> response.shops }
    }

    /**
     * A shop counts as a favourite when getByShopId returns a non-empty list.
     */
    private fun isFavouriteInDb(shopId: String) =
        Flowable.fromCallable { favouritesDb.getByShopId(shopId) }.map { it.isNotEmpty() }

    private fun requestAddFavouriteShop(
        request: FavouriteShopRequest
    ): Flowable<List<String>> {
        return favouriteApi
            .addFavouriteShop(request.shopId, request.newsletterDecision)
            .toFlowable()
            .zipWith(dbFavouriteShopIds)
            // add or delete
            .doOnNext { (response, local) ->
                syncLocalFavourites(favourites = response.shops, local = local)
            }
            .map { (response, _) -> response.shops }
    }

    private fun requestDeleteFavouriteShop(shopId: String): Flowable<List<String>> {
        return favouriteApi
            .deleteShopFromFavourites(shopId)
            .toFlowable()
            .zipWith(dbFavouriteShopIds)
            // add or delete
            .doOnNext { (response, local) ->
                syncLocalFavourites(favourites = response.shops, local = local)
            }
            .map { (response, _) -> response.shops }
    }

    // Brings the local database in line with the favourite shop ids returned by the server.
    private fun syncLocalFavourites(favourites: List<String>, local: List<String>) {
        // Server ids missing locally are inserted. For example, a server list [a, b] with local
        // [b, c] inserts a.
        favourites.forEach { shopId ->
            if (!local.contains(shopId)) {
                Timber.w("Add to favs $shopId")
                favouritesDb.insert(ShopEntity(shopId))
            }
        }
        // Local ids the server no longer lists are deleted. Continuing the example, c is removed
        // and b is kept.
        local.forEach { shopId ->
            if (!favourites.contains(shopId)) {
                Timber.w("Delete from fav $shopId")
                favouritesDb.deleteByShopId(shopId)
            }
        }
    }
}
