package com.torritro.folderfan.common.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.jacekmarchwicki.universaladapter.BaseAdapterItem;
import com.torritro.allefolders.R;
import com.torritro.folderfan.common.ConnectionLostException;
import com.torritro.folderfan.common.ContestErrorHandler;
import com.torritro.folderfan.common.EmailValidator;
import com.torritro.folderfan.common.EmptyResultException;
import com.torritro.folderfan.common.FirstNameValidator;
import com.torritro.folderfan.common.GridSize;
import com.torritro.folderfan.common.error.ErrorMessages;
import com.torritro.folderfan.registration.ContestRegistration;
import com.torritro.folderfan.search.items.SearchHeaderItem;

import org.funktionale.either.Either;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {
    private static final long PAST = 1600000000L;          // 13.09.2020, midday
    private static final long FUTURE = 4102444800L + 43200L; // 01.01.2100, midday

    private static final class Item implements BaseAdapterItem {
        final int n;
        Item(int n) { this.n = n; }
        public long adapterId() { return n; }
        public boolean matches(BaseAdapterItem item) { return item instanceof Item && ((Item) item).n == n; }
        public boolean same(BaseAdapterItem item) { return matches(item); }
    }

    @Test
    public void gridPadderFillsPagesAndOrdersThemByColumn() {
        // The resources give 3 rows of 2 columns.
        GridPadder padder = new GridPadder(new GridSize(RuntimeEnvironment.getApplication().getResources()));
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < 7; i++) items.add(new Item(i));

        List<BaseAdapterItem> arranged = padder.arrangeItems(items);

        assertEquals(12, arranged.size());
        int[] firstPage = {0, 2, 4, 1, 3, 5};
        for (int i = 0; i < 6; i++) assertSame(items.get(firstPage[i]), arranged.get(i));
        assertSame(items.get(6), arranged.get(6));
        for (int i = 7; i < 12; i++) assertTrue(arranged.get(i) instanceof SearchHeaderItem);
    }

    @Test
    public void dateFormatterShowsRangesAndHidesPastDates() {
        DateFormatter formatter = new DateFormatter(RuntimeEnvironment.getApplication());
        assertEquals("13.09 - 20.09", formatter.formatDateRange(PAST, PAST + 7 * 86400L).toString());
        assertNull(formatter.formatDate(PAST));
        assertEquals("01.01", formatter.formatDate(FUTURE));
        assertEquals("01-01-2100", formatter.formatDateOrFail(FUTURE).right().get());
        assertSame(ConnectionLostException.INSTANCE, formatter.formatDateOrFail(PAST).left().get());
    }

    @Test
    public void errorMessagesPickTheTextByErrorType() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(res.getString(R.string.contest_field_empty_error), ErrorMessages.toMessage(EmailValidator.INSTANCE, res));
        assertEquals(res.getString(R.string.contest_popup_error), ErrorMessages.toMessage(EmptyResultException.INSTANCE, res));
        assertEquals(res.getString(R.string.contest_already_registered_error), ErrorMessages.toMessage(ContestErrorHandler.INSTANCE, res));
        assertEquals(res.getString(R.string.base_error), ErrorMessages.toMessage(new RuntimeException(), res));
    }

    @Test
    public void contestRegistrationReportsTheFirstFailingField() {
        assertSame(FirstNameValidator.INSTANCE, new ContestRegistration("", "", "", true, false).validate().left().get());
        assertSame(EmailValidator.INSTANCE, new ContestRegistration("Ann", "Lee", "", true, false).validate().left().get());
        assertSame(EmptyResultException.INSTANCE, new ContestRegistration("Ann", "Lee", "ann@x.nl", false, false).validate().left().get());
        Either<Throwable, ContestRegistration> ok = new ContestRegistration("Ann", "Lee", "ann@x.nl", true, false).validate();
        assertTrue(ok.isRight());
    }
}
