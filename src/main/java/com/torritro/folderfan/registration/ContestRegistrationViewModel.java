/*
 * Turns one repository contest stream and the form's input subjects into display streams and a
 * registration flow. The contest stream is shared and replayed. Each title, label, message and
 * logo stream is a mapping of it that falls back to empty or default text on the error branch. A
 * send click is paired with the latest form input and validated once, and the result feeds a
 * published request stream that start() connects. The request results drive the success, error and
 * send-enabled streams, and a successful registration also marks the contest's shop as favourite.
 */
package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ConditionsLabel;
import com.torritro.folderfan.api.ContestResponse;
import com.torritro.folderfan.common.EitherRxKt;
import com.torritro.folderfan.common.ErrorConstants;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.common.tracking.DateFormatter;
import com.torritro.folderfan.repository.ContestRepository;
import com.torritro.folderfan.repository.FavouriteShopsRepository;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.subjects.PublishSubject;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import org.funktionale.either.Either;
import org.funktionale.option.Option;

/**
 * Exposes the state of the contest registration form as observables
 * and takes the user's form input.
 */
public final class ContestRegistrationViewModel {
    /**
     * Gets the conditions link target when the conditions click action runs, and is exposed
     * unchanged as getLinkClicks().
     */
    private final PublishSubject<String> linkSubject;
    /**
     * Gets one Unit per onSendClicked(), and only this subject triggers a validation and a
     * request.
     */
    private final PublishSubject<Unit> sendClickSubject;
    /**
     * The first name, last name and email values are read only at click time, through
     * withLatestFrom.
     */
    private final PublishSubject<String> firstNameSubject;
    private final PublishSubject<String> lastNameSubject;
    private final PublishSubject<String> emailSubject;
    /**
     * Both checkbox subjects get a starting false in the constructor, so an untouched checkbox
     * counts as unchecked.
     */
    private final PublishSubject<Boolean> conditionsCheckedSubject;
    private final PublishSubject<Boolean> newsletterCheckedSubject;
    private final Observable<Either<Throwable, ContestResponse>> contestObservable;
    private final Observable<String> titleObservable;
    private final Observable<String> descriptionObservable;
    private final Observable<String> newsletterLabelObservable;
    private final Observable<Triple<String, String, Function0<Unit>>> conditionsLabelObservable;
    private final Observable<String> validityMessageObservable;
    private final Observable<String> logoUrlObservable;
    private final Observable<Either<Throwable, ContestRegistration>> sendClickObservable;
    /**
     * The request stream is hot: nothing reaches the register function until start() calls
     * connect(), and a subscriber sees only results emitted after it subscribes.
     */
    private final ConnectableObservable<Either<Throwable, Unit>> sendRegistrationSubject;
    private final Observable<Function0<Unit>> successObservable;
    private final Observable<Option<Throwable>> errorObservable;
    private final Observable<String> linkClickObservable;
    private final Observable<Boolean> sendEnabledObservable;
    /**
     * Run by start(); each call connects the request stream and subscribes the favourite chain,
     * and returns both as one disposable.
     */
    private final Function0<Disposable> disposablesFactory;

