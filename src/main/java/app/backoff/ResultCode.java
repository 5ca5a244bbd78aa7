/*
 * Names three possible results: success, a bad configuration and an authentication error.
 */
package app.backoff;

public enum ResultCode {
    OK,

    BAD_CONFIG,

    AUTH_ERROR
}
