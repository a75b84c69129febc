/*
 * Dagger module for NavigationActivity: a new NavigationPresenterImpl per activity.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;

import dagger.Provides;

/**
 * Dagger reads this module for its single provides method; the module keeps no state of its own.
 */
@dagger.Module
public class NavigationModule {

    @Provides
    public NavigationPresenter providePresenter(Repository repository, SettingPreferences settingPreferences) {
        // There is no scope annotation, so every injection calls this again with the Repository
        // and SettingPreferences bound elsewhere in the graph.
        return new NavigationPresenterImpl(repository, settingPreferences);
    }
}
