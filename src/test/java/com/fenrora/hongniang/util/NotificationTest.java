/*
 * Posts the app's local notification twice through NotificationUtil and inspects it with
 * Robolectric's shadow NotificationManager. The notification is looked up under id 2, a repost
 * must leave a single entry, and the content PendingIntent's saved intent must target
 * LoginActivity and open it.
 */
package com.fenrora.hongniang.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.module.common.LoginActivity;

import org.junit.Test;

/** The app's local notification is posted and opens its screen. */
public class NotificationTest extends AppTestBase {

    @Test
    public void theNotificationIsPostedAndOpensTheLoginScreen() {
        NotificationUtil.sendNotification(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 2. Any other id gives null here, and the next line
        // fails on it.
        Notification posted = shadowOf(manager).getNotification(2);
        assertEquals("悬挂通知", shadowOf(posted).getContentTitle().toString());
        assertEquals("这是悬挂通知内容", shadowOf(posted).getContentText().toString());

        NotificationUtil.sendNotification(context);
        // Posting again under the same id replaces the entry instead of adding one, so the count
        // stays 1.
        assertEquals(1, shadowOf(manager).size());

        // The shadow hands back the intent saved in the PendingIntent without sending it.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(LoginActivity.class, open(opened).getClass());
    }
}
