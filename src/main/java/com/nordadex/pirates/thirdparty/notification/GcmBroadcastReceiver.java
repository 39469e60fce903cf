/*
 * Builds the system notification for an incoming Parse push from the JSON carried in the intent's
 * extras. The JSON's title and content fill the notification text, and its extras field picks the
 * tap action: opening the GoPirates activity, or opening the app's store page when the pushed
 * version differs from the installed one. When neither action applies, or any step throws, no
 * notification is built and null is returned.
 */
package com.nordadex.pirates.thirdparty.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;
import com.nordadex.piratelegends.R;
import com.nordadex.piratelegends.GoPirates;

import org.json.JSONObject;

public class GcmBroadcastReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected Notification getNotification(Context ctx, Intent intent) {
        
        Notification notify = null;
        try {
            Bundle extras = intent.getExtras();
            // The push payload is a JSON string under this key; a missing payload makes the
            // parsing below throw, which the catch turns into a null result.
            String message = extras.getString("com.parse.Data");
            logMessage("getNotification:b = " + message);
            
            JSONObject jsMessage = new JSONObject(message);
            String title = jsMessage.getString("title");
            String tickerMsg = jsMessage.getString("content");
            // All three fields are required, since JSONObject.getString throws JSONException when
            // one is absent, so no notification is shown.
            String strExtras = jsMessage.getString("extras");
            
            logMessage("getNotification, title=" + title + "; content=" + tickerMsg + 
                       "; extras=" + strExtras);
            PendingIntent pendingIntent = null;
            
            if (strExtras.equals("Open_GoPirates")) {
                Intent intent1 = new Intent(ctx, GoPirates.class);
                pendingIntent = PendingIntent.getActivity(ctx, 0, intent1, 0);
                
            } else if (strExtras.equals("Open_PlayStore")) {
                // Read only for the store action; for example, version "2.0" against an installed
                // "1.9" opens the store, while "1.9" leaves pendingIntent null.
                String versionInfo = jsMessage.getString("version");
                
                String verName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
                if (!versionInfo.equals(verName)) {
                    String mPackageName = ctx.getPackageName();
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, 
                                             Uri.parse("market://details?id=" + mPackageName));
                    // Without an app store to open the market link, the store's web page is used.
                    if (intent1.resolveActivity(ctx.getPackageManager()) == null) {
                        intent1 = new Intent(Intent.ACTION_VIEW, 
                                             Uri.parse("http://play.google.com/store/apps/details?id=" + 
                                                       mPackageName));
                    }
                    pendingIntent = PendingIntent.getActivity(ctx, 1, intent1, 0);
                }
            }
            
            // Any other extras value leaves pendingIntent null, so the builder is skipped and null
            // is returned.
            if (pendingIntent != null) {
                NotificationCompat.Builder b = 
                    new NotificationCompat.Builder(ctx).setSmallIcon(R.drawable.icon).setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerMsg)).setContentText(tickerMsg);
                // Auto-cancel removes the notification once the user taps it.
                b.setAutoCancel(true);
                b.setContentIntent(pendingIntent);
                notify = b.build();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return notify;
    }

    private static void logMessage(String message){
        if (GoPirates.ENABLE_LOG) {
            Log.e("", GcmBroadcastReceiver.class.getSimpleName() + " -- " + message);
        }
    }

}
