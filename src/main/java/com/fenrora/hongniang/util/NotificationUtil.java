/*
 * Posts a heads-up notification that opens LoginActivity, and reports whether the app may show
 * notifications. sendNotification registers a high-importance channel on Android 8 and later and
 * builds the notification against it. On earlier versions it relies on maximum priority instead,
 * then posts the notification under a fixed ID.
 */
package com.fenrora.hongniang.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.common.LoginActivity;

public class NotificationUtil {

    private static final String CHANNEL_ID = "heads_up";

    public static void sendNotification(Context context) {
        final NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        // NEW_TASK lets the intent start an activity from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LoginActivity.class);
        // PendingIntents must declare their mutability on Android 12 and later; request code 0
        // with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNM.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "悬挂通知", NotificationManager.IMPORTANCE_HIGH));
        }
        Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("悬挂通知")
                .setContentText("这是悬挂通知内容")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setTicker("Ticker")//设置在statusBar显示的提示信息
                .setFullScreenIntent(pendingIntent, true)//设置悬挂显示
                .setPriority(Notification.PRIORITY_MAX);//设置优先级
        final Notification notification = builder.build();
        // ID 2 is fixed, so a new notification replaces one that is still shown.
        mNM.notify(2, notification);
    }


    public static boolean areNotificationsEnabled(Context mContext){
        try {
            NotificationManagerCompat notification =NotificationManagerCompat.from(mContext);
            if(null!=notification){
                return notification.areNotificationsEnabled();
            }

        }catch (Exception ex){
            // Any failure during the check is treated as notifications being enabled.
            return true;
        }

        return true;
    }


}
