package com.torritro.folderfan.common.rx;

public final class UrlExtensionsKt {
    /**
     * Prefixes [url] with "http://" if it doesn't start with "http" already.
     */
    public static final String ensureHttpProtocol(String url) {
        return !url.startsWith("http") ? "http://" + url : url;
    }
}
