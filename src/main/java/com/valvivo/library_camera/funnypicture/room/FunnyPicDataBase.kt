/*
 * Holds one Room database named app_database, at version 3 with the addPic table. getDatabase
 * builds it on first use and then returns the cached instance.
 */
package com.valvivo.library_camera.funnypicture.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = arrayOf(AddPicEntity::class),version = 3,exportSchema = false)

abstract class FunnyPicDataBase : RoomDatabase() {

    abstract  fun   CCTemplateDao(): CCTemplateDao



    companion object{

        private var instance : FunnyPicDataBase? = null

        fun getDatabase(context: Context) : FunnyPicDataBase{

            // The application context keeps the cached instance from holding an activity.
            // allowMainThreadQueries lets the DAO's blocking calls run on the UI thread.
            return instance ?: Room.databaseBuilder(context.applicationContext,FunnyPicDataBase::class.java,"app_database")
                .allowMainThreadQueries()
                .build().apply{

                instance = this
                }
        }



    }
}
