/*
 * Two request methods, GET and POST; no other verbs are modelled.
 */
package app.core.model;

public enum HttpMethod {

    GET,
    POST
}
