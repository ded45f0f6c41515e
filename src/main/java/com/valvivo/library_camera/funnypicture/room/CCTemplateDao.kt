/*
 * Room access to the addPic table. Inserts and updates replace any row with the same id, and
 * deletes work by entity or clear the whole table. Reads come back as LiveData, which is observed
 * asynchronously, or as plain lists and counts, which block the calling thread.
 */
package com.valvivo.library_camera.funnypicture.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CCTemplateDao {


    /**
     *  最本分的实现 插入数据库
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPic(addPicEntity: AddPicEntity) : Long

    @Delete
    fun deleteAddPicEntity(addPicEntity: AddPicEntity)

    @Query("DELETE FROM addPic")
    fun deleteAll()

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updataAddPicEntity(newAddPicEntity: AddPicEntity)



    @Query("SELECT * FROM addPic ")
    fun loadAllPic() : LiveData<List<AddPicEntity>>

    @Query("SELECT * FROM addPic ")
    fun loadAllPic1() : List<AddPicEntity>


    @Query("SELECT * FROM addPic ORDER BY timestamp DESC")
    fun loadAllAddpicEntityDesc() : LiveData<List<AddPicEntity>>


    @Query("SELECT COUNT(id) FROM addPic")
    fun getAddPicEntitySize() : Int

    /**
     * type is matched against the stored itemType column, for example SECOND_TYPE for rows saved
     * by PicResult.
     */
    @Query("SELECT * FROM addPic WHERE itemType = :type ORDER BY timestamp DESC")
    fun loadPicsOfType(type :Int) : List<AddPicEntity>

}
