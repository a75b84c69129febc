/*
 * Contract for presenters that start work and attach, replace or detach a BaseView.
 */
package com.valtavo.lib.feature.base;

public interface Presenter<V extends BaseView> {

    void start();

    void attachView(BaseView view);

    void replaceView(BaseView view);

    void detachView();
}
