package rxobservable;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableRefCount;

import rxfunctions.ValueConsumer;
import rxplugins.AssemblyHooks;

public abstract class AbstractObservableWrapper<T> extends Observable<T> {
    /**
     * Subclasses implement connect; the consumer receives a Disposable from io.reactivex.disposables.
     */
    public abstract void connect(ValueConsumer<? super io.reactivex.disposables.Disposable> consumer);

    /**
     * Returns this source wrapped in an ObservableRefCount operator, passed through the assembly hook.
     */
    public Observable<T> asObservable() {
        // Each call builds a new wrapper.
        return AssemblyHooks.onAssembly(new ObservableRefCount<T>(this));
    }
}
