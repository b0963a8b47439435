/*
 * Registration and broadcast contract for IHcObserver instances; notify(Object) overloads, rather
 * than overrides, the final no-argument Object.notify().
 */
package hc.android.lovegreen;

public interface IHcSubject {
    void addObserver(IHcObserver observer);
    void delectObserver(IHcObserver observer);
    void delectObservers();
    void notify(Object obj);
}
