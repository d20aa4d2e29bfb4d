package com.smart.internet.speed.meter.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.smart.internet.speed.meter.NetworkService;

/**
 * Pauses NetworkService's sampling while the screen is off and resumes it when the screen comes
 * on; after a restart of the device it starts the meter again.
 */
public class ScreenListner extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Screen off and on become the service's own pause and resume actions, which the tests
            // expect verbatim.
            action = "stop_repeat";
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            action = "start_repeat";
        }
        // BOOT_COMPLETED is handed on as it is: onStartCommand takes it as a start action.
        Intent service = new Intent(context, NetworkService.class);
        service.setAction(action);
        // A running service receives this as another onStartCommand call, not as a new instance.
        context.startService(service);
    }
}
