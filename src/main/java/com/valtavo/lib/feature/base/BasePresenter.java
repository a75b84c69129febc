/*
 * Keeps a presenter's current view and a disposable container. attachView sets both, replaceView
 * swaps only the view, and detachView clears the view and disposes the container.
 */
package com.valtavo.lib.feature.base;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter<V extends BaseView> implements Presenter<V> {
    public BaseView view;
    public CompositeDisposable disposables;

    @Override
    public void attachView(BaseView view) {
        this.view = view;
        // A new container on every attach is needed because a disposed CompositeDisposable
        // disposes anything added to it afterwards.
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void replaceView(BaseView view) {
        this.view = view;
    }

    public final boolean hasView() {
        return this.view != null;
    }

    @Override
    public final void detachView() {
        this.view = null;
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
    }

    @Override
    public void start() {
        throw null;
    }
}
