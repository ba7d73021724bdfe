/*
 * Thin static wrappers that build a NotificationChannel or an AudioFocusRequest.Builder from the
 * given arguments, and pass a rebind request for a component straight to
 * NotificationService.requestRebind.
 */
package com.demo.example.flashalerts;

import android.app.NotificationChannel;
import android.content.ComponentName;
import android.media.AudioFocusRequest;

public final class ApiHelper {

    public static NotificationChannel newNotificationChannel(
            String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static void requestRebind(ComponentName componentName) {
        NotificationService.requestRebind(componentName);
    }
}
