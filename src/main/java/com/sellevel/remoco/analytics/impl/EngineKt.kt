/*
 * Shared queue thresholds, retry delay and SharedPreferences keys that Engine uses for draining,
 * retrying and persisting its state.
 */
@file:JvmName("EngineKt")

package com.sellevel.remoco.analytics.impl

import java.util.concurrent.TimeUnit

/**
 * A non-forced drain posts right away once the queue holds this many events.
 */
internal const val MAX_QUEUE_SIZE = 10

// in milliseconds
internal val MAX_QUEUE_AGE = TimeUnit.SECONDS.toMillis(10)

// in milliseconds
internal val RETRY_FAILED_REQUEST_AFTER = TimeUnit.SECONDS.toMillis(2)

internal const val QUEUE_KEY = "queue_key"

internal const val USER_ID_KEY = "user_id_key"

internal const val LAST_ACTIVITY_DATE = "last_activity_date"
