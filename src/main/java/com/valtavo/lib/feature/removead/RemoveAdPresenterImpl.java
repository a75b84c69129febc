/*
 * Attaching a view starts a server load from the repository, with work on the io scheduler and
 * delivery on the Android main thread. Errors before delivery become an empty completion, nulls
 * are filtered out, and emitted values are discarded, so the load itself is the only effect. The
 * subscription is added to the inherited disposables.
 */
package com.valtavo.lib.feature.removead;

import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.feature.base.BaseView;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableCreate;
import io.reactivex.internal.operators.flowable.FlowableFilter;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.internal.operators.flowable.FlowableMap;
import io.reactivex.internal.operators.flowable.FlowableObserveOn;
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class RemoveAdPresenterImpl extends BasePresenter<RemoveAdView> implements RemoveAdPresenter {

    public final Repository repository;

    public RemoveAdPresenterImpl(Repository repository) {
        this.repository = repository;
    }

    @Override
    public final void attachView(BaseView view) {
        super.attachView((RemoveAdView) view);
        // false is passed to loadServers unchanged; what it selects lives in the repository.
        Flowable flowable = repository.loadServers(false);
        Scheduler workScheduler = Schedulers.io();
        ObjectHelper.requireNonNull(workScheduler, "scheduler is null");
        // Requests are scheduled on the worker only for sources other than FlowableCreate
        boolean requestOn = !(flowable instanceof FlowableCreate);
        FlowableSubscribeOn on = new FlowableSubscribeOn<>(flowable, workScheduler, requestOn);
        Scheduler scheduler = AndroidSchedulers.mainThread();
        int bufferSize = Flowable.bufferSize();
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        // observeOn is built without delaying errors, using the default buffer size, and any
        // upstream error is replaced with an empty Flowable, so the screen gets a plain completion
        // instead of an error.
        Flowable observed = RxJavaPlugins.onAssembly(new FlowableObserveOn<>(on, scheduler, false, bufferSize)).onErrorResumeNext((Function) error -> Flowable.empty());
        // An identity mapping followed by a null check; values pass through unchanged.
        Function mapper = value -> value;
        FlowableMap map = new FlowableMap<>(observed, mapper);
        Predicate filter = value -> value != null;
        Flowable filtered = new FlowableFilter<>(map, filter);
        Consumer onNext = value -> {
        };
        Consumer onError = error -> ((Throwable) error).printStackTrace();
        // RequestMax requests Long.MAX_VALUE on subscribe, so the source is never throttled by
        // backpressure.
        LambdaSubscriber subscriber = new LambdaSubscriber<>(onNext, onError, Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
        filtered.subscribe(subscriber);
        disposables.add(subscriber);
    }
}
