package com.sellevel.ifi.helpers

import android.app.ActivityManager
import android.content.Context
import android.content.Intent

object TaskUtils {

    /**
     * Brings the first app task whose base intent has the
     * [Intent.CATEGORY_LAUNCHER] category to the foreground.
     */
    fun bringLauncherTaskToFront(context: Context) {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (task in activityManager.appTasks) {
            val category = task.taskInfo.baseIntent.categories
            // categories is null when the base intent has no category, so it is checked before
            // contains.
            if (category != null && category.contains(Intent.CATEGORY_LAUNCHER)) {
                task.moveToFront()
                // Only the first matching task is moved; later launcher tasks stay where they are.
                break
            }
        }
    }
}
