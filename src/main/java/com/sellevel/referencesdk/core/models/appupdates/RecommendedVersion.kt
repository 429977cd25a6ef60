/*
 * Holds a recommended OS and app version as strings, plus a message, and splits each version into
 * major, minor and revision numbers when the object is built.
 */
package com.sellevel.referencesdk.core.models.appupdates

data class RecommendedVersion(
    val osVersion: String?,
    val appVersion: String?,
    val versionMessage: String?
) {

    /**
     * Computed at construction, so a non-numeric segment makes the constructor throw
     * NumberFormatException; a null version yields 0.
     */
    val appMajorVersion = parseMajorVersion(appVersion)

    val appMinorVersion = parseMinorVersion(appVersion)

    val appRevisionVersion = parseRevisionVersion(appVersion)


    val osMajorVersion = parseMajorVersion(osVersion)

    val osMinorVersion = parseMinorVersion(osVersion)

    val osRevisionVersion = parseRevisionVersion(osVersion)


    companion object {
        // A version with no dot is taken whole as the major version.
        fun parseMajorVersion(version: String?): Int {
            if (version != null) {
                // For "2.5.1" the first dot is at 2, so the major text is "2".
                val majorEnd = version.indexOf(".", 0).let { if (it < 0) version.length else it }
                val majorText = version.substring(0, majorEnd)

                return majorText.toInt()
            }
            return 0
        }

        fun parseMinorVersion(version: String?): Int {
            if (version != null) {
                // With no dot, indexOf gives -1, so startIndex is 0 and the whole string is parsed
                // as the minor number, for example "7" gives 7.
                val startIndex = version.indexOf(".", 0) + 1
                val endIndex = version.length
                val minorVersion = version.substring(startIndex, endIndex)
                // For "2.5.1" the rest is "5.1", and the text before its dot gives 5.
                return if (minorVersion.contains(".")) {
                    val dotIndex = minorVersion.indexOf(".", 0)
                    minorVersion.substring(0, dotIndex).toInt()
                } else {
                    minorVersion.toInt()
                }
            }
            return 0
        }

        // Takes the text after the second dot: "2.5.1" gives 1, while "2.5" gives 0 because no
        // second dot exists.
        fun parseRevisionVersion(version: String?): Int {
            if (version != null) {
                val revisionVersion = version.subSequence(
                    version.indexOf(".") + 1,
                    version.length
                )
                if (revisionVersion.contains(".")) {
                    val startIndex = revisionVersion.indexOf(".") + 1
                    val revisionText =
                        revisionVersion.subSequence(startIndex, revisionVersion.length)
                    return revisionText.toString().toInt()
                }
            }
            return 0
        }
    }
}
