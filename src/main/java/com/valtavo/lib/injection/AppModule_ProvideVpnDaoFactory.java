/*
 * Dagger factory that provides VpnDao by getting VpnDB from the database provider and taking its
 * VPN DAO.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.local.VpnDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideVpnDaoFactory implements Factory<VpnDao> {
    public final AppModule module;
    public final Provider dbProvider;
    public AppModule_ProvideVpnDaoFactory(AppModule module, Provider dbProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
    }
    @Override
    public VpnDao get() {
        // The provider is asked on every call; a null DAO makes checkNotNull throw a
        // NullPointerException with the message.
        VpnDB vpnDB = (VpnDB) dbProvider.get();
        VpnDao dao = vpnDB.vpnDao();
        Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        return dao;
    }
}
