/*
 * Presenter of the remove-ads screen; attaching the view starts its repository subscription.
 */
package com.valtavo.lib.feature.removead;

import com.valtavo.lib.feature.base.Presenter;

public interface RemoveAdPresenter extends Presenter<RemoveAdView> {
}
