/*
 * Screen states a presenter can switch its view between: loading, empty and error.
 */
package com.valtavo.lib.feature.base;

public interface BaseView {
    void showLoading();

    void showEmptyState();

    void showError();
}
