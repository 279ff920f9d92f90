/*
 * Starts UpdateNotificationsService for every broadcast it gets. BackupService starts the same
 * service after an import.
 */
package com.brirorex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirorex.service.UpdateNotificationsService;

public class BootReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, UpdateNotificationsService.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(i);
	}

}
