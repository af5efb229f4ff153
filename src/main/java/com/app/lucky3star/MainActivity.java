/*
 * Hosts one NotificationsFragment over the whole content area. The fragment is added only on a
 * fresh start, because after recreation the fragment manager restores the existing one and a
 * second add would stack another.
 */
package com.app.lucky3star;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.app.lucky3star.ui.notifications.NotificationsFragment;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new NotificationsFragment())
                    .commit();
        }
    }
}
