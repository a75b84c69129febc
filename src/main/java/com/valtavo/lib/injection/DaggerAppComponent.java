/*
 * AppComponent written out the way Dagger generates it: singleton providers for the network, the
 * database, the preferences and the repository, the activity injectors (the ActivityBuilder_*
 * subcomponents) and, inside NavigationActivity's subcomponent, the injectors of its fragments.
 */
package com.valtavo.lib.injection;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.HistoryDao;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.dashboard.DashboardModule;
import com.valtavo.lib.feature.dashboard.DashboardModule_ProvidePresenterFactory;
import com.valtavo.lib.feature.faq.FaqFragment;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.historylist.HistoryListFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.naviagation.NavigationModule;
import com.valtavo.lib.feature.naviagation.NavigationModule_ProvidePresenterFactory;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.feature.removead.RemoveAdPresenterImpl;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.settings.SettingFragment;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.util.PingUtils;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the application's object graph. The constructor creates memoized providers for Gson,
 * OkHttp, Retrofit, ApiService, the Room database, both preference stores and the repository, and
 * none of them builds anything until its first get. inject(App) gives App an activity injector
 * keyed by activity class. Each activity's subcomponent copies singletons into that activity's
 * fields, and NavigationActivity's subcomponent also installs a fragment injector map and a fresh
 * presenter. Builder.setApp must run before build, since the context provider wraps that App.
 */
public final class DaggerAppComponent implements AppComponent {
    private final Provider<Context> contextProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<VpnDao> vpnDaoProvider;
    private final Provider<HistoryDao> historyDaoProvider;
    private final Provider<SettingPreferences> settingPreferencesProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<Repository> repositoryProvider;

    private DaggerAppComponent(AppModule appModule, App app) {
        // InstanceFactory holds the App and provideContext returns it unchanged, so this provider
        // needs no DoubleCheck.
        contextProvider = new AppModule_ProvideContextFactory(appModule, (InstanceFactory) InstanceFactory.create(app));
        // DoubleCheck.provider memoizes: the first get runs the method reference, and every later
        // get, from any thread, returns that same instance.
        gsonProvider = DoubleCheck.provider(NetworkModule::provideGson);
        // Kept local because only Retrofit uses it. Because it is built lazily,
        // NetworkModule.okHttpClient stays null until something first gets ApiService, which is
        // why resetNetwork checks for null.
        Provider<OkHttpClient> okHttpClientProvider = DoubleCheck.provider(NetworkModule::provideOkHttpClient);
        // Retrofit pulls in the client and the shared Gson only when it is first needed; that Gson
        // is the same one SettingPreferences receives.
        Provider<Retrofit> retrofitProvider = DoubleCheck.provider(
                () -> NetworkModule.provideRetrofit(okHttpClientProvider.get(), gsonProvider.get()));
        apiServiceProvider = DoubleCheck.provider(() -> NetworkModule.provideApiService(retrofitProvider.get()));
        // One VpnDB per component, built on the first DAO request rather than at startup.
        Provider<VpnDB> vpnDBProvider = DoubleCheck.provider(() -> appModule.provideVpnDB(contextProvider.get()));
        // The DAO factories are unscoped: each get calls the DAO method again, always on the same
        // memoized VpnDB.
        vpnDaoProvider = new AppModule_ProvideVpnDaoFactory(appModule, vpnDBProvider);
        historyDaoProvider = new AppModule_ProvideHistoryDaoFactory(appModule, vpnDBProvider);
        settingPreferencesProvider = DoubleCheck.provider(
                () -> appModule.provideSettingPreferences(contextProvider.get(), gsonProvider.get()));
        preferencesProvider = DoubleCheck.provider(() -> appModule.providePreferences(contextProvider.get()));
        // Arguments go in constructor order: context, setting preferences, preferences, VpnDao,
        // ApiService. All of them are singletons except VpnDao, which comes from the unscoped
        // factory.
        Provider<RepositoryImpl> repositoryImplProvider = DoubleCheck.provider(() -> new RepositoryImpl(contextProvider.get(),
                settingPreferencesProvider.get(), preferencesProvider.get(), vpnDaoProvider.get(), apiServiceProvider.get()));
        // Wrapping the memoized RepositoryImpl again keeps Repository and the implementation one
        // object for the component's life.
        repositoryProvider = DoubleCheck.provider(() -> appModule.provideRepository(repositoryImplProvider.get()));
    }

    public static AppComponent.Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(App app) {
        // Each provider is a constructor reference, so every injection request builds a fresh
        // subcomponent builder; only these three activity classes have entries.
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectors = new LinkedHashMap<>();
        injectors.put(SplashActivity.class, SplashActivitySubcomponentBuilder::new);
        injectors.put(NavigationActivity.class, NavigationActivitySubcomponentBuilder::new);
        injectors.put(BannerActivity.class, BannerActivitySubcomponentBuilder::new);
        // The second map, for injectors keyed by class name, is left empty.
        app.activityInjector = DispatchingAndroidInjector_Factory.<Activity>newInstance(injectors, Collections.emptyMap());
    }