    /**
     * Builds every stream once. No registration request is sent until start() runs the factory
     * behind it, because the request stream is published and only connected
     * there.
     */
    @javax.inject.Inject
    public ContestRegistrationViewModel(final SchedulerProvider schedulerProvider, final ContestRepository contestDao, final DateFormatter dateValidityHelper,
                                        final FavouriteShopsRepository favouritesDao, final DefaultLabelsProvider defaultLabelsProvider, Observer<Unit> contestSuccessObserver) {

        this.linkSubject = PublishSubject.create();
        this.sendClickSubject = PublishSubject.create();
        this.firstNameSubject = PublishSubject.create();
        this.lastNameSubject = PublishSubject.create();
        this.emailSubject = PublishSubject.create();
        this.conditionsCheckedSubject = PublishSubject.create();
        this.newsletterCheckedSubject = PublishSubject.create();

        // Non-live contests become a left RefreshCancelledException, so every mapper below treats
        // them as a failure. The stream starts with a left, so before the repository emits, title,
        // description, validity and logo show empty text and both labels show their defaults.
        // replay(1).refCount() keeps one repository subscription for all derived streams and hands
        // the latest value to each new subscriber.
        this.contestObservable = EitherRxKt.observableMapRightEither(contestDao.getContestFlow(), LiveStatusMapper.INSTANCE)
                .startWith(Either.Companion.left(ErrorConstants.INSTANCE))
                .replay(1)
                .refCount();

        // Title and description take only their field from the right branch and fold any error to
        // an empty string; both are delivered on the UI scheduler.
        this.titleObservable = EitherRxKt.observableMapRight(contestObservable, TitleSelector.INSTANCE).map(TitleMapper.INSTANCE).observeOn(schedulerProvider.uiScheduler());
        this.descriptionObservable = EitherRxKt.observableMapRight(contestObservable, DescriptionSelector.INSTANCE).map(EitherStringMapper.INSTANCE).observeOn(schedulerProvider.uiScheduler());
        // Shows the contest's newsletter label, or the provider's default when loading failed or
        // the label is null.
        this.newsletterLabelObservable = this.contestObservable.map(new NewsletterLabelMapper<>(defaultLabelsProvider)).observeOn(schedulerProvider.uiScheduler());

        // Builds a triple of display text, link name and click action for the conditions checkbox
        // label.
        this.conditionsLabelObservable = this.contestObservable.map(new Function<Either<? extends Throwable, ? extends ContestResponse>, Triple<String, String, Function0<Unit>>>() {
            @Override
            public final Triple<String, String, Function0<Unit>> apply(Either<? extends Throwable, ? extends ContestResponse> it) {
                final class ConditionsErrorMapper implements Function1<Throwable, Triple<? extends String, ? extends String, ? extends Function0<? extends Unit>>> {
                    public final Triple<String, String, Function0<Unit>> invoke(Throwable it) {
                        // On error there is no link name, and the click action does nothing.
                        return new Triple<String, String, Function0<Unit>>(defaultLabelsProvider.getDefaultConditionsText(), null, NoOpAction.INSTANCE);
                    }
                }

                final class ConditionsLabelMapper implements Function1<ContestResponse, Triple<? extends String, ? extends String, ? extends Function0<? extends Unit>>> {
                    public final Triple<String, String, Function0<Unit>> invoke(final ContestResponse it) {
                        ConditionsLabel conditionsLabel = it.getConditionsLabel();
                        String tmp = conditionsLabel != null ? conditionsLabel.getTemplate() : null;
                        String tmp2 = tmp != null ? StringsKt.replace(tmp, "$link_slot", it.getConditionsLabel().getLinkName() != null ? it.getConditionsLabel().getLinkName() : "", false) : null;
                        // Falls back to the default text when the contest has no label or the
                        // label has no template.
                        String text = tmp2 != null ? tmp2 : defaultLabelsProvider.getDefaultConditionsText();

                        String linkName = it.getConditionsLabel() != null ? it.getConditionsLabel().getLinkName() : null;

                        // Reads the contest's link target each time it runs and emits it only when
                        // both the label and its target are non-null; otherwise nothing happens.
                        final class ConditionsClickAction implements Function0<Unit> {
                            @Override
                            public Unit invoke() {
                                ConditionsLabel conditionsLabel = it.getConditionsLabel();
                                if (conditionsLabel != null) {
                                    String linkTo = conditionsLabel.getLinkTo();
                                    if (linkTo != null) ContestRegistrationViewModel.this.linkSubject.onNext(linkTo);
                                }
                                return Unit.INSTANCE;
                            }
                        }

                        ConditionsClickAction clickAction = new ConditionsClickAction();
                        return new Triple<>(text, linkName, clickAction);
                    }
                }

                // fold calls exactly one of the two mappers, chosen by which branch the Either
                // holds.
                return (Triple) it.fold(new ConditionsErrorMapper(), new ConditionsLabelMapper());
            }
        }).observeOn(schedulerProvider.uiScheduler());

        // The end date is formatted for each contest, and a load error or a formatting error both
        // fold to an empty message.
        this.validityMessageObservable = EitherRxKt.observableMapRightEither(this.contestObservable, new EndsAtValidityMapper(dateValidityHelper)).map(ValidityMessageMapper.INSTANCE).observeOn(schedulerProvider.uiScheduler());
        // Unlike the other display streams this one has no observeOn, so it emits on the thread
        // the contest stream emits on; errors give an empty URL.
        this.logoUrlObservable = this.contestObservable.map(LogoUrlMapper.INSTANCE);

        io.reactivex.rxkotlin.Observables combineLatest = io.reactivex.rxkotlin.Observables.INSTANCE;
        // startWith(false) lets combineLatest emit a pair at once, so a click goes through without
        // either checkbox being touched.
        Observable conditionsChecked = this.conditionsCheckedSubject.startWith(false);
        Observable newsletterChecked = this.newsletterCheckedSubject.startWith(false);

        // A click is combined with the latest first name, last name, email and checkbox pair.
        // withLatestFrom drops any click made before each of those has emitted at least once. The
        // subjects keep no earlier value, so input sent before this chain is subscribed is lost.
        Observable sendClickWithForm = this.sendClickSubject.withLatestFrom(this.firstNameSubject, this.lastNameSubject, this.emailSubject, combineLatest.combineLatest(conditionsChecked, newsletterChecked), new FormDataCombiner());
        // Shared so the request and the send button's state see one validation per click.
        // replay(1) also gives the last result to a later subscriber.
        this.sendClickObservable = sendClickWithForm.map(ValidationResultSelector.INSTANCE).replay(1).refCount();

        final Observable<Either<Throwable, ContestRegistration>> share = this.sendClickObservable;
        // Validation results are run through RegisterRequestMapper by the switch-map helper.
        // publish() makes the stream hot, so no request runs until start() connects it.
        this.sendRegistrationSubject = EitherRxKt.observableSwitchMapRightWithEither(share, (Function1) new RegisterRequestMapper(contestDao)).publish();

        // Each successful registration becomes a function, and contestSuccessObserver hears of the
        // success only when the subscriber invokes that function.
        Observable o3 = EitherRxKt.observableOnlyRight(this.sendRegistrationSubject).map(new SuccessSignalMapper(contestSuccessObserver)).observeOn(schedulerProvider.uiScheduler());
        this.successObservable = (Observable<Function0<Unit>>) o3;

        // Registration failures and contest load failures share one error stream, so a subscriber
        // cannot tell them apart by source.
        Observable errorObservables = Observable.merge(EitherRxKt.toOptionErrorObservable(this.sendRegistrationSubject), EitherRxKt.toOptionErrorObservable(this.contestObservable));
        Observable o2 = errorObservables.observeOn(schedulerProvider.uiScheduler());
        this.errorObservable = o2;
        this.linkClickObservable = this.linkSubject;

        // The send button starts enabled (true), then takes a value for each send click and true
        // for each registration failure.
        Observable sendEnabledOnClick = this.sendClickObservable.map(ValidationFailedFilter.INSTANCE);
        // Any item from the registration error stream turns the button on again.
        Observable loadErrorObservable = EitherRxKt.toOptionErrorObservable(this.sendRegistrationSubject).map(AlwaysTrueFilter.INSTANCE);
        Observable merge = Observable.merge(sendEnabledOnClick, loadErrorObservable);
        // doOnNext sits before startWith, so the logger prints the click and error values but not
        // the initial true.
        Observable o = merge.doOnNext(BooleanLogger.INSTANCE).startWith(true).observeOn(schedulerProvider.uiScheduler());

        this.sendEnabledObservable = o;

        // Connects the registration stream and marks the contest's shop as favourite after each successful registration.
        this.disposablesFactory = new Function0<Disposable>() {
            @Override
            public final CompositeDisposable invoke() {
                Disposable[] subscriptions = new Disposable[2];
                // connect() comes first and starts the shared registration requests; the favourite
                // subscription below then listens to the same hot stream.
                subscriptions[0] = ContestRegistrationViewModel.this.sendRegistrationSubject.connect();
                Observable mergedObservable = ContestRegistrationViewModel.this.sendRegistrationSubject;
                // For each successful registration, takes one value of the shared contest stream
                // and, when it holds a contest, sets that contest's shop as favourite; subscribe()
                // has no consumers, so the results are discarded.
                Disposable o = EitherRxKt.observableSwitchMapRightWithEither(mergedObservable, (Function1) new Function1<Unit, Observable<Either<? extends Throwable, ? extends Boolean>>>() {

                    @Override
                    public final Observable<Either<? extends Throwable, ? extends Boolean>> invoke(Unit it) {
                        Observable favourite = ContestRegistrationViewModel.this.contestObservable.take(1);
                        Observable o = EitherRxKt.observableSwitchMapRightWithEither(favourite, (Function1) new Function1<ContestResponse, Observable<Either<? extends Throwable, ? extends Boolean>>>() {
                            @Override
                            public final Observable<Either<? extends Throwable, ? extends Boolean>> invoke(ContestResponse contest) {
                                return ((Flowable) favouritesDao.getSetFavourite().invoke(contest.getShopId())).toObservable();
                            }
                        });
                        return o;
                    }
                }).subscribe();
                subscriptions[1] = o;
                // Disposing the returned composite disconnects the registration stream and stops
                // the favourite chain together.
                return new CompositeDisposable(subscriptions);
            }
        };
    }

