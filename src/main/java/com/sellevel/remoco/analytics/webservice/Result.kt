/*
 * Outcome of a task, keeping the task alongside either its result or error.
 */
package com.sellevel.remoco.analytics.webservice

sealed class Result<T, R> {
    data class Success<T, R>(val task: T, val result: R) : Result<T, R>()
    data class Failure<T, R>(val task: T, val error: Exception) : Result<T, R>()
}
