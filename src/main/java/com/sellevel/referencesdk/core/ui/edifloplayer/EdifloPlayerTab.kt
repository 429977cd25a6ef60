/*
 * Pairs a tab's optional, changeable title with the view it shows.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.view.View

data class EdifloPlayerTab (var title: String?, val view: View)
