/*
 * What the screens ask of the data layer: the server list of the current protocol with its refresh
 * rules, the startup loads (settings, config, servers, integrity), code activation and the 0/1 pro
 * state (1 = pro).
 */
package com.valtavo.lib.data.repo;

import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.Server;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public interface Repository {
    /** Emits the servers of the current server type; reloads from the API when ListRefreshCallable says so. */
    Flowable<List<Server>> loadServers(boolean forceLoad);

    /** Settings, ad settings, config and a fresh server list from the API, stored; errors come out. */
    Completable updateEverything();

    /** Asks Play Integrity for a token; completes on every path. */
    Completable checkIntegrity();

    Single<CodeActivationResponse> activateCode(String code);

    /** Stores a pinged server's signal and ping by its IP. */
    void storePing(Server server);

    int getProState();

    void setProState(int state);

    /** 1 when this is a shared build, which may not buy. */
    int getBuildType();
}