    public final Observable<String> getNewsletterLabel() {
        return this.newsletterLabelObservable;
    }

    public final Observable<String> getTitle() {
        return this.titleObservable;
    }

    public final Observable<String> getValidityMessage() {
        return this.validityMessageObservable;
    }

    /**
     * The caller owns the returned disposable, and without this call no registration request is
     * sent.
     */
    public final Disposable start() {
        return this.disposablesFactory.invoke();
    }

    public final Observable<Option<Throwable>> getErrors() {
        return this.errorObservable;
    }

    public final Observable<String> getLinkClicks() {
        return this.linkClickObservable;
    }

    public final Observable<Boolean> getSendEnabled() {
        return this.sendEnabledObservable;
    }

    public final Observable<Function0<Unit>> getSuccess() {
        return this.successObservable;
    }

    /**
     * Each call triggers one validation of the form as last entered.
     */
    public final void onSendClicked() {
        this.sendClickSubject.onNext(Unit.INSTANCE);
    }

    public final Observable<Triple<String, String, Function0<Unit>>> getConditionsLabel() {
        return this.conditionsLabelObservable;
    }

    public final Observable<String> getDescription() {
        return this.descriptionObservable;
    }

    public final Observable<String> getLogoUrl() {
        return this.logoUrlObservable;
    }

    public final void emailEvent(String email) {
        this.emailSubject.onNext(email);
    }

    public final void firstNameEvent(String firstName) {
        this.firstNameSubject.onNext(firstName);
    }

    public final void lastNameEvent(String lastName) {
        this.lastNameSubject.onNext(lastName);
    }

    public final void conditionsCheckboxEvent(boolean z) {
        this.conditionsCheckedSubject.onNext(z);
    }

    public final void newsletterCheckboxEvent(boolean z) {
        this.newsletterCheckedSubject.onNext(z);
    }

    /**
     * Supplies the texts shown before the contest loads, when it fails or is not live, or when it
     * gives no label of its own.
     */
    public interface DefaultLabelsProvider {
        String getDefaultConditionsText();

        String getDefaultNewsletterText();
    }
}
