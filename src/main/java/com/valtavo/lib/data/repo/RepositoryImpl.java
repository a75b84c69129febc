/*
 * The repository: API calls through ApiService, the servers table through VpnDao and the stored
 * settings. The RxJava steps are the kinds of repo.actions.RepoSwitchTask: 4/8 choose the remote or
 * the stored list, 1 stores a fetched list, 0 handles its errors, 6 saves ad settings, 5/7/default
 * fall back to a second request and 3 reads the stored ad settings back.
 */
package com.valtavo.lib.data.repo;

import android.content.Context;
import android.util.Base64;

import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.api.ConfigResponse;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Settings;
import com.valtavo.lib.injection.NetworkModule;

import de.blinkt.openvpn.core.BuildConfig;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.internal.operators.flowable.FlowableMap;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import okio.BufferedSource;

import repo.actions.IntegrityTokenListener;
import repo.actions.ListRefreshCallable;
import repo.actions.RepoSwitchTask;
import repo.actions.TrueCallable;
import retrofit2.HttpException;

@Singleton
public class RepositoryImpl implements Repository {
    /** Kind of RepoSwitchTask that reaches its default branch: the "-settings" fallback. */
    private static final int KIND_SETTINGS_FALLBACK = 9;
    /** Kind of RepoSwitchTask whose accept stores a server's signal and ping (its default branch). */
    private static final int KIND_STORE_PING = 1;
    private static final int MAX_RETRIES = 1;

    public final Context context;
    public final SettingPreferences settings;
    public final Preferences preferences;
    public final VpnDao vpnDao;
    public final ApiService api;
    private int retries;

    @Inject
    public RepositoryImpl(Context context, SettingPreferences settings, Preferences preferences, VpnDao vpnDao, ApiService api) {
        this.context = context;
        this.settings = settings;
        this.preferences = preferences;
        this.vpnDao = vpnDao;
        this.api = api;
    }

    /** Fetches the list of the current server type and stores it (kind 1), emitting the stored rows. */
    public FlowableMap observeServers() {
        App.listRefreshing = true;
        return new FlowableMap<>(api.fetchServers(App.baseUrl.concat("/servers/").concat(settings.getServerType())).toFlowable(),
                new RepoSwitchTask(this, 1));
    }

    @Override
    public Flowable<List<Server>> loadServers(boolean forceLoad) {
        return (Flowable<List<Server>>) Flowable.fromCallable(new ListRefreshCallable(this, forceLoad))
                .flatMap(new RepoSwitchTask(this, 4))
                .onErrorResumeNext(new RepoSwitchTask(this, 0))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Settings (falling back to the "-settings" address), ad settings (resetState), the config for
     * the caller's address and a fresh server list (the startup listing), each stored; the first
     * failure of each request turns fallback on, a later one comes out of the Completable.
     */
    @Override
    public Completable updateEverything() {
        return Completable.defer(() -> api.fetchSettings(App.baseUrl.concat("/settings"))
                .onErrorResumeNext(new RepoSwitchTask(this, KIND_SETTINGS_FALLBACK))
                .doOnSuccess(loaded -> settings.setSettings((Settings) loaded))
                .ignoreElement()
                .andThen(resetState().ignoreElement())
                .andThen(api.fetchConfig(App.baseUrl.concat("/config"), null)
                        .onErrorResumeNext(new RepoSwitchTask(this, 7)))
                .doOnSuccess(config -> settings.setConfig((ConfigResponse) config))
                .ignoreElement()
                .andThen(Flowable.fromCallable(new TrueCallable())
                        .flatMap(new RepoSwitchTask(this, 8))
                        .onErrorResumeNext(new RepoSwitchTask(this, 0))
                        .firstOrError()
                        .doOnSuccess(servers -> App.startupListed = true)
                        .ignoreElement()))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable checkIntegrity() {
        return Completable.create(emitter -> {
            IntegrityTokenListener listener = new IntegrityTokenListener(this, emitter);
            String nonce = Base64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            IntegrityManagerFactory.create(context)
                    .requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(nonce).build())
                    .addOnCompleteListener(listener)
                    .addOnFailureListener(listener);
        }).doOnError(new RepoSwitchTask(this, 2)).onErrorComplete();
    }

    @Override
    public Single<CodeActivationResponse> activateCode(String code) {
        return api.activateCode(code).subscribeOn(Schedulers.io());
    }

    /** Loads the ad settings again (kinds 5, 6 and 3) and gives back the stored ones. */
    public Single<AdSettings> resetState() {
        return api.fetchAdSettings(App.baseUrl.concat("/ad-settings"))
                .onErrorResumeNext(new RepoSwitchTask(this, 5))
                .flatMapCompletable(new RepoSwitchTask(this, 6))
                .toSingleDefault(Boolean.TRUE)
                .map(new RepoSwitchTask(this, 3));
    }

    public Completable setConnected(boolean connected) {
        return Completable.fromAction(() -> settings.prefs.edit().putBoolean("key_connected", connected).commit());
    }

    public void saveAdSettings(AdSettings adSettings) {
        settings.setAdSettings(adSettings);
        App.settingsLoaded = true;
    }

    /** The first failure turns fallback on and resumes with the given request; later ones propagate. */
    public Object fallbackOn(Single request, Throwable error) {
        if (!App.fallbackActive) {
            App.fallbackActive = true;
            return request;
        }
        return Single.error(error);
    }

    public boolean canRetry() {
        return retries < MAX_RETRIES;
    }

    public void handleFallback() {
        retries++;
        App.fallbackActive = false;
        NetworkModule.resetNetwork(context, BuildConfig.a);
    }

    @Override
    public void storePing(Server server) {
        new RepoSwitchTask(this, KIND_STORE_PING).accept(server);
    }

    @Override
    public int getProState() {
        return preferences.getProStatus();
    }

    @Override
    public void setProState(int state) {
        preferences.setProStatus(state);
    }

    @Override
    public int getBuildType() {
        return preferences.prefs.getInt("key_build_type", 0);
    }

    /** The JSON body of a failed HTTP call, or null. */
    public static ErrorResponse parseError(Throwable error) {
        if (!(error instanceof HttpException) || ((HttpException) error).response() == null) {
            return null;
        }
        try {
            // Read from a copy of the buffered body, so that the body can be parsed again.
            BufferedSource source = ((HttpException) error).response().errorBody().source();
            source.request(Long.MAX_VALUE);
            return new Gson().fromJson(source.buffer().clone().readUtf8(), ErrorResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String joinTypes(List<String> types) {
        return String.join(",", types);
    }
}
