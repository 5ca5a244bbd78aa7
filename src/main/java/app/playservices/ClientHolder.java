/*
 * Keeps a back reference to the client passed to it.
 */
package app.playservices;

public final class ClientHolder {
    public final ApiClientImpl client;

    public ClientHolder(ApiClientImpl client) {
        this.client = client;
    }
}
