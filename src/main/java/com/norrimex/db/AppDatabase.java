/*
 * Declares the Room database and gives the app one shared instance of it. Room generates the
 * bodies of the DAO getters. Companion.getDatabase builds the database on first use and caches it
 * in the static volatile field, which later calls read without locking.
 */
package com.norrimex.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.norrimex.db.dao.CourseDao;
import com.norrimex.db.dao.EventDao;
import com.norrimex.db.dao.NoticeDao;
import com.norrimex.db.dao.PageDao;
import com.norrimex.db.dao.UserDao;
import com.norrimex.db.entities.User;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Version 1 with no migrations on the builder, so a schema change needs a raised version and a
 * migration, or Room fails when opening the existing file.
 */
@Database(entities = {User.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // Volatile so a thread reading it outside the lock sees a fully built database.
    private static volatile AppDatabase instance;
    public static final AppDatabase.Companion Companion = new AppDatabase.Companion((byte) 0);

    @NotNull
    public abstract UserDao getUserDao();

    @NotNull
    public abstract NoticeDao getNoticeDao();

    @NotNull
    public abstract EventDao getEventDao();

    @NotNull
    public abstract PageDao getPageDao();

    @NotNull
    public abstract CourseDao getCourseDao();

    public static final void setInstance(AppDatabase database) {
        instance = database;
    }

    public static final AppDatabase getInstance() {
        return instance;
    }


    public static final class Companion {
        @NotNull
        public final AppDatabase getDatabase(@NotNull Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            AppDatabase database = AppDatabase.getInstance();
            if (database == null) {
                AppDatabase created;
                // Double-checked: the second read inside the lock stops two threads that both saw
                // null from building two databases; the lock is this Companion object.
                synchronized (this) {
                    created = AppDatabase.getInstance();
                    if (created == null) {
                        RoomDatabase roomDatabase = Room.databaseBuilder(context, AppDatabase.class, "gorkhaschool").build();
                        Intrinsics.checkExpressionValueIsNotNull(roomDatabase, "Room.databaseBuilder(con…a, DATABASE_NAME).build()");
                        created = (AppDatabase)roomDatabase;
                        AppDatabase.setInstance(created);
                    }
                }

                return created;
            } else {
                return database;
            }
        }

        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
