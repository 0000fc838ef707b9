package ai.cyrifen.sdk.core;

/**
 * toString gives the exact verb text, such as "POST".
 */
enum HttpMethod {
    POST("POST");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

}
