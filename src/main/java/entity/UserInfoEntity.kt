package entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/** A user as the server sends it and the user database keeps it; errorCode/errorMessage carry the reply's outcome. */
@Entity(tableName = "user_info")
class UserInfoEntity {
    @PrimaryKey @SerializedName("user_id") var id: Int = 0
    var user_name: String? = null
    var bingPhone: String? = null
    var token: String? = null
    @SerializedName("is_tourist") var tourist: Int = 1
    var online: Boolean = false
    @Ignore var errorCode: Int? = null
    @Ignore var errorMessage: String? = null
}
