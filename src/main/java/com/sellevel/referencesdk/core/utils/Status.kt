package com.sellevel.referencesdk.core.utils

/**
 * Enum describing the status of an operation
 * */
enum class Status {
    /**
     * The operation has started but not yet finished.
     */
    RUNNING,
    SUCCESS,
    FAILED
}
