/*
 * Builds the notification settings list and applies the user's subscription changes. The push
 * flag, favourite shops and subscribed shop ids are combined into adapter items. Each item writes
 * toggles into processors, and those processors drive the subscribe, unsubscribe and general alert
 * calls. The mutation streams are connectable and do nothing until disposableProvider is invoked.
 * The presenter exposes errors, a loading flag and settings-open events.
 */
package com.torritro.folderfan.presenter.settings.notifications

import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.torritro.folderfan.api.models.Shop
import com.torritro.folderfan.common.behaviorRefCount
import com.torritro.folderfan.common.doOnRight
import com.torritro.folderfan.common.onlyLeft
import com.torritro.folderfan.common.onlyRight
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.analytics2.AnalyticsTracker
import com.torritro.folderfan.common.analytics2.ScreenName
import com.torritro.folderfan.prefs.AppPreferences
import com.torritro.folderfan.repository.DeviceDao
import com.torritro.folderfan.repository.FavouriteShopsRepository
import com.torritro.folderfan.repository.ShopRepository
import com.torritro.folderfan.repository.ShopSubscriptionRepository
import org.funktionale.either.Either

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.Flowables
import javax.inject.Inject

/**
 * Items appear only after pushEnabledState has received a value, because combineLatest waits for
 * every source to emit.
 */
