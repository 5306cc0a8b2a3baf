/*
 * Room database declaration with a lazily built, process-wide instance held in a volatile field.
 * Companion.getInstance checks the field, then checks it again under LOCK before building, so
 * concurrent first calls create only one database. The static getInstance just delegates to it.
 * Each instance uses the file BLUETOOTH_CHAT.db and exposes AppDatabaseDao.
 */
package com.privitra.btchat.datalayers.roomdatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.privitra.btchat.datalayers.roomdatabase.daos.AppDatabaseDao;

public abstract class AppDatabase extends RoomDatabase {

   public static final Companion Companion=new Companion(null);
   private static volatile AppDatabase instance;
   private static final Object LOCK;
   private static final String databaseName = "BLUETOOTH_CHAT.db";

    public abstract AppDatabaseDao appDatabaseDao();

    public static AppDatabase getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static final class Companion {

        private Companion()
        {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final AppDatabase buildDatabase(Context context) {
            // Built on the application context, so an Activity passed in is not kept alive by the
            // singleton.
            AppDatabase instance =Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                    databaseName)
                    .build();

            Intrinsics.checkNotNullExpressionValue(instance, "databaseBuilder(\n       …aseName\n        ).build()");
            return instance;
        }
        public final AppDatabase getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            AppDatabase instance;
            if ((instance = AppDatabase.instance) == null) {
                synchronized(AppDatabase.LOCK) {
                    // This second check runs inside the lock, so a thread that waited here picks
                    // up the instance the first thread stored instead of building another.
                    if ((instance = AppDatabase.instance) == null) {
                        instance = Companion.buildDatabase(context);
                        AppDatabase.instance = instance;
                    }
                }
            }

            return instance;
        }

    }

    static {
        LOCK = new Object();
    }
}
