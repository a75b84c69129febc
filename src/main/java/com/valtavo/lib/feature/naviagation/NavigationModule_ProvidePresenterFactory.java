/*
 * Dagger factory for NavigationModule.providePresenter; each get() builds a new presenter.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds providers rather than instances, so the repository and preferences are fetched only when
 * get() runs.
 */
public final class NavigationModule_ProvidePresenterFactory implements Factory<NavigationPresenter> {
  public final NavigationModule module;

  public final Provider<Repository> repositoryProvider;

  public final Provider<SettingPreferences> settingPreferencesProvider;

  /**
   * The module stored here is the instance whose providePresenter get() calls; the providers are
   * kept exactly as passed.
   */
  public NavigationModule_ProvidePresenterFactory(NavigationModule module,
      Provider<Repository> repositoryProvider,
      Provider<SettingPreferences> settingPreferencesProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.settingPreferencesProvider = settingPreferencesProvider;
  }

  @Override
  public final NavigationPresenter get() {
    // Resolves both providers on every call and passes them in declared order. A null from the
    // module throws NullPointerException with this message instead of reaching the activity.
    return Preconditions.checkNotNull(
        module.providePresenter(repositoryProvider.get(), settingPreferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
