/*
 * Relays an alarm as a bare "Push" broadcast. The incoming intent and its extras are ignored, so
 * any intent that reaches this receiver triggers one.
 */
package Reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken at a draw time, sends on the "Push" broadcast that NotificationsFragment listens for.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("Push"));
    }
}
