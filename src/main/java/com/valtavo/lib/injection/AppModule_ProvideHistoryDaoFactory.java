/*
 * Dagger factory that provides HistoryDao by getting VpnDB from the database provider and taking
 * its history DAO.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.data.local.HistoryDao;
import com.valtavo.lib.data.local.VpnDB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideHistoryDaoFactory implements Factory<HistoryDao> {

    public final AppModule module;
    public final Provider dbProvider;
    public AppModule_ProvideHistoryDaoFactory(AppModule module, Provider dbProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
    }
    @Override
    public HistoryDao get() {
        // The database is fetched from the provider on every get, and a null DAO makes
        // checkNotNull throw a NullPointerException with the message.
        VpnDB vpnDB = (VpnDB) dbProvider.get();
        HistoryDao dao = vpnDB.historyDao();
        Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        return dao;
    }
}
