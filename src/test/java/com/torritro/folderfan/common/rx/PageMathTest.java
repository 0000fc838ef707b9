package com.torritro.folderfan.common.rx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PageMathTest {

    @Test
    public void countsPartlyFilledPagesAndShowsQuantities() {
        assertEquals(3, PageMath.pageCount(14, 6));
        assertEquals(2, PageMath.pageCount(12, 6));
        assertEquals(0, PageMath.pageCount(0, 6));
        assertEquals("3", Clamper.clamp(2.6, false));
        assertEquals("1.5", Clamper.clamp(1.50, true));
        assertEquals(0.5f, Clamper.clamp(0.7f, 0f, 0.5f), 0f);
    }
}
