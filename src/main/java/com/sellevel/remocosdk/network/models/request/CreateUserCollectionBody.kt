/*
 * Holds the fields for creating a user collection. A Builder fills them, each setter returns the
 * builder so calls can chain, and build passes the builder to a private constructor that copies
 * each field into the data class.
 */
package com.sellevel.remocosdk.network.models.request

data class CreateUserCollectionBody(
    val code: String?,
    val type: String?,
    val description: String?,
    val title: String?,
    val thumbnailImage: String?,
    val entriesType: String?,
    val entries: ArrayList<CreateUserCollectionEntriesRequest>?
) {

    /**
     * Private, so building from a Builder goes only through Builder.build.
     */
    private constructor(builder: Builder) : this(
        builder.code,
        builder.type,
        builder.description,
        builder.title,
        builder.thumbnailImage,
        builder.entriesType,
        builder.entries
    )

    /**
     * Code, type and title default to empty strings and their setters reject null, so a built body
     * never has null for them. Description, entriesType, entries and thumbnailImage stay null
     * until they are set.
     */
    class Builder {

        var code: String = ""
        var type: String = ""
        var title: String = ""
        var description: String? = null
        var entriesType: String? = null
        var entries: ArrayList<CreateUserCollectionEntriesRequest>? = null
        var thumbnailImage: String? = null


        fun code(code: String) = apply { this.code = code }


        fun type(type: String) = apply { this.type = type }


        fun description(description: String?) = apply { this.description = description }


        fun title(title: String) = apply { this.title = title }


        fun thumbnailImage(thumbnailImage: String?) = apply { this.thumbnailImage = thumbnailImage }


        fun entriesType(entriesType: String?) = apply { this.entriesType = entriesType }


        fun entries(entries: ArrayList<CreateUserCollectionEntriesRequest>?) =
            apply { this.entries = entries }


        fun build() = CreateUserCollectionBody(this)
    }
}
