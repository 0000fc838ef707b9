package com.torritro.folderfan.registration;

import java.util.regex.Matcher;

import kotlin.jvm.internal.Intrinsics;

/**
 * Checks whether a string is a valid e-mail address.
 */
public final class EmailValidator {
    public static final boolean isEmailValid(String email)  {
        Intrinsics.checkParameterIsNotNull(email, "$this$isEmailValid");
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("^[A-Za-z0-9._%\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,4}$", 2);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
