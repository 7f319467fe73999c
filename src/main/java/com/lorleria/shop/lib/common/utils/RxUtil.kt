/*
 * Wraps RxJava and RxBinding streams for Android UI work. Scheduler transformers move upstream
 * work off the main thread and deliver results on it, click bindings drop repeated taps, and text
 * changes are debounced. A per-second countdown drives both a tap-started button timer and a plain
 * callback timer. Every binding and timer except textChanged returns its Disposable, which the
 * caller keeps and disposes to stop it.
 */
package com.lorleria.shop.lib.common.utils

import android.annotation.SuppressLint
import android.view.View
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.TextView
import com.lorleria.shop.lib.common.R
import com.lorleria.shop.lib.common.toast
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.itemClickEvents
import com.jakewharton.rxbinding3.widget.textChangeEvents
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RxUtil {
    /**
     * Throttle window for the click bindings: the first tap passes and taps in the next 500 ms are
     * dropped, so taps at 0, 200 and 600 ms fire at 0 and 600.
     */
    private const val CLICK_INTERVAL : Long = 500

    /**
     * Subscribes upstream on the IO pool, and both delivers items and runs disposal on the main
     * thread; it is applied through compose, as delayDo does.
     */
    fun <T> rxSchedulerHelper(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
    /**
     * Same as the no-argument version, but subscribes on the given scheduler instead of IO.
     */
    fun <T> rxSchedulerHelper(scheduler: Scheduler): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(scheduler)
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Replaces any earlier global RxJava error handler; errors RxJava cannot deliver to a
     * subscriber have their message passed to toast.
     */
    fun unifiedErrorHandler() {
        RxJavaPlugins.setErrorHandler {
            toast(it.message)
        }
    }

    /**
     * Does nothing if the disposable is already disposed, so repeated calls are no-ops.
     */
    fun dispose(disposable: Disposable) {
        disposable.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * Once disposed, the composite disposes anything added to it at once, so a new one is needed
     * to track later subscriptions.
     */
    fun dispose(compositeDisposable: CompositeDisposable) {
        compositeDisposable.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * The listener receives the bound view itself; a null listener means taps are consumed with no
     * effect.
     */
    fun bindClick(view: View, listener: View.OnClickListener?): Disposable {
        return view.clicks().throttleFirst(CLICK_INTERVAL, TimeUnit.MILLISECONDS).subscribe {
            listener?.onClick(view)
        }
    }

    fun bindClick(view: View, listener: ((View) -> Unit)?): Disposable {
        return view.clicks().throttleFirst(CLICK_INTERVAL, TimeUnit.MILLISECONDS).subscribe {
            listener?.invoke(view)
        }
    }

    /**
     * Calls the listener once right away, on the calling thread and before subscribing, then works
     * like bindClick.
     */
    fun bindClickAndDoClick(view: View, listener: ((View) -> Unit)?): Disposable {
        listener?.invoke(view)
        return view.clicks().throttleFirst(CLICK_INTERVAL, TimeUnit.MILLISECONDS).subscribe {
            listener?.invoke(view)
        }
    }

    fun <T : Adapter> bindItemClick(
        parent: AdapterView<T>,
        listener: AdapterView.OnItemClickListener?
    ): Disposable {
        return parent.itemClickEvents().throttleFirst(CLICK_INTERVAL, TimeUnit.MILLISECONDS)
            .subscribe {
                // Passes the parent, the tapped row view, its position and its row id, in the
                // order onItemClick expects.
                listener?.onItemClick(it.view, it.clickedView, it.position, it.id)
            }
    }

    /**
     * timer emits on the computation scheduler whatever subscribeOn says, and observeOn moves the
     * callback to the main thread; disposing before the delay ends cancels it.
     */
    fun delayDo(delayTimeMillis: Long, callback: () -> Unit): Disposable {
        return Observable.timer(delayTimeMillis, TimeUnit.MILLISECONDS)
            .compose(rxSchedulerHelper())
            .subscribe {
                callback()
            }
    }

    fun textChanged(textView: TextView, callback: (String) -> Unit) {
        textChanged(textView, TEXT_CHANGE_INTERVAL, callback)
    }

    /**
     * debounce waits until interval ms pass with no new change, so typing a, b and c 100 ms apart
     * with a 500 ms interval gives one callback with abc, 500 ms after c.
     */
    @SuppressLint("CheckResult")
    fun textChanged(textView: TextView, interval: Long, callback: (String) -> Unit) {
        textView.textChangeEvents()
            .debounce(interval, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Disabled state is checked when the event is delivered, not when the text
                // changed.
                if (it.view.isEnabled) {
                    callback(it.text.toString())
                }
            }
    }

    private const val TEXT_CHANGE_INTERVAL : Long = 500
    fun textCountDown(
        textView: TextView,
        seconds: Long,
        textRes: Int? = null,
        onClickListener: (() -> Unit)?,
        onFinishListener: (() -> Unit)?
    ): Disposable {
        // Passes null as doCheck, so every throttled tap starts the timer.
        return textCountDown(textView,seconds,textRes,null,onClickListener,onFinishListener)
    }

    fun textCountDown(
        textView: TextView,
        seconds: Long,
        doCheck: (() -> Boolean)? = null,
        onClickListener: (() -> Unit)? = null,
        onFinishListener: (() -> Unit)? = null
    ): Disposable {
        // Passes null as textRes, so the text falls back to R.string.seconds.
        return textCountDown(textView,seconds,null,doCheck,onClickListener,onFinishListener)
    }

    fun textCountDown(
        textView: TextView,
        seconds: Long,
        textRes: Int? = null,
        doCheck: (() -> Boolean)? = null,
        onClickListener: (() -> Unit)?,
        onFinishListener: (() -> Unit)?
    ): Disposable {
        return textView.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // a failed check swallows the click
                if (doCheck == null || doCheck()) Observable.just(true) else Observable.empty<Boolean>()
            }
            .doOnNext {
                // Disabling the view blocks further taps during the countdown; this method never
                // enables it again.
                textView.isEnabled = false
                // A null or non-positive id falls back to R.string.seconds; the string is
                // formatted with the count as its only argument.
                val textId = if (textRes != null && textRes > 0) {
                    textRes
                } else {
                    R.string.seconds
                }
                textView.text = textView.context.getString(textId, seconds)
            }
            .flatMap {
                // onClickListener runs before the countdown is subscribed.
                onClickListener?.invoke()
                countDown(seconds)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // With seconds = 3, values 3, 2, 1 and 0 arrive: 3 rewrites the text already set,
                // 2 and 1 update it, and 0 leaves it unchanged and calls onFinishListener.
                if (it == 0L) {
                    onFinishListener?.invoke()
                } else {
                    val textId = if (textRes != null && textRes > 0) {
                        textRes
                    } else {
                        R.string.seconds
                    }
                    textView.text = textView.context.getString(textId, it)
                }
            }
    }

    // Emits the remaining seconds once per second, from seconds down to 0.
    private fun countDown(seconds: Long): Observable<Long> {
        // interval ticks 0, 1, 2 and so on on IO with no first delay; take keeps seconds + 1
        // ticks, so seconds = 3 maps 0..3 to 3..0 and seconds = 0 yields a single 0.
        return Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
            .take(1 + seconds)
            .map {
                seconds - it
            }
    }

    /**
     * doOnComplete comes after observeOn, so onFinish runs on the main thread after onNext has
     * received 0.
     */
    fun countDown(seconds: Long, onNext: ((Long) -> Unit)?, onFinish: (() -> Unit)?):Disposable {
        return countDown(seconds)
            .observeOn(AndroidSchedulers.mainThread())
            .let { observable ->
                if (onFinish != null) observable.doOnComplete(Action { onFinish() }) else observable
            }
            .subscribe {
                onNext?.invoke(it)
            }
    }

}
