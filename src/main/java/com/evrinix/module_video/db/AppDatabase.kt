/*
 * Provides one shared Room database for the process and hands out the DAO for local playback
 * records. It builds the database lazily on the first call and guards that build with
 * double-checked locking.
 */
package com.evrinix.module_video.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [VideoRecordLocal::class], version = 3)
abstract class AppDatabase : RoomDatabase() {

    companion object {
        private const val DB_NAME = "zxkj.db"

        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // Reads the volatile field once, so calls after the first return without taking the
            // lock.
            val temp = INSTANCE

            if (temp != null) {
                return temp
            }

            synchronized(this) {
                // Checks again inside the lock, so two threads that both passed the first check
                // still build only one database.
                INSTANCE?.let { return it }
                // Passing the application context means the cached instance does not keep a
                // shorter-lived context alive.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DB_NAME
                ).build()
                INSTANCE = instance

                return instance
            }
        }
    }

    abstract fun videoRecordDao(): VideoRecordLocalDao
}
