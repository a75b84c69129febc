/*
 * Dagger factory that builds the dashboard presenter on demand. The constructor only stores the
 * module and four providers. Each call to get() resolves every provider and creates a new
 * DashboardPresenterImpl. Nothing is cached here, so a caller that needs one shared presenter must
 * keep the result or wrap this factory in a scoped provider.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.util.PingUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DashboardModule_ProvidePresenterFactory implements Factory<DashboardPresenter> {
  public final DashboardModule module;

  public final Provider<Repository> repositoryProvider;

  public final Provider<PingUtils> pingUtilsProvider;

  public final Provider<SettingPreferences> settingPreferencesProvider;

  public final Provider<Preferences> preferencesProvider;

  public DashboardModule_ProvidePresenterFactory(DashboardModule module,
      Provider<Repository> repositoryProvider, Provider<PingUtils> pingUtilsProvider,
      Provider<SettingPreferences> settingPreferencesProvider,
      Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.pingUtilsProvider = pingUtilsProvider;
    this.settingPreferencesProvider = settingPreferencesProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Each call builds a new presenter from preferences, setting preferences and repository, passed
   * in that order.
   */
  @Override
  public final DashboardPresenter get() {
    Repository repository = repositoryProvider.get();
    PingUtils pingUtils = pingUtilsProvider.get();
    SettingPreferences settingPreferences = settingPreferencesProvider.get();
    Preferences preferences = preferencesProvider.get();
    return new DashboardPresenterImpl(preferences, settingPreferences, repository);
  }
}
