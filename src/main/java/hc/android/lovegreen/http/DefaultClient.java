/*
 * Declares no members of its own, so all of its behaviour comes from AbstractHcHttpClient.
 */
package hc.android.lovegreen.http;

public class DefaultClient extends AbstractHcHttpClient {

}
