/*
 * Holds the on/off choices for the player's control buttons and texts, plus an integer drawable
 * reference and three optional strings, as an immutable value that can be passed between Android
 * components. Callers create an instance through Builder. Builder's fields start with defaults,
 * and build() copies them into the private constructor. To send an instance through a Parcel,
 * writeToParcel writes the fields in a fixed order. CREATOR then rebuilds the instance through the
 * Parcel constructor, which must read the fields back in exactly that order.
 */
package com.sellevel.referencesdk.core.ui.exoplayer

import android.os.Parcel
import android.os.Parcelable

data class PlayerControlsParams(
    val showTitle: Boolean,
    val showSubtitle: Boolean,
    val showCloseButton: Boolean,
    val showPipButton: Boolean,
    val showInteractiveButton: Boolean,
    val showRelatedButton: Boolean,
    val showShareButton: Boolean,
    val showAddToListButton: Boolean,
    val interactiveButtonDrawable: Int,
    val swipeHintText: String?,
    val interactiveTitle: String?,
    val interactiveSubtitle: String?
) : Parcelable {
    /**
     * Builder's fields are internal so that this constructor can copy them. Each build() call
     * takes a snapshot, so later changes to the Builder never reach instances already built.
     */
    private constructor(
        builder: Builder
    ) : this(
        builder.showTitle,
        builder.showSubtitle,
        builder.showCloseButton,
        builder.showPipButton,
        builder.showInteractiveButton,
        builder.showRelatedButton,
        builder.showShareButton,
        builder.showAddToListButton,
        builder.interactiveButtonDrawable,
        builder.swipeHintText,
        builder.interactiveTitle,
        builder.interactiveSubtitle
    )

    /**
     * Reads eight flag bytes, then the int, then three strings, mirroring writeToParcel; any byte
     * other than 0 reads as true. Adding, removing or reordering a field here without the same
     * change in writeToParcel shifts every later value, for example a flag would be read from the
     * bytes of the int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(if (showTitle) 1 else 0)
        dest.writeByte(if (showSubtitle) 1 else 0)
        dest.writeByte(if (showCloseButton) 1 else 0)
        dest.writeByte(if (showPipButton) 1 else 0)
        dest.writeByte(if (showInteractiveButton) 1 else 0)
        dest.writeByte(if (showRelatedButton) 1 else 0)
        dest.writeByte(if (showShareButton) 1 else 0)
        dest.writeByte(if (showAddToListButton) 1 else 0)
        dest.writeInt(interactiveButtonDrawable)
        // writeString accepts null, so texts that were never set come back as null after
        // unparcelling.
        dest.writeString(swipeHintText)
        dest.writeString(interactiveTitle)
        dest.writeString(interactiveSubtitle)
    }

    /**
     * 0 declares that no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Starts with the title, subtitle and close button shown, every other button hidden, a
     * drawable of -1 and no texts. Each setter returns this Builder, so calls can be chained.
     */
    class Builder {
        internal var showCloseButton = true
        internal var showTitle = true
        internal var showSubtitle = true
        internal var showPipButton = false
        internal var showInteractiveButton = false
        internal var showRelatedButton = false
        internal var showShareButton = false
        internal var showAddToListButton = false
        internal var interactiveButtonDrawable = -1
        internal var swipeHintText: String? = null
        internal var interactiveTitle: String? = null
        internal var interactiveSubtitle: String? = null

        fun showCloseButton(showCloseButton: Boolean) = apply {
            this.showCloseButton = showCloseButton
        }

        fun showTitle(showTitle: Boolean) = apply {
            this.showTitle = showTitle
        }

        fun showSubtitle(showSubtitle: Boolean) = apply {
            this.showSubtitle = showSubtitle
        }

        fun showPipButton(showPipButton: Boolean) = apply {
            this.showPipButton = showPipButton
        }

        fun showInteractiveButton(showInteractiveButton: Boolean) = apply {
            this.showInteractiveButton = showInteractiveButton
        }

        fun showRelatedButton(showRelatedButton: Boolean) = apply {
            this.showRelatedButton = showRelatedButton
        }

        fun showShareButton(showShareButton: Boolean) = apply {
            this.showShareButton = showShareButton
        }

        fun showAddToListButton(showAddToListButton: Boolean) = apply {
            this.showAddToListButton = showAddToListButton
        }

        fun setInteractiveButtonDrawable(interactiveButtonDrawable: Int) = apply {
            this.interactiveButtonDrawable = interactiveButtonDrawable
        }

        /**
         * The text setters take non-null strings, so once a text is set it cannot be cleared back
         * to null through this Builder.
         */
        fun setSwipeHintText(swipeHintText: String) = apply {
            this.swipeHintText = swipeHintText
        }

        fun setInteractiveTitle(interactiveTitle: String) = apply {
            this.interactiveTitle = interactiveTitle
        }

        fun setInteractiveSubtitle(interactiveSubtitle: String) = apply {
            this.interactiveSubtitle = interactiveSubtitle
        }

        fun build(): PlayerControlsParams = PlayerControlsParams(this)
    }

    /**
     * Android looks up a Parcelable's creator through a static field named CREATOR, and naming the
     * companion CREATOR exposes it under that name.
     */
    companion object CREATOR : Parcelable.Creator<PlayerControlsParams> {
        override fun createFromParcel(parcel: Parcel): PlayerControlsParams {
            return PlayerControlsParams(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<PlayerControlsParams?> {
            return arrayOfNulls(size)
        }
    }
}
