/*
 * Room storage for user records in which the online flag marks the active one. saveOnlineUser
 * clears the flag on every row, then inserts or replaces the given user as online, all in one
 * transaction. getOnlineUser reads that row back.
 */
package com.zm.module_scan.repository

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zm.common.Kue
import entity.UserInfoEntity

@Dao
interface UserInfoDao {
    @Query("SELECT * FROM user_info WHERE online = 1 LIMIT 1")
    fun getOnlineUser(): UserInfoEntity?

    @Query("UPDATE user_info SET online = 0")
    fun setAllOffline()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: UserInfoEntity)
}

@Database(entities = [UserInfoEntity::class], version = 1, exportSchema = false)
abstract class UserDatabase : RoomDatabase() {
    abstract fun userInfoDao(): UserInfoDao
}

/** The user database; exactly one row (the signed-in user or the guest) is online. */
class UserDatabaseHelper private constructor(context: Context) {
    val userDatabase: UserDatabase = Room.databaseBuilder(context.applicationContext, UserDatabase::class.java, "user_database")
        .allowMainThreadQueries().build()

    /**
     * Both steps run in one transaction, so a failed insert rolls back the reset and the previous
     * online row stays online.
     */
    fun saveOnlineUser(user: UserInfoEntity) = userDatabase.runInTransaction {
        userDatabase.userInfoDao().setAllOffline()
        user.online = true
        userDatabase.userInfoDao().insert(user)
    }

    companion object {
        /**
         * Built lazily on the first getInstance call, from Kue.kue, whose application context Room
         * keeps.
         */
        private val helper by lazy { UserDatabaseHelper(Kue.kue) }

        fun getInstance() = helper
    }
}
