/*
 * Holds the optional profile fields for a user update request, each one nullable so it can be left
 * unset. The nested Builder collects values through chained setters that each return the same
 * builder, and build() passes that builder to a private constructor that copies all six fields
 * into the data class.
 */
package com.sellevel.remocosdk.network.models.request

data class UpdateUserBody(
    val name: String?,
    val email: String?,
    val gender: String?,
    val birthday: String?,
    val bio: String?,
    val avatar: String?
) {
    /**
     * Copies the builder's fields in the primary constructor's parameter order, so any fields
     * never set stay null.
     */
    private constructor(builder: Builder) : this(
        builder.name,
        builder.email,
        builder.gender,
        builder.birthday,
        builder.bio,
        builder.avatar
    )

    class Builder {
        var name: String? = null
        var email: String? = null
        var gender: String? = null
        var birthday: String? = null
        var bio: String? = null
        var avatar: String? = null

        fun name(name: String?): Builder {
            this.name = name
            return this
        }

        fun email(email: String?): Builder {
            this.email = email
            return this
        }

        fun gender(gender: String?): Builder {
            this.gender = gender
            return this
        }

        fun birthday(birthday: String?): Builder {
            this.birthday = birthday
            return this
        }

        fun bio(bio: String?): Builder {
            this.bio = bio
            return this
        }

        fun avatar(avatar: String?): Builder {
            this.avatar = avatar
            return this
        }

        // Each call creates a new instance from the builder's current values, so the builder can
        // be changed and built again.
        fun build(): UpdateUserBody {
            return UpdateUserBody(this)
        }
    }
}
