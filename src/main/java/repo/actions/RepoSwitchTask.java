/*
 * Bundles several RxJava callbacks for the repository into one class, and the constructor's kind
 * picks the branch that apply or accept runs. The apply kinds handle errors while loading servers
 * (0), store a freshly fetched server list in the DAO (1), return the stored ad settings (3), pick
 * remote or local server streams after the reload decision (4, 8), and route other errors to
 * fallback requests (5, 7, default). In accept, kind 2 handles a failed integrity request, and
 * every other kind stores a server's signal and ping. Many branches read and write the static App
 * flags fallbackActive, settingsLoaded, listRefreshing and integrityVerified, so the order of
 * calls across the app affects which branch runs.
 */
package repo.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.injection.NetworkModule;

import de.blinkt.openvpn.core.BuildConfig;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.completable.CompletableEmpty;
import io.reactivex.internal.operators.flowable.FlowableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import retrofit2.HttpException;

public final class RepoSwitchTask implements Function, Consumer {
    public final RepositoryImpl repo;

    /**
     * Picks the switch branch in both apply and accept, and any value that matches no case falls
     * into that method's default branch.
     */
    public final int kind;


    public RepoSwitchTask(RepositoryImpl repo, int kind) {
        this.kind = kind;
        this.repo = repo;
    }

    @Override
    public Object apply(Object t) {
        switch(this.kind) {
            case 0:
                final Throwable error = (Throwable) t;
                // Once fallback is on, the error passes through unchanged, so a second failure
                // ends the stream and does not retry again.
                if (App.fallbackActive) {
                    return Flowable.error(error);
                }
                // The server stream is built before the checks so that every branch which does not
                // fail can return it as the source to resume with.
                FlowableMap servers = repo.observeServers();
                Context context = repo.context;
                SettingPreferences settings = repo.settings;
                // An HTTP 403 is never retried and always propagates.
                if (error instanceof HttpException && ((HttpException) error).code() == 403) {
                    return Flowable.error(error);
                } else if ((error instanceof HttpException && ((HttpException) error).code() == 500)) {
                    ErrorResponse errorResponse = RepositoryImpl.parseError(error);
                    // For body error codes 1002 to 1004, state is reset if settings were never
                    // loaded, and reset again if the pro flag read before that reset differs
                    // afterwards; the repository is then marked connected and fallback turns on.
                    if (!App.fallbackActive && errorResponse != null && errorResponse.getError() >= 1002 && errorResponse.getError() <= 1004) {
                        boolean proEnabled = settings.isProEnabled();
                        if (!App.settingsLoaded) {
                            repo.resetState().blockingGet();
                        }
                        if (proEnabled != settings.isProEnabled()) {
                            repo.resetState().blockingGet();
                        }
                        repo.setConnected(true).blockingAwait();
                        App.settingsLoaded = true;
                        App.fallbackActive = true;
                    } else if (errorResponse != null && errorResponse.getError() >= 1007 && errorResponse.getError() <= 1011) {
                        // For codes 1007 to 1011, all stored servers and the session key are
                        // cleared, the error dialog is posted to the main looper so it is shown on
                        // the UI thread, and the app restarts; the server stream is still
                        // returned.
                        repo.vpnDao.deleteAll();
                        settings.setSessionKey("");
                        new Handler(Looper.getMainLooper()).post(new ErrorDialogRunnable(repo, errorResponse, 0));
                        App.settingsLoaded = false;
                        NetworkModule.restartApp(context);
                    } else {
                        // Any other 500 body, or one that could not be parsed (null), ends up
                        // returning the server stream.
                        if (App.fallbackActive) {
                            return Flowable.error(error);
                        }
                    }
                } else if (error instanceof HttpException && ((HttpException) error).code() == 404 && settings.getAdSettings().getGoogle() == 1) {
                    // Reached on a 404 while the google ad flag equals 1; the flag is read again
                    // after resetState, and the 404 propagates unless the reset set it to 0, in
                    // which case the app restarts with fallback on.
                    repo.resetState().blockingGet();
                    if (settings.getAdSettings().getGoogle() != 0) {
                        return Flowable.error(error);
                    } else {
                        App.settingsLoaded = false;
                        NetworkModule.restartApp(context);
                        App.fallbackActive = true;
                    }
                } else if (!App.fallbackActive) {
                    // Any other error, HTTP or not, turns fallback on and resumes with the server
                    // stream, so only the next failure propagates through the check above.
                    App.fallbackActive = true;
                } else {
                    if (repo.canRetry()) {
                        repo.handleFallback();
                    } else {
                        return Flowable.error(error);
                    }
                }
                return servers;
            case 1:
                // Stores a fetched list: clears the fallback and refreshing flags, saves each
                // server's index as its position, removes the current server type from every
                // stored server, then merges the new list in.
                List<Server> fetchedServers = (List<Server>) t;

                App.fallbackActive = false;
                App.listRefreshing = false;
                for(int i = 0; i < fetchedServers.size(); i++) {
                    Server server = fetchedServers.get(i);

                    // Protocols 0, 1 and 2 each write their own position column, and any other
                    // value leaves positions alone. Example: with protocol 1 the third server gets
                    // setPositionSS(2), and its IP row is updated to 2.
                    switch (repo.settings.getProtocolType()) {
                        case 0:
                            server.setPosition(i);
                            repo.vpnDao.updatePosition(i, server.getIp());
                            break;
                        case 1:
                            server.setPositionSS(i);
                            repo.vpnDao.updatePositionSs(i, server.getIp());
                            break;
                        case 2:
                            server.setPositionWG(i);
                            repo.vpnDao.updatePositionWg(i, server.getIp());
                            break;
                    }
                }

                String type = repo.settings.getServerType();
                // Types are kept as one comma-separated string per server, so a server is deleted
                // only when the current type was its last one. Example: with type "a", a row "a,b"
                // becomes "b", while a row "a" becomes empty and is deleted.
                List<Server> existingServers = repo.vpnDao.getServersByType(type).blockingGet();
                for(Server server : existingServers) {
                    String[] typesOfServer = server.getTypes().split(",");
                    List<String> typesList = new ArrayList<>(Arrays.asList(typesOfServer));

                    // Removes every copy of the current type, not only the first.
                    Iterator<String> iterator = typesList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().equals(type)) {
                            iterator.remove();
                        }
                    }

                    if (typesList.isEmpty()) {
                        repo.vpnDao.deleteByIp(server.getIp());
                    } else {
                        repo.vpnDao.updateTypes(RepositoryImpl.joinTypes(typesList), server.getIp());
                    }
                }

