/*
 * Holds the settings for a player's control layer: whether the title, subtitle and close button
 * show, four corner button lists, a timeline binder and whether tabs show. Callers chain Builder
 * setters, then build() passes the Builder's fields through a private constructor, so any field
 * left unset keeps the Builder's default.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

data class EdifloPlayerControlsParams(
  val showTitle: Boolean,
  val showSubtitle: Boolean,
  val showCloseButton: Boolean,
  val topLeftButtons: ArrayList<EdifloPlayerButton>?,
  val topRightButtons: ArrayList<EdifloPlayerButton>?,
  val bottomLeftButtons: ArrayList<EdifloPlayerButton>?,
  val bottomRightButtons: ArrayList<EdifloPlayerButton>?,
  val timelineViewBinder: EdifloPlayerTimelineViewBinder?,
  val displayTabs: Boolean
) {
  /**
   * Arguments are positional, so their order must match the primary constructor's parameters; two
   * swapped Booleans would still compile.
   */
  private constructor(builder: Builder) : this(
    builder.showTitle,
    builder.showSubtitle,
    builder.showCloseButton,
    builder.topLeftButtons,
    builder.topRightButtons,
    builder.bottomLeftButtons,
    builder.bottomRightButtons,
    builder.timelineViewBinder,
    builder.displayTabs
  )

  /**
   * If no setter is called, title and subtitle are hidden, the close button and tabs are shown,
   * and the corner lists and timeline binder are null.
   */
  class Builder {
    internal var showTitle: Boolean = false
    internal var showSubtitle: Boolean = false
    internal var showCloseButton: Boolean = true
    internal var displayTabs: Boolean = true
    internal var topLeftButtons: ArrayList<EdifloPlayerButton>? = null
    internal var topRightButtons: ArrayList<EdifloPlayerButton>? = null
    internal var bottomLeftButtons: ArrayList<EdifloPlayerButton>? = null
    internal var bottomRightButtons: ArrayList<EdifloPlayerButton>? = null
    internal var timelineViewBinder: EdifloPlayerTimelineViewBinder? = null

    // apply returns this Builder, so calls chain, and repeating a setter keeps the last value.
    fun showTitle(showTitle: Boolean): Builder = apply { this.showTitle = showTitle }

    fun showSubtitle(showSubtitle: Boolean): Builder = apply { this.showSubtitle = showSubtitle }

    fun showCloseButton(showCloseButton: Boolean): Builder = apply { this.showCloseButton = showCloseButton }

    // Stores the caller's list reference, so later edits to that list show in built params; the
    // setters take non-null lists, so a corner cannot be set back to null.
    fun topLeftButtons(topLeftButtons: ArrayList<EdifloPlayerButton>): Builder =
      apply { this.topLeftButtons = topLeftButtons }

    fun topRightButtons(topRightButtons: ArrayList<EdifloPlayerButton>): Builder =
      apply { this.topRightButtons = topRightButtons }

    fun bottomLeftButtons(bottomLeftButtons: ArrayList<EdifloPlayerButton>): Builder =
      apply { this.bottomLeftButtons = bottomLeftButtons }

    fun bottomRightButtom(bottomRightButtons: ArrayList<EdifloPlayerButton>): Builder =
      apply { this.bottomRightButtons = bottomRightButtons }

    fun timelineViewBinder(timelineViewBinder: EdifloPlayerTimelineViewBinder): Builder =
      apply { this.timelineViewBinder = timelineViewBinder }

    fun displayTabs(displayTabs: Boolean): Builder = apply { this.displayTabs = displayTabs }

    // Each call makes a new object from the current fields, so one Builder can build several.
    fun build(): EdifloPlayerControlsParams = EdifloPlayerControlsParams(this)
  }
}
