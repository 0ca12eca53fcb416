/*
 * Stand-in for ir.yooneskh.yutil.network.YNetworkResultProcessor of the yutil helper library.
 */
package ir.yooneskh.yutil.network;

/**
 * The outcome of one YNetwork request, delivered on the main thread.
 */
public interface YNetworkResultProcessor {

    /**
     * @param resultCode -2 no connectivity (nothing was sent), -1 an I/O failure, else the HTTP
     *                   status
     * @param result     the response body text (the error body for a non-2xx status); null for
     *                   -2 and -1
     */
    void process(int resultCode, String result);
}
