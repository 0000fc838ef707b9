package com.torritro.folderfan.common;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridSizeTest {
    @Test
    public void readsTheGridFromTheResources() {
        Context context = RuntimeEnvironment.getApplication();
        GridSize size = new GridSize(context.getResources());
        assertEquals(2, size.getColumns());
        assertEquals(3, size.getRows());
    }
}
