/*
 * Declares the Room database that supplies the server and history DAOs, and the schema step from
 * version 20 to 21.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class VpnDB extends RoomDatabase {
    public abstract VpnDao vpnDao();
    public abstract HistoryDao historyDao();

    // Migration từ 20 lên 21, thêm cột types và position_wg
    public static final Migration MIGRATION_20_21 = new Migration(20, 21) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            // Old rows would get NULL types, and NULL never passes the LIKE type filter. The
            // default of 0 satisfies NOT NULL on position_wg. The table is then emptied.
            database.execSQL("ALTER TABLE servers ADD COLUMN types TEXT");
            database.execSQL("ALTER TABLE servers ADD COLUMN position_wg INTEGER NOT NULL DEFAULT 0");
            // delete cache after update version
            database.execSQL("DELETE FROM servers");
        }
    };
}
