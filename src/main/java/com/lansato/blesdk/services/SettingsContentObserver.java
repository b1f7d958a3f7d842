/*
 * Turns changes in the music stream volume into a broadcast. The constructor records the starting
 * volume, and each onChange rereads it. If the volume moved either way and more than three seconds
 * have passed since the last broadcast, it stores the new level and sends the volume action.
 */
package com.lansato.blesdk.services;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

public class SettingsContentObserver extends ContentObserver {
    int lastVolume;
    private long lastAdjustTime = 0;
    Context context;

    public SettingsContentObserver(Context c, Handler handler) {
        super(handler);
        context = c;

        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        lastVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Positive delta means the volume went down and negative means it went up; e.g. last 7 and
        // now 5 gives 2.
        int delta = lastVolume - currentVolume;
        if (delta > 0) {
            // lastAdjustTime starts at 0, so the first change passes this check. Changes inside
            // the window leave lastVolume unchanged and are compared against the old level next
            // time.
            if (System.currentTimeMillis() - lastAdjustTime > 3000) {
                lastAdjustTime = System.currentTimeMillis();
                Log.e("", "volume key -");
                lastVolume = currentVolume;
                context.sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_VOLUME_MANUAL"));
            }
        } else if (delta < 0) {
            if (System.currentTimeMillis() - lastAdjustTime > 3000) {
                lastAdjustTime = System.currentTimeMillis();
                Log.e("", "volume key +");
                lastVolume = currentVolume;
                context.sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_VOLUME_MANUAL"));
            }
        } else {
            // When the volume is unchanged, the change is only logged and no state is updated.
            Log.e("", "volume haven't change!");
        }
    }
}
