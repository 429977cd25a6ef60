/*
 * Shows text in a card, clipped to a set number of lines, with a button that expands it to full
 * length and collapses it again. The constructors copy optional XML attributes into fields, and
 * init then inflates the layout, applies those fields to the child views and builds a global
 * layout listener. That listener is registered only while the view is attached. After each layout
 * pass it shows or hides the button, based on whether the last line is ellipsized and whether the
 * text is expanded. Button clicks flip isExpanded through expand or collapse, which change
 * maxLines, the bottom margin and the button label.
 */
package com.sellevel.referencesdk.mobile.ui.customui

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.sellevel.referencesdk.R

class TextViewExpandable : CardView, View.OnClickListener {

    private lateinit var textViewMain: TextView
    private lateinit var button: LinearLayout
    private lateinit var textViewButton: TextView

    private var isExpanded = false


    private var textExpandable: String = ""
    /**
     * Both labels start from string resources and are replaced only by the two-argument
     * constructor, before init copies them onto the button.
     */
    private var expandText = this.resources.getString(R.string.default_expand_text)
    private var collapseText = this.resources.getString(R.string.default_collapse_text)

    private var textSize = DEFAULT_TEXT_SIZE
    private var maxLinesCollapsed = DEFAULT_MAX_LINES_COLLAPSED

    private var accentColor = Color.RED

    private lateinit var layoutListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * The setter writes straight into textViewMain, so it only works after init has assigned that
     * view; the getter reads the view rather than textExpandable.
     */
    var text: String
        set(value) {
            textExpandable = value
            textViewMain.text = textExpandable
        }
        get() = textViewMain.text.toString()

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Attributes are read before init because init copies these fields onto the inflated views;
     * values set afterwards would not reach them.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val textAttributesStyles =
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.TextViewExpandable,
                0, 0
            )
        try {
            val text = textAttributesStyles.getString(R.styleable.TextViewExpandable_text)
            val expandText = textAttributesStyles.getString(R.styleable.TextViewExpandable_expandText)
            val collapseText = textAttributesStyles.getString(R.styleable.TextViewExpandable_collapseText)

            textSize = textAttributesStyles.getInt(R.styleable.TextViewExpandable_textSizeExpandable, DEFAULT_TEXT_SIZE)
            maxLinesCollapsed = textAttributesStyles.getInt(
                R.styleable.TextViewExpandable_maxLinesCollapsed,
                DEFAULT_MAX_LINES_COLLAPSED
            )

            accentColor = textAttributesStyles.getColor(R.styleable.TextViewExpandable_accentColor, Color.RED)

            // An attribute left out of the XML comes back null, so the default in the field is
            // kept.
            this.textExpandable = text ?: this.textExpandable
            this.expandText = expandText ?: this.expandText
            this.collapseText = collapseText ?: this.collapseText
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            textAttributesStyles.recycle()
        }
        init(context)
    }

    /**
     * No styled attributes are read here, so the field defaults are what init applies.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    // True when the last visible line is not ellipsized, or when there is nothing laid out yet.
    private fun isTextTruncated(): Boolean {
        val textViewMainText = textViewMain.text.toString()
        if (textViewMainText.isNotEmpty() && textViewMain.layout != null) {
            val lines = textViewMain.layout.lineCount
            if (lines > 0) {
                // A count above zero means the text is cut off on the last visible line.
                val ellipsisCount = textViewMain.layout.getEllipsisCount(lines - 1)
                return ellipsisCount <= 0
            }
        }
        // Empty or not yet laid out text counts as true, which hides the button while collapsed.
        return true
    }

    private fun init(context: Context) {
        inflate(context, R.layout.text_view_expandable, this)
        val root = findViewById<RelativeLayout>(R.id.root)
        // CHANGING animates the height change when maxLines is switched.
        root.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        textViewMain = findViewById(R.id.text_view_main)

        button = findViewById(R.id.button)
        textViewButton = findViewById(R.id.text_view_button)

        textViewMain.maxLines = maxLinesCollapsed
        textViewMain.setTextSize(textSize.toFloat())
        button.setOnClickListener(this)

        textViewButton.text = expandText
        textViewButton.setTextSize(textSize.toFloat())
        textViewButton.setTextColor(accentColor)

        // Built here but added to the tree observer only in onAttachedToWindow.
        layoutListener = (
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    when {
                        // Example with maxLinesCollapsed 3: expanded text of 2 lines is not
                        // ellipsized and 2 ≤ 3, so the button hides; expanded text of 10 lines
                        // falls to else and stays visible so it can be collapsed.
                        isTextTruncated() && isExpanded && textViewMain.lineCount <= maxLinesCollapsed -> {
                            hideButton()
                        }
                        isTextTruncated() && !isExpanded -> {
                            hideButton()
                        }
                        else -> {
                            showButton()
                        }
                    }
                }
            }
        )

        // Assigned through the setter now that textViewMain exists.
        text = textExpandable
    }

    private fun expand() {

        // Also sets a bottom margin of 1.5 times the text size, e.g. 14 gives 21sp, converted to
        // pixels.
        textViewMain.maxLines = Int.MAX_VALUE
        (textViewMain.layoutParams as RelativeLayout.LayoutParams).setMargins(0, 0, 0, spToPx((textSize * 1.5f).toInt()))
        textViewButton.text = collapseText
        isExpanded = true
    }

    private fun collapse() {

        // Also clears the bottom margin that expand added.
        textViewMain.maxLines = maxLinesCollapsed
        (textViewMain.layoutParams as RelativeLayout.LayoutParams).setMargins(0, 0, 0, 0)
        textViewButton.text = expandText
        isExpanded = false
    }

    private fun onButtonClicked() {
        when {
            isExpanded -> collapse()
            else -> expand()
        }
    }

    private fun hideButton() {
        // Writes only on a change, since this runs on every global layout pass.
        if (button.visibility != View.GONE) {
            button.visibility = View.GONE
        }
    }

    private fun showButton() {
        if (button.visibility != View.VISIBLE) {
            button.visibility = View.VISIBLE
        }
    }

    /**
     * Scales by the display's sp factor and truncates, e.g. 21sp at a factor of 2.0 gives 42px.
     */
    private fun spToPx(sp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources
                .displayMetrics
        ).toInt()
    }

    companion object {
        private const val DEFAULT_TEXT_SIZE = 14 // 14sp
        private const val DEFAULT_MAX_LINES_COLLAPSED = 3 // 3 lines
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow so the observer stops calling into a
        // detached view.
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }

    override fun onClick(v: View) {
        // Only the button's id is handled; clicks from other views are ignored.
        when (v.id) {
            R.id.button -> onButtonClicked()
        }
    }
}
