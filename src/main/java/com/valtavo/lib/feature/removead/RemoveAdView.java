/*
 * View of the remove-ads screen; it needs only the base screen states.
 */
package com.valtavo.lib.feature.removead;

import com.valtavo.lib.feature.base.BaseView;

public interface RemoveAdView extends BaseView {
}
