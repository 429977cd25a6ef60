/*
 * Checks that IFIFirebaseMessagingService handles a data message without posting any notification
 * or starting any activity.
 */
package com.sellevel.ifi

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IFIFirebaseMessagingServiceTest {

    @Test
    fun aPushMessageIsReceivedAndDroppedWithoutNotificationOrIntent() {
        val app = RuntimeEnvironment.getApplication()
        // Built through Robolectric so that onCreate runs first, as Android would run it before
        // delivering a message.
        val service = Robolectric.buildService(IFIFirebaseMessagingService::class.java).create().get()

        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setMessageId("msg-1").addData("title", "New films").addData("tab-index", "2").build())

        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Both checks read Robolectric's records: every notification posted, and the next activity
        // started from the application.
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
