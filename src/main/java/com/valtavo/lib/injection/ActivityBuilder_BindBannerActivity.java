/*
 * Dagger module declaring a subcomponent that injects members into BannerActivity; its abstract
 * Builder creates that activity's injector.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.feature.banner.BannerActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module
public abstract class ActivityBuilder_BindBannerActivity {

    @Subcomponent
    public interface BannerActivitySubcomponent extends AndroidInjector<BannerActivity> {

        abstract class Builder extends AndroidInjector.Builder<BannerActivity> {}
    }
}
