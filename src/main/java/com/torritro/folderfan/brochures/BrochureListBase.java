package com.torritro.folderfan.brochures;

import com.torritro.folderfan.api.models.Brochure;
import com.torritro.folderfan.common.tracking.DateFormatter;
import com.torritro.folderfan.db.VisitedBrochuresDao;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.ui.brochures.BrochureItem;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shared base for brochure lists. One click processor and one sink are handed to every item it
 * maps, so events from all items arrive on the same streams.
 */
public abstract class BrochureListBase {
    private final FlowableProcessor<Brochure> brochureSubject;
    private final Function1<Brochure, BrochureItem> itemMapper;
    private final PublishProcessor<Brochure> brochureSink;
    private final Flowable<Brochure> brochureStream;
    private final PublishProcessor<Integer> unreadCountUpdates;
    private final BehaviorProcessor<Integer> unreadCountProcessor;
    private final BehaviorProcessor<Integer> unreadCount;
    private final PublishProcessor<Integer> unreadCountInput;
    private final Consumer<Brochure> readMarker;

    public BrochureListBase(VisitedBrochuresDao visitedBrochuresDao, Scheduler ioScheduler, Scheduler uiScheduler, final DateFormatter dateValidityHelper, final AppPreferences appPreferences) {
        Intrinsics.checkParameterIsNotNull(visitedBrochuresDao, "visitedBrochuresDao");
        Intrinsics.checkParameterIsNotNull(ioScheduler, "ioScheduler");
        Intrinsics.checkParameterIsNotNull(uiScheduler, "uiScheduler");
        Intrinsics.checkParameterIsNotNull(dateValidityHelper, "dateValidityHelper");
        Intrinsics.checkParameterIsNotNull(appPreferences, "appPreferences");
        PublishProcessor<Brochure> subjectProcessor = PublishProcessor.create();
        Intrinsics.checkExpressionValueIsNotNull(subjectProcessor, "PublishProcessor.create()");
        this.brochureSubject = subjectProcessor;
        // The mapper reads brochureSubject and brochureSink through the outer instance only when
        // invoked, so brochureSink being assigned after this point is fine. It must not be invoked
        // before the constructor finishes.
        this.itemMapper = new Function1<Brochure, BrochureItem>() {
            @Override
            public BrochureItem invoke(Brochure brochure) {
                Intrinsics.checkParameterIsNotNull(brochure, "brochure");
                // A new chain is built on every call, keyed by this brochure's id, so each mapped
                // item carries its own unread-mark stream.
                Flowable flowable = visitedBrochuresDao.getBrochure(brochure.getId())
                        .subscribeOn(ioScheduler)
                        .map(VisitedBrochureFilter.INSTANCE)
                        .startWith(true)
                        .observeOn(uiScheduler);
                Intrinsics.checkExpressionValueIsNotNull(flowable, "visitedBrochuresDao.getB…  .observeOn(uiScheduler)");
                String secondaryLabel;
                // The label is chosen per call, so a changed preference shows only on items mapped
                // after the change. A null option makes the switch itself throw
                // NullPointerException.
                switch(appPreferences.getBrochureOption()) {
                    case NOTHING:
                        secondaryLabel = null;
                        break;
                    case SHOP_NAME:
                        secondaryLabel = brochure.getShop().getName();
                        break;
                    case VALID:
                        secondaryLabel = dateValidityHelper.formatDate(brochure.getExpireAfter());
                        break;
                    // Any option value not listed above fails loudly instead of quietly leaving
                    // the label unset.
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                FlowableProcessor subject = BrochureListBase.this.brochureSubject;
                Observable observable = flowable.toObservable();
                Intrinsics.checkExpressionValueIsNotNull(observable, "isUnreadMarkVisible.toObservable()");
                PublishProcessor sink = BrochureListBase.this.brochureSink;
                return new BrochureItem(brochure, subject, false, secondaryLabel, observable, sink);
            }
        };
        PublishProcessor<Brochure> sinkProcessor = PublishProcessor.create();
        Intrinsics.checkExpressionValueIsNotNull(sinkProcessor, "PublishProcessor.create()");
        this.brochureSink = sinkProcessor;
        // This is an alias, not a copy: subclasses reading getBrochureStream see exactly what
        // items push into brochureSubject.
        this.brochureStream = this.brochureSubject;
        PublishProcessor<Integer> updatesProcessor = PublishProcessor.create();
        Intrinsics.checkExpressionValueIsNotNull(updatesProcessor, "PublishProcessor.create()");
        this.unreadCountUpdates = updatesProcessor;
        BehaviorProcessor<Integer> countProcessor = BehaviorProcessor.createDefault(0);
        Intrinsics.checkExpressionValueIsNotNull(countProcessor, "BehaviorProcessor.createDefault(0)");
        this.unreadCountProcessor = countProcessor;
        // The public and protected getters hand out the same two processors. Counts pushed through
        // getUnreadCountInput reach subclasses listening on getUnreadCountUpdates, and
        // getUnreadCount is the same object as getUnreadCountProcessor.
        this.unreadCount = this.unreadCountProcessor;
        this.unreadCountInput = this.unreadCountUpdates;
        // Opening a brochure marks it read, so its unread mark goes (getBrochure emits the new row).
        this.readMarker = brochure -> Completable.fromAction(() -> visitedBrochuresDao.markRead(brochure.getId()))
                .subscribeOn(ioScheduler).subscribe();
    }

    /** Marks each brochure it is given as read, off the main thread. */
    protected final Consumer<Brochure> getReadMarker() {
        return this.readMarker;
    }

    protected final Function1<Brochure, BrochureItem> getItemMapper() {
        return this.itemMapper;
    }

    protected final Flowable<Brochure> getBrochureStream() {
        return this.brochureStream;
    }

    protected final PublishProcessor<Integer> getUnreadCountUpdates() {
        return this.unreadCountUpdates;
    }

    protected final BehaviorProcessor<Integer> getUnreadCountProcessor() {
        return this.unreadCountProcessor;
    }

    public final PublishProcessor<Integer> getUnreadCountInput() {
        return this.unreadCountInput;
    }

    public final BehaviorProcessor<Integer> getUnreadCount() {
        return this.unreadCount;
    }

    protected final PublishProcessor<Brochure> getBrochureSink() {
        return this.brochureSink;
    }
}
