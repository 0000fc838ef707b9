package com.torritro.folderfan.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.api.AuthApi;
import com.torritro.folderfan.api.ContestApi;
import com.torritro.folderfan.api.ContestRegisterRequest;
import com.torritro.folderfan.api.ContestResponse;
import com.torritro.folderfan.api.FavouriteApi;
import com.torritro.folderfan.common.ContestErrorHandler;
import com.torritro.folderfan.common.EmailValidator;
import com.torritro.folderfan.common.EmptyResultException;
import com.torritro.folderfan.common.FirstNameValidator;
import com.torritro.folderfan.common.RefreshCancelledException;
import com.torritro.folderfan.common.tracking.DateFormatter;
import com.torritro.folderfan.common.tracking.LanguageResolver;
import com.torritro.folderfan.db.TorriTroDatabase;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.repository.AuthRepository;
import com.torritro.folderfan.repository.ContestRepository;
import com.torritro.folderfan.repository.FavouriteShopsRepository;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.funktionale.option.Option;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contest form's view model over the stub server: contest shown, registration sent, errors. */
@RunWith(RobolectricTestRunner.class)
public class ContestRegistrationViewModelTest extends StubServerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TorriTroDatabase db = inMemoryDatabase();
    private final SharedPreferences prefs = context.getSharedPreferences("auth", Context.MODE_PRIVATE);
    private final BehaviorSubject<Unit> contestSuccess = BehaviorSubject.create();
    private ContestRepository contests = new ContestRepository(SCHEDULERS, api(ContestApi.class), gson);

    @After
    public void closeDb() {
        db.close();
    }

    private ContestRegistrationViewModel viewModel() {
        AuthRepository auth = new AuthRepository(api(AuthApi.class), prefs,
                new LanguageResolver(context.getResources(), new AppPreferences(context)), SCHEDULERS);
        FavouriteShopsRepository favourites = new FavouriteShopsRepository(api(FavouriteApi.class), db.getFavouritesDao(), auth);
        return new ContestRegistrationViewModel(SCHEDULERS, contests, new DateFormatter(context), favourites,
                new ContestRegistrationViewModel.DefaultLabelsProvider() {
                    public String getDefaultConditionsText() {
                        return "conditions";
                    }

                    public String getDefaultNewsletterText() {
                        return "newsletter";
                    }
                }, contestSuccess);
    }

    /** Fills the form as the screen does and taps Send. */
    private static void send(ContestRegistrationViewModel vm, String first, String last, String email, boolean conditions) {
        vm.firstNameEvent(first);
        vm.lastNameEvent(last);
        vm.emailEvent(email);
        vm.conditionsCheckboxEvent(conditions);
        vm.newsletterCheckboxEvent(true);
        vm.onSendClicked();
    }

    /** The errors the form shows while one Send is handled. */
    private static List<Option<Throwable>> errorsOfSend(ContestRegistrationViewModel vm, String first, String last, String email, boolean conditions) {
        TestObserver<Option<Throwable>> errors = vm.getErrors().test();
        send(vm, first, last, email, conditions);
        errors.dispose();
        return errors.values();
    }

    /** The first value other than the placeholder shown before the contest arrives. */
    private static String shown(Observable<String> label, String placeholder) {
        return label.filter(text -> !text.equals(placeholder)).timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    @Test
    public void theLiveContestIsShown() {
        ContestRegistrationViewModel vm = viewModel();
        long endsAt = api(ContestApi.class).getContest().blockingGet().getEndsAt();
        assertEquals("Win a basket of fruit", shown(vm.getTitle(), ""));
        assertEquals("Register and win one of ten baskets.", shown(vm.getDescription(), ""));
        assertEquals(new DateTime(endsAt * 1000L).toString("dd-MM-yyyy"), shown(vm.getValidityMessage(), ""));
        assertEquals("Send me the Groenmarkt newsletter", shown(vm.getNewsletterLabel(), "newsletter"));
    }

    @Test
    public void aValidFormIsRegisteredSignalsSuccessAndMakesTheShopAFavourite() throws Exception {
        ContestRegistrationViewModel vm = viewModel();
        Disposable started = vm.start();
        TestObserver<Function0<Unit>> success = vm.getSuccess().test();
        vm.getTitle().test().awaitCount(2);
        TestObserver<Boolean> sendEnabled = vm.getSendEnabled().test();
        send(vm, "Els", "Maes", "els@example.org", true);
        assertEquals(Arrays.asList(true, false), sendEnabled.values());
        success.awaitCount(1).values().get(0).invoke();
        assertTrue(contestSuccess.hasValue());
        assertEquals("els@example.org", server.registrations.get(server.registrations.size() - 1).get("email").getAsString());
        for (int i = 0; i < 100 && db.getFavouritesDao().getAll().isEmpty(); i++) Thread.sleep(50);
        assertEquals("s1", db.getFavouritesDao().getAll().get(0).getShopId());
        started.dispose();
    }

    @Test
    public void anIncompleteFormGivesItsErrorAndSendsNothing() {
        ContestRegistrationViewModel vm = viewModel();
        Disposable started = vm.start();
        int sent = server.registrations.size();
        assertTrue(errorsOfSend(vm, "", "Maes", "els@example.org", true).contains(new Option.Some<Throwable>(FirstNameValidator.INSTANCE)));
        assertTrue(errorsOfSend(vm, "Els", "Maes", "", true).contains(new Option.Some<Throwable>(EmailValidator.INSTANCE)));
        assertTrue(errorsOfSend(vm, "Els", "Maes", "els.example.org", true).contains(new Option.Some<Throwable>(EmptyResultException.INSTANCE)));
        assertTrue(errorsOfSend(vm, "Els", "Maes", "els@example.org", false).contains(new Option.Some<Throwable>(EmptyResultException.INSTANCE)));
        assertEquals(sent, server.registrations.size());
        started.dispose();
    }

    @Test
    public void anEmailAlreadyRegisteredGivesContestErrorHandler() {
        contests.getRegisterFunction().invoke(new ContestRegisterRequest("Jan", "Peeters", "jan@example.org", false, "", "")).blockingFirst();
        ContestRegistrationViewModel vm = viewModel();
        Disposable started = vm.start();
        TestObserver<Option<Throwable>> errors = vm.getErrors().test();
        TestObserver<Boolean> sendEnabled = vm.getSendEnabled().test();
        send(vm, "Jan", "Peeters", "jan@example.org", true);
        assertEquals(Arrays.asList(true, false, true), sendEnabled.awaitCount(3).values());
        assertTrue(errors.values().contains(new Option.Some<Throwable>(ContestErrorHandler.INSTANCE)));
        started.dispose();
    }

    @Test
    public void noLiveContestGivesTheEmptyState() {
        ContestResponse over = new ContestResponse(0, "", "", "", "Old contest", "", null, "s1", null, 0, "c0", 0, false);
        contests = new ContestRepository(SCHEDULERS, new ContestApi() {
            public Single<ContestResponse> getContest() {
                return Single.just(over);
            }

            public Single<Unit> registerForContest(String contestId, ContestRegisterRequest request) {
                return Single.just(Unit.INSTANCE);
            }
        }, gson);
        ContestRegistrationViewModel vm = viewModel();
        assertEquals(RefreshCancelledException.INSTANCE, vm.getErrors().filter(Option::isDefined).skip(1).timeout(10, TimeUnit.SECONDS).blockingFirst().get());
        assertEquals("", vm.getTitle().take(2).timeout(10, TimeUnit.SECONDS).blockingLast());
    }
}
