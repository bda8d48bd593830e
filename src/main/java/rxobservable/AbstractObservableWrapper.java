package rxobservable;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.m2_2;

import rxfunctions.ValueConsumer;
import rxplugins.AssemblyHooks;

public abstract class AbstractObservableWrapper<T> extends Observable<T> {
    /**
     * Subclasses implement connect; the consumer receives a b_2 from io.reactivex.disposables.
     */
    public abstract void connect(ValueConsumer<? super io.reactivex.disposables.b_2> consumer);

    /**
     * Returns this source wrapped in an m2_2 operator, passed through the assembly hook.
     */
    public Observable<T> asObservable() {
        // Each call builds a new wrapper.
        return AssemblyHooks.onAssembly(new m2_2<T>(this));
    }
}
