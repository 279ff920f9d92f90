/*
 * Routes a backup broadcast by the int in its BACKUP_SERVICE_TYPE extra. Type 1 starts
 * BackupService with the export action. Type 2 starts a DropboxSyncService sync task, unless the
 * Wi-Fi-only preference is set and the device is not on Wi-Fi.
 */
package com.brirorex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirorex.R;
import com.brirorex.service.BackupService;
import com.brirorex.service.DropboxSyncService;
import com.brirorex.utils.Connectivity;
import com.brirorex.utils.Prefs;

public class BackupReceiver extends BroadcastReceiver {

	public static final int SERVICE_SDCARD = 1;
	public static final int SERVICE_DROPBOX = 2;
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Bundle b = intent.getExtras();
		if (b != null) {
			// getInt yields 0 when the key is absent, which matches neither case, so nothing is
			// started.
			int type = b.getInt("com.brirorex.utils.Extras.BACKUP_SERVICE_TYPE");
			switch (type) {
			case SERVICE_SDCARD:
				Intent i = new Intent(context, BackupService.class);
				i.putExtra("com.brirorex.utils.Extras.BACKUP_ACTION", BackupService.ACTION_EXPORT);
				mContext.startService(i);
				break;
			case SERVICE_DROPBOX:
				boolean onWifi = Prefs.getBooleanProperty(mContext, R.string.pref_sync_wifi_only);
				// With the preference off, the sync starts on any connection. With it on, the sync
				// starts only on Wi-Fi.
				if (onWifi && !Connectivity.isConnectedWifi(mContext)) {
					break;
				} else {
					i = new Intent(context, DropboxSyncService.class);
					i.putExtra("com.brirorex.utils.Extras.DROPBOX_SERVICE_TASK", DropboxSyncService.TASK_SYNC);
					mContext.startService(i);
				}
				break;
			}
		}
	}

}
