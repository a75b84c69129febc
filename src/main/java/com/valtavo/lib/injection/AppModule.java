/*
 * App-wide bindings: the application as Context, the Room database and its DAOs, the two
 * preference stores and the repository.
 */
package com.valtavo.lib.injection;

import android.content.Context;

import androidx.room.Room;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.local.HistoryDao;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.data.repo.RepositoryImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Everything hangs off the App instance: it serves as the Context for the database and both
 * preference stores, the DAOs are drawn from the single VpnDB, and RepositoryImpl is exposed under
 * its Repository interface.
 */
@Module
public class AppModule {
    static final String DATABASE_NAME = "vpn_database";

    @Provides
    Context provideContext(App app) {
        return app;
    }

    @Provides
    @Singleton
    VpnDB provideVpnDB(Context context) {
        // Room applies MIGRATION_20_21 when it opens an older version-20 database stored under
        // this name.
        return Room.databaseBuilder(context, VpnDB.class, DATABASE_NAME)
                .addMigrations(VpnDB.MIGRATION_20_21)
                .build();
    }

    @Provides
    VpnDao provideVpnDao(VpnDB db) {
        return db.vpnDao();
    }

    @Provides
    HistoryDao provideHistoryDao(VpnDB db) {
        return db.historyDao();
    }

    @Provides
    @Singleton
    SettingPreferences provideSettingPreferences(Context context, Gson gson) {
        return new SettingPreferences(context, gson);
    }

    @Provides
    @Singleton
    Preferences providePreferences(Context context) {
        return new Preferences(context);
    }

    @Provides
    @Singleton
    Repository provideRepository(RepositoryImpl repository) {
        return repository;
    }
}
