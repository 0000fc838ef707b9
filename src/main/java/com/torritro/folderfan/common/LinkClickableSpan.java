package com.torritro.folderfan.common;

import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A [ClickableSpan] that runs [onClick] when the linked text is tapped. */
public final class LinkClickableSpan extends ClickableSpan {
    private final Function0<Unit> onClick;

    public LinkClickableSpan(Function0<Unit> onClick) {
        this.onClick = onClick;
    }

    @Override
    public void onClick(View widget) {
        onClick.invoke();
    }
}
