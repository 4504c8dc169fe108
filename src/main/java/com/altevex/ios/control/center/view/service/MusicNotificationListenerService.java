package com.altevex.ios.control.center.view.service;

import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteController;
import android.os.Binder;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.view.KeyEvent;

/**
 * Notification listener whose access lets a RemoteController follow the playing media session.
 * The panel binds it to get track updates and to send media keys.
 */
public class MusicNotificationListenerService extends NotificationListenerService
        implements RemoteController.OnClientUpdateListener {
    private final IBinder binder = new MusicBinder();
    private AudioManager audioManager;
    private RemoteController remoteController;
    private RemoteController.OnClientUpdateListener clientListener;

    public class MusicBinder extends Binder {
        public MusicNotificationListenerService getService() {
            return MusicNotificationListenerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    /**
     * The system binds with SERVICE_INTERFACE to deliver notifications; the panel gets the
     * MusicBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (SERVICE_INTERFACE.equals(intent.getAction())) return super.onBind(intent);
        return binder;
    }

    /**
     * The service itself is the controller's listener, because the system accepts only a listener
     * class that is an enabled notification listener. Without notification access registering
     * throws SecurityException; the controller is then kept only once a later call succeeds.
     */
    public void startListening() {
        if (remoteController != null) return;
        RemoteController controller = new RemoteController(this, this);
        try {
            audioManager.registerRemoteController(controller);
            remoteController = controller;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void setClientUpdateListener(RemoteController.OnClientUpdateListener listener) {
        clientListener = listener;
    }

    /**
     * Sends the key's press and release to the current session, or through AudioManager when the
     * controller has none.
     */
    public void sendMediaKey(int keyCode) {
        startListening();
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private void sendKeyEvent(KeyEvent event) {
        if (remoteController == null || !remoteController.sendMediaKeyEvent(event)) {
            audioManager.dispatchMediaKeyEvent(event);
        }
    }

    @Override
    public void onClientChange(boolean clearing) {
        if (clientListener != null) clientListener.onClientChange(clearing);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        if (clientListener != null) clientListener.onClientPlaybackStateUpdate(state);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        if (clientListener != null) clientListener.onClientPlaybackStateUpdate(state, stateChangeTimeMs, currentPosMs, speed);
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
        if (clientListener != null) clientListener.onClientTransportControlUpdate(transportControlFlags);
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        if (clientListener != null) clientListener.onClientMetadataUpdate(metadataEditor);
    }

    @Override
    public void onDestroy() {
        if (remoteController != null) audioManager.unregisterRemoteController(remoteController);
        super.onDestroy();
    }
}
