/*
 * Two like operations keyed by an article id and an int type.
 */
package hc.android.lovegreen.news;

public interface IHtmlControl {

    public void getZan(String id, int type);
    public void toZan(String id, int type);
}