class NotificationSettingsPresenter @Inject constructor(
    favoritesDao: FavouriteShopsRepository,
    shopSubscriptionDao: ShopSubscriptionRepository,
    shopsDao: ShopRepository,
    private val deviceDao: DeviceDao,
    private val appPreferences: AppPreferences,
    private val analytics: AnalyticsTracker,
    schedulerProvider: SchedulerProvider
) {

    //Analytics
    init {
        // Tracked once for each presenter instance, at construction.
        analytics.trackScreenView(ScreenName.NOTIFICATIONS)
    }

    //Requests
    private val requestSubject: FlowableProcessor<ShopWithSubscription> = PublishProcessor.create()
    /**
     * PublishProcessors keep no history, so a value sent while nothing is subscribed is lost. For
     * example, a toggle sent before disposableProvider connects the mutation streams never reaches
     * the repository.
     */
    private val generalNotificationSubject: FlowableProcessor<Boolean> = PublishProcessor.create()
    private val openSettingsSubject: FlowableProcessor<Any> = PublishProcessor.create()
    /**
     * Fed from outside through pushEnabledState, which is the same object typed as a Subscriber.
     */
    private val pushEnabledSubject: FlowableProcessor<Boolean> = PublishProcessor.create()

    //Data
    private val subscribedShopIds = shopSubscriptionDao.subscriptions.behaviorRefCount()
    /**
     * switchMap discards a pending shop lookup when the favourite ids change, so the list always
     * reflects the latest ids.
     */
    private val shops = favoritesDao.favouriteShopIds
        .switchMap(ShopIdsToShopsMapper(shopsDao)).behaviorRefCount()
    val items: Flowable<List<BaseAdapterItem>> = Flowables.combineLatest(
        pushEnabledSubject, shops.onlyRight(), subscribedShopIds.onlyRight(),
        { pushEnabled, shopsList, ids ->
            (if (pushEnabled) {
                // The general switch reads the preference each time the list is rebuilt, so it
                // shows the last value saved.
                listOf(
                    GeneralNotificationItem(
                        subject = generalNotificationSubject,
                        initiallyChecked = appPreferences.isGeneralAlertEnabled
                    )
                ) + shopsList.map {
                    // A shop is selected only if its id is among the subscribed ids. With ids
                    // ["a"] and shops a and b, only a is checked.
                    ShopNotificationItem(
                        shopId = it.id,
                        shopName = it.name,
                        selected = ids.contains(it.id),
                        subject = requestSubject
                    )
                }
            } else {
                // With push disabled, this single item replaces the whole list, including the
                // general switch.
                listOf(DisabledNotificationsItem(openSettingsSubject))
            }) as List<BaseAdapterItem>
        }
    ).observeOn(schedulerProvider.uiScheduler()).behaviorRefCount()

    //Mutations
    private val subscribeCurrentFlowable = requestSubject
        .filter(SubscribeRequestFilter)
        .flatMap(SubscribeRequestMapper(shopSubscriptionDao))
        .publish()

    /**
     * Together with the filter above, this splits one request stream by isSubscribed. publish()
     * lets errors and viewState share one repository call per toggle instead of starting one call
     * for each subscriber.
     */
    private val unsubscribeCurrentFlowable = requestSubject
        .filter(UnsubscribeRequestFilter)
        .flatMap(UnsubscribeRequestMapper(shopSubscriptionDao))
        .publish()

    /**
     * switchMap drops an unfinished update when the user toggles again. Only the latest choice
     * reaches the preference.
     */
    private val generalNotificationStateFlowable = generalNotificationSubject.switchMap { generalNotificationsEnabled ->
        if (generalNotificationsEnabled != appPreferences.isGeneralAlertEnabled) {
            // The preference and analytics change only inside doOnRight, so a failed update leaves
            // the stored value as it was.
            deviceDao.updateDeviceGeneralAlert(generalNotificationsEnabled)
                .doOnRight {
                    appPreferences.isGeneralAlertEnabled = generalNotificationsEnabled
                    analytics.trackGeneralNotifications(generalNotificationsEnabled)
                }
        } else {
            // If the choice already matches the preference, this reports success without calling
            // deviceDao.
            Flowable.just<Either<Throwable, Unit>>(Either.right(Unit))
                .subscribeOn(schedulerProvider.ioScheduler())
        }
    }.publish()

    //Results
    val errors = Flowable.mergeArray(
        subscribedShopIds.onlyLeft(),
        shops.onlyLeft(),
        unsubscribeCurrentFlowable.onlyLeft(),
        subscribeCurrentFlowable.onlyLeft(),
        generalNotificationStateFlowable.onlyLeft()
    ).observeOn(schedulerProvider.uiScheduler())

    //Side effects
    val openNotificationSettings = openSettingsSubject
        .observeOn(schedulerProvider.uiScheduler())

    //ViewState
    val viewState = Flowable.mergeArray(
        items.map(FalseListMapper),
        errors.map(FalseErrorMapper),
        subscribeCurrentFlowable.map(SubscribeResultFilter),
        unsubscribeCurrentFlowable.map(UnsubscribeResultFilter),
        generalNotificationStateFlowable.map(NotificationResultFilter),
        requestSubject.map(AlwaysTrueRequestFilter),
        generalNotificationSubject.map(AlwaysTrueBooleanFilter)
    )
        .startWith(true)
        .observeOn(schedulerProvider.uiScheduler())

    /**
     * The view pushes the current push-permission state here.
     */
    val pushEnabledState: org.reactivestreams.Subscriber<Boolean> = pushEnabledSubject

    /**
     * Each call opens new connections and must be paired with disposing the returned
     * CompositeDisposable.
     */
    val disposableProvider: () -> Disposable = {
        CompositeDisposable(
            requestSubject.subscribe({
                // Tracks every shop toggle, in both directions, whether or not the repository call
                // later succeeds.
                analytics.trackShopNotifications(it.shopName, it.isSubscribed)
            }),
            generalNotificationStateFlowable.connect(),
            subscribeCurrentFlowable.connect(),
            unsubscribeCurrentFlowable.connect()
        )
    }

    /**
     * These mappers turn viewState into a loading flag. Requests map to true, and items, errors
     * and results map to false. For example, a toggle emits true, and its subscribe result then
     * emits false.
     */
    private object FalseListMapper : Function<List<BaseAdapterItem>, Boolean> {
        override fun apply(t: List<BaseAdapterItem>): Boolean = false
    }

    private object FalseErrorMapper : Function<Throwable, Boolean> {
        override fun apply(t: Throwable): Boolean = false
    }

    private object NotificationResultFilter : Function<Either<*, Unit>, Boolean> {
        override fun apply(it: Either<*, Unit>): Boolean = false
    }

    private object SubscribeResultFilter : Function<Either<*, Unit>, Boolean> {
        override fun apply(it: Either<*, Unit>): Boolean = false
    }

    private object UnsubscribeResultFilter : Function<Either<*, Unit>, Boolean> {
        override fun apply(it: Either<*, Unit>): Boolean = false
    }

    /**
     * Marks the start of a shop request in viewState.
     */
    private object AlwaysTrueRequestFilter : Function<ShopWithSubscription, Boolean> {
        override fun apply(it: ShopWithSubscription): Boolean = true
    }

    /**
     * Marks the start of a general-alert change in viewState.
     */
    private object AlwaysTrueBooleanFilter : Function<Boolean, Boolean> {
        override fun apply(it: Boolean): Boolean = true
    }

    private class ShopIdsToShopsMapper(
        private val shopsDao: ShopRepository
    ) : Function<List<String>, Flowable<out Either<Throwable, List<Shop>>>> {

        /**
         * An empty id list returns an empty result directly, with no repository call.
         */
        override fun apply(shopIds: List<String>): Flowable<out Either<Throwable, List<Shop>>> =
            if (shopIds.isEmpty()) Flowable.just(Either.right(listOf<Shop>()))
            else shopsDao.getShops(shopIds)
    }

    private class SubscribeRequestMapper(
        private val shopSubscriptionDao: ShopSubscriptionRepository
    ) : Function<ShopWithSubscription, Flowable<Either<Throwable, Unit>>> {

        override fun apply(it: ShopWithSubscription): Flowable<Either<Throwable, Unit>> =
            shopSubscriptionDao.subscribe(it.shopId)
    }

    /**
     * Routes requests that turn a subscription on to subscribe.
     */
    private object SubscribeRequestFilter : Predicate<ShopWithSubscription> {
        override fun test(t: ShopWithSubscription): Boolean = t.isSubscribed
    }

    /**
     * Routes requests that turn a subscription off to unsubscribe.
     */
    private object UnsubscribeRequestFilter : Predicate<ShopWithSubscription> {
        override fun test(t: ShopWithSubscription): Boolean = !t.isSubscribed
    }

    private class UnsubscribeRequestMapper(
        private val shopSubscriptionDao: ShopSubscriptionRepository
    ) : Function<ShopWithSubscription, Flowable<Either<Throwable, Unit>>> {

        override fun apply(it: ShopWithSubscription): Flowable<Either<Throwable, Unit>> =
            shopSubscriptionDao.unsubscribe(it.shopId)
    }
}
