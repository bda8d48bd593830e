/*
 * Base Observable holding a key that subclasses set once through the protected constructor and
 * cannot change afterwards.
 */
package rxobservable;

import io.reactivex.Observable;

public abstract class KeyedObservable<K,T> extends Observable<T> {
    final K key;

    protected KeyedObservable(K key) {
        this.key = key;
    }
}
