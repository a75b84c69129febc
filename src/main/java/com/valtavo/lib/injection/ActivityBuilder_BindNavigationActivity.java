/*
 * Dagger module declaring the subcomponent that injects members into NavigationActivity.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.injection.scope.ActivityScope;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module
public abstract class ActivityBuilder_BindNavigationActivity {

    @Subcomponent
    @ActivityScope
    public interface NavigationActivitySubcomponent extends AndroidInjector<NavigationActivity>
    {

        abstract class Builder extends AndroidInjector.Builder<NavigationActivity> {}
    }

}
