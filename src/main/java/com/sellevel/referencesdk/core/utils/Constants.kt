/*
 * Preference keys and a format template; EPISODE_NUMBER with "3" formats to "Episode 3".
 */
package com.sellevel.referencesdk.core.utils

object Constants {
    internal const val USE_MARKETING_SYNOPSIS_KEY = "marketing_synopsis"
    internal const val USE_MARKETING_TITLE_KEY = "marketing_title"
    internal const val EPISODE = "episode"

    internal const val EPISODE_NUMBER = "Episode %s"

}
