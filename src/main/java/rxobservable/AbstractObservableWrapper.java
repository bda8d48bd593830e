package rxobservable;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.internal.operators.observable.ObservableRefCount;

import io.reactivex.plugins.RxJavaPlugins;

public abstract class AbstractObservableWrapper<T> extends ConnectableObservable<T> {
    /**
     * Subclasses implement connect; the consumer receives a Disposable from io.reactivex.disposables.
     */
    public abstract void connect(Consumer<? super io.reactivex.disposables.Disposable> consumer);

    /**
     * Returns this source wrapped in an ObservableRefCount operator, passed through the assembly hook.
     */
    public Observable<T> asObservable() {
        // Each call builds a new wrapper.
        return RxJavaPlugins.onAssembly(new ObservableRefCount<T>(this));
    }
}