    /**
     * build passes a new AppModule together with whatever App setApp stored, so setApp has to be
     * called first.
     */
    private static final class Builder implements AppComponent.Builder {
        private App app;

        @Override
        public AppComponent.Builder setApp(App app) {
            this.app = app;
            return this;
        }

        @Override
        public DaggerAppComponent build() {
            return new DaggerAppComponent(new AppModule(), app);
        }
    }

    /**
     * seedInstance keeps nothing because the injector needs no per-activity state; it only copies
     * the singleton repository into the activity.
     */
    private final class SplashActivitySubcomponentBuilder extends ActivityBuilder_BindSplashActivity.SplashActivitySubcomponent.Builder {
        @Override
        public void seedInstance(SplashActivity instance) {
        }

        @Override
        public AndroidInjector<SplashActivity> build() {
            // The cast gives the lambda the subcomponent type; its single injection method sets
            // SplashActivity.repository.
            return (ActivityBuilder_BindSplashActivity.SplashActivitySubcomponent) instance -> instance.repository = repositoryProvider.get();
        }
    }

    private final class BannerActivitySubcomponentBuilder extends ActivityBuilder_BindBannerActivity.BannerActivitySubcomponent.Builder {
        @Override
        public void seedInstance(BannerActivity instance) {
        }

        @Override
        public AndroidInjector<BannerActivity> build() {
            // Same shape as the splash injector: BannerActivity receives only the shared
            // repository.
            return (ActivityBuilder_BindBannerActivity.BannerActivitySubcomponent) instance -> instance.repository = repositoryProvider.get();
        }
    }

    private final class NavigationActivitySubcomponentBuilder extends ActivityBuilder_BindNavigationActivity.NavigationActivitySubcomponent.Builder {
        @Override
        public void seedInstance(NavigationActivity instance) {
        }

        @Override
        public AndroidInjector<NavigationActivity> build() {
            // A new subcomponent for each NavigationActivity, so each instance gets its own
            // fragment map and presenter.
            return new NavigationActivitySubcomponentImpl();
        }
    }

    /** One per NavigationActivity: its presenter and the injectors of the fragments it shows. */
    private final class NavigationActivitySubcomponentImpl implements ActivityBuilder_BindNavigationActivity.NavigationActivitySubcomponent {
        @Override
        public void inject(NavigationActivity instance) {
            Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectors = new LinkedHashMap<>();
            // Each factory returns the same member injection whatever fragment instance it
            // receives. The FilterFragment and SettingFragment entries set no fields.
            injectors.put(DashboardFragment.class, () -> fragmentInjector(DashboardFragment.class, this::injectDashboardFragment));
            injectors.put(ServerListFragment.class, () -> fragmentInjector(ServerListFragment.class, f -> f.repository = repositoryProvider.get()));
            injectors.put(HistoryListFragment.class, () -> fragmentInjector(HistoryListFragment.class, f -> f.historyDao = historyDaoProvider.get()));
            injectors.put(FilterFragment.class, () -> fragmentInjector(FilterFragment.class, f -> { }));
            injectors.put(FaqFragment.class, () -> fragmentInjector(FaqFragment.class, f -> f.apiService = apiServiceProvider.get()));
            injectors.put(SettingFragment.class, () -> fragmentInjector(SettingFragment.class, f -> { }));
            injectors.put(RemoveAdFragment.class, () -> fragmentInjector(RemoveAdFragment.class, this::injectRemoveAdFragment));
            instance.androidInjector = DispatchingAndroidInjector_Factory.<Fragment>newInstance(injectors, Collections.emptyMap());
            // The presenter is built fresh on each injection from the NavigationModule factory,
            // which reads the repository and setting preferences through their singleton
            // providers.
            instance.presenter = new NavigationModule_ProvidePresenterFactory(new NavigationModule(), repositoryProvider,
                    settingPreferencesProvider).get();
            instance.repository = repositoryProvider.get();
        }

        private void injectDashboardFragment(DashboardFragment fragment) {
            // PingUtils::new serves as an unscoped provider, so each get inside the factory yields
            // a new PingUtils.
            fragment.presenter = new DashboardModule_ProvidePresenterFactory(new DashboardModule(), repositoryProvider,
                    PingUtils::new, settingPreferencesProvider, preferencesProvider).get();
            fragment.repository = repositoryProvider.get();
            // The preferences field receives the SettingPreferences singleton, not Preferences.
            fragment.preferences = settingPreferencesProvider.get();
            fragment.historyDao = historyDaoProvider.get();
        }

        private void injectRemoveAdFragment(RemoveAdFragment fragment) {
            fragment.repository = repositoryProvider.get();
            // This must come after the repository line, because the presenter is built from that
            // field, which is still unset before it.
            fragment.presenter = new RemoveAdPresenterImpl(fragment.repository);
        }
    }

    /** A fragment subcomponent factory whose injector runs the given member injection. */
    private static <T> AndroidInjector.Factory<T> fragmentInjector(Class<T> type, AndroidInjector<T> membersInjector) {
        // The Class argument only fixes T; the returned factory ignores the instance it gets and
        // always hands back the one membersInjector.
        return instance -> membersInjector;
    }
}
