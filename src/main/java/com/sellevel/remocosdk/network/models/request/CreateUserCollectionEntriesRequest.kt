/*
 * A Gson-serialized entry reference whose type and id both default to empty strings.
 */
package com.sellevel.remocosdk.network.models.request

import com.google.gson.annotations.SerializedName

data class CreateUserCollectionEntriesRequest(

    @SerializedName("type")
    val type: String = "",


    @SerializedName("id")
    val id: String = ""
)
