/*
 * Decides whether the server list needs reloading and returns true if no servers of the current
 * type are stored, if a forced load comes before the startup listing while the ad settings ask to
 * list on start, or if more than a day has passed since the last load time stored for the current
 * protocol.
 */
package repo.actions;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.util.Protocol;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class ListRefreshCallable implements Callable {
    public final RepositoryImpl repo;
    public final boolean forceLoad;

    public ListRefreshCallable(RepositoryImpl repo, boolean forceLoad) {
        this.repo = repo;
        this.forceLoad = forceLoad;
    }

    @Override
    public final Object call() {
        String protocol = Protocol.fromType(repo.settings.getProtocolType()).key;
        // A missing time defaults to 0, so lastDiff grows to the full epoch time and forces a
        // reload. Example: a load 25 hours ago gives 90,000,000 ms, which is more than 86,400,000.
        long lastTime = repo.preferences.prefs.getLong("key_last_load_time".concat(protocol), 0L);
        long lastDiff = new Date().getTime() - lastTime;

        List<Server> servers = repo.vpnDao.getServersByType(repo.settings.getServerType()).blockingGet();
        return servers.isEmpty() ||
                (
                        !App.startupListed &&
                        repo.settings.getAdSettings().getListUpWhenStart() == 1 &&
                        forceLoad
                ) ||
                        lastDiff > TimeUnit.DAYS.toMillis(1L);
    }
}
