/*
 * Declares the three View constructors, so the button can be built in code or inflated from XML,
 * with or without a default style attribute. It adds no behaviour of its own.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * An image button of the Ediflo player's controls: the dismiss button of its layout, and the
 * custom buttons that EdifloPlayerLayoutController.addButtons puts in the control corners.
 */
open class EdifloPlayerButton : AppCompatImageButton {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
