/*
 * Checked-change listener with an empty body, for any RadioGroup that needs a listener that reacts
 * to nothing.
 */
package com.valtavo.lib.feature.dashboard;

import android.widget.RadioGroup;

public final class EmptyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Intentionally does nothing.
    }
}
