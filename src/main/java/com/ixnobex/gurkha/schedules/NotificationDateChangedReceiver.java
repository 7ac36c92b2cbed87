/*
 * Calls RandomUtils.setTodayCustomNotification with the receiving context on every broadcast
 * delivered, so that setup reruns each time the registered broadcast fires.
 */
package com.ixnobex.gurkha.schedules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnobex.gurkha.utils.RandomUtils;

/**
 * Broadcast Receiver to receive change in device date
 */
public class NotificationDateChangedReceiver extends BroadcastReceiver {

    public NotificationDateChangedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RandomUtils.setTodayCustomNotification(context);
    }
}
