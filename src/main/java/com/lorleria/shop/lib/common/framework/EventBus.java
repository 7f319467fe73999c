/*
 * App-wide event bus built on one serialized PublishSubject: post pushes any object to every
 * current subscriber, toObservable narrows the stream to one class, and register delivers matching
 * events on the main thread. Events posted before a subscription are not replayed to it.
 */
package com.lorleria.shop.lib.common.framework;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import org.jetbrains.annotations.NotNull;

public final class EventBus {
    public static final EventBus INSTANCE = new EventBus();
    private static final Subject<Object> mBus;

    public void post(@NotNull Object event) {
        mBus.onNext(event);
    }

    @NotNull
    public <T> Observable<T> toObservable(@NotNull Class<T> eventClass) {
        // ofType matches by instance check, so events of subclasses of eventClass are delivered as
        // well.
        return mBus.ofType(eventClass);
    }

    @NotNull
    public <T> Disposable register(@NotNull Class<T> eventClass,
                                   @NotNull final Function1<? super T, Unit> next) {
        Consumer consumer1 = new Consumer<T>() {
            @Override
            public final void accept(T value) {
                next.invoke(value);
            }
        };
        // The caller keeps the returned Disposable and disposes it to stop receiving events.
        return toObservable(eventClass)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(consumer1).subscribe();
    }

    private EventBus() {
    }

    static {
        // toSerialized lets post be called from several threads at once while the subject still
        // emits one event at a time.
        mBus = PublishSubject.create().toSerialized();
    }
}
