/*
 * Callback that receives an arbitrary payload from a subject it is registered with.
 */
package hc.android.lovegreen;

public interface IHcObserver {
    void update(Object obj);
}
