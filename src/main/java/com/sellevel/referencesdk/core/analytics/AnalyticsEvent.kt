/*
 * Defines every analytics event as a subtype that reduces its fields to a category, action and
 * label triple. Each subtype fixes its category and takes its action from an enum constant's name,
 * and the nested enums list the allowed values.
 */
package com.sellevel.referencesdk.core.analytics

/**
 * The triple is computed once at construction, so reassigning a subtype's var field afterwards
 * leaves category, action and label unchanged.
 */
sealed class AnalyticsEvent(val category: String, val action: String, val label: String) {

    data class Session(var state: AppSession): AnalyticsEvent("Session",state.name,"")

    data class ScreenView(var title: String): AnalyticsEvent("Navigation", "Screen View", title)

    /**
     * For example, Playback(VOD, Pause, "id7") gives category Playback, action Pause and label
     * id7; the PlaybackType is not part of the triple.
     */
    data class Playback(var type: PlaybackType, var playbackAction: PlaybackAction, var eventId: String): AnalyticsEvent("Playback", playbackAction.name, eventId)

    data class List(var listAction: ListAction, var title: String): AnalyticsEvent("List", listAction.name, title)

    data class Search(var searchAction: SearchAction, var query: String): AnalyticsEvent("Search", searchAction.name, query)

    data class Error(var errorSource: ErrorSource, var description: String): AnalyticsEvent("Exception", errorSource.name, description)


    enum class SearchAction(var string: String){
        SearchPerformed("Search Performed")
    }

    enum class PlaybackAction{
        Play,
        Pause,
        Stop,
        Finished,
    }

    enum class AppSession{
        Start,
        End
    }

    enum class PlaybackType{
        VOD,
        Live,
    }

    enum class ErrorSource{
        VOD,
        Live,
        List,
        Search
    }

    enum class ListAction{
        ItemSelected,
    }

}