                List<Server> serversToInsert = new ArrayList<>();
                for(Server newServer : fetchedServers) {
                    // Look for existing server by IP
                    Server existing = repo.vpnDao.findServerByIp(newServer.getIp());
                    if (existing != null) {
                        String[] typesAndExisting = existing.getTypes().split(",");
                        List<String> typesListAndExisting = new ArrayList<>(Arrays.asList(typesAndExisting));
                        if (!typesListAndExisting.contains(type)) {
                            typesListAndExisting.add(type);
                            repo.vpnDao.updateTypes(RepositoryImpl.joinTypes(typesListAndExisting), existing.getIp());
                        }
                    } else {
                        // New servers are tagged with just the current type and saved in one batch
                        // after the loop.
                        newServer.setTypes(type);
                        serversToInsert.add(newServer);
                    }
                }

                repo.vpnDao.insertServers(serversToInsert);

                Date date = new Date();
                // Records when this server type was last loaded.
                repo.preferences.saveLoadTime(date.getTime(), repo.settings.getServerType());

                // Returns the rows read again from the DAO, not the fetched list, so the caller
                // sees the merged types and positions. Their PRO servers are the count that the
                // remove-ads screen, the banner and the code dialogs show.
                List<Server> storedServers = repo.vpnDao.getServersByType(repo.settings.getServerType()).blockingGet();
                int proServers = 0;
                for (Server server : storedServers) {
                    if (server.getStatus() != Status.FREE) proServers++;
                }
                repo.settings.prefs.edit().putInt("key_servers_count", proServers).apply();
                return storedServers;
            case 3:
                return repo.settings.getAdSettings();
            case 4:
                boolean reloadNeeded = (Boolean) t;
                // When a reload is needed and integrity was verified, setConnected(false) runs
                // first. A reload then gets the repository's server stream, and otherwise the
                // locally stored servers for the current server type come back.
                if (reloadNeeded && App.integrityVerified) {
                    repo.setConnected(false).blockingAwait();
                }
                return reloadNeeded ?
                        repo.observeServers() :
                        repo.vpnDao.observeServersByType(repo.settings.getServerType());
            case 5:
                final Throwable adSettingsError = (Throwable) t;
                // The first error turns fallback on and answers with a fetch of the base URL plus
                // "/faq/en"; later errors while fallback is on propagate.
                if (!App.fallbackActive) {
                    App.fallbackActive = true;
                    return repo.api.fetchUrl(App.baseUrl.concat("/faq/en"));
                } else {
                    return Single.error(adSettingsError);
                }
            case 6:
                AdSettings adSettings = (AdSettings) t;
                // Saves the settings right away and completes at once with the empty Completable.
                repo.saveAdSettings(adSettings);
                return CompletableEmpty.INSTANCE;
            case 7:
                final Throwable configError = (Throwable) t;
                return repo.fallbackOn(repo.api.fetchConfig(), configError);
            case 8:
                boolean startupReload = (Boolean) t;
                // Makes the same choice as kind 4.
                if (startupReload && App.integrityVerified) {
                    repo.setConnected(false).blockingAwait();
                }
                return startupReload ?
                        repo.observeServers() :
                        repo.vpnDao.observeServersByType(repo.settings.getServerType());
            default:
                final Throwable settingsError = (Throwable) t;
                // Passes the settings request, built from the base URL plus "-settings", and the
                // error to fallbackOn.
                return repo.fallbackOn(repo.api.fetchSettings(App.baseUrl.concat("-settings")), settingsError);
        }
    }

    @Override
    public void accept(Object t) {
        switch (this.kind) {
            case 2:
                final Throwable integrityError = (Throwable) t;
                // Only HTTP failures reset the network and set key_fc; other throwables are
                // ignored, and commit writes the flag at once.
                if (integrityError instanceof HttpException) {
                    NetworkModule.resetNetwork(repo.context, BuildConfig.a);
                    repo.settings.prefs.edit().putBoolean("key_fc", true).commit();
                }
                break;
            default:
                // Stores the server's signal and then its ping, both keyed by its IP.
                Server server = (Server) t;
                repo.vpnDao.updateSignal(server.getSignal(), server.getIp());
                repo.vpnDao.updatePing(server.getIp(), server.getPing());
                break;
        }
    }
}
