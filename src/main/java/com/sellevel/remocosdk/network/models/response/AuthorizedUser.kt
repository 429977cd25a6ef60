/*
 * Reads a signed-in user's details and access token from a JSON response, and carries them across
 * Android Parcels. The JSON constructor reads from the nested "data" object and its inner
 * "profile" object. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order, each after the superclass's own fields.
 */
package com.sellevel.remocosdk.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString
import org.json.JSONObject

class AuthorizedUser : RemocoObject {
    companion object CREATOR : Parcelable.Creator<AuthorizedUser> {
        override fun createFromParcel(parcel: Parcel): AuthorizedUser {
            return AuthorizedUser(parcel)
        }

        override fun newArray(size: Int): Array<AuthorizedUser?> {
            return arrayOfNulls(size)
        }

        const val TYPE = "AuthorizedUser"
    }

    val username: String?
    val name: String?
    val email: String?
    val gender: String?
    val birthday: String?
    val accessToken: String?

    constructor(jsonObject: JSONObject) : super(jsonObject) {
        // The username and access token sit directly under "data", while the profile fields sit
        // one level deeper under "data.profile".
        val userData = jsonObject.parseObject("data")
        username = userData.parseString("username")
        val userProfile = userData.parseObject("profile")
        name = userProfile.parseString("name")
        email = userProfile.parseString("email")
        gender = userProfile.parseString("gender")
        birthday = userProfile.parseString("birthday")
        accessToken = userData.parseString("access_token")
    }

    /**
     * super(parcel) reads the base fields first, matching writeToParcel, which calls super before
     * writing its own fields; the six reads below must follow the write order exactly.
     */
    constructor(parcel: Parcel) : super(parcel) {
        username = parcel.readString()
        name = parcel.readString()
        email = parcel.readString()
        gender = parcel.readString()
        birthday = parcel.readString()
        accessToken = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing the base fields first keeps this Parcel layout aligned with the super(parcel)
        // call in the Parcel constructor.
        super.writeToParcel(parcel, flags)
        parcel.writeString(this.username)
        parcel.writeString(this.name)
        parcel.writeString(this.email)
        parcel.writeString(this.gender)
        parcel.writeString(this.birthday)
        parcel.writeString(this.accessToken)
    }

    override fun describeContents(): Int {
        return 0
    }
}
