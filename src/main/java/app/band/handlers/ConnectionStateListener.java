/*
 * Reacts to band connection changes on behalf of a BandNotifier. kind 0 ignores every event. Any
 * other kind casts target to BandNotifier, records the new state, and re-registers the notifier's
 * connection listener whatever the state is.
 */
package app.band.handlers;

import androidx.activity.OutlinedHelpers;

import app.band.WakeLocks;

import app.band.BandNotifier;
import app.band.prefs.AppLog;
import app.exercise.MultiModeTask;
import app.ota.ConnectionState;
import listener.ConnectionListener;

/**
 * Listener for connection state
 */
public final class ConnectionStateListener implements ConnectionListener {

  public final int kind;
  public final Object target;

  public ConnectionStateListener(int i, Object target) {
    kind = i;
    this.target = target;
  }

  @Override
  public final void onConnectionStateChanged(int i, ConnectionState state) {
    switch (kind) {
      case 0:
        break;
      default:
        StringBuilder builder = new StringBuilder(">>>>>>>>>>>connectionState = ").append(state).append(", mIsSyncTask = ");
        BandNotifier notifier = (BandNotifier) target;
        notifier.connectionState = state;
        OutlinedHelpers.r(builder, notifier.sending, 4);
        // On connect, queued items are flushed first; an interrupted sync is then restarted with a
        // fresh MultiModeTask after sending is cleared.
        if (state == ConnectionState.CONNECTED) {
          notifier.flushQueue();
          if (notifier.sending) {
            notifier.sending = false;
            AppLog.checkpoint();
            new MultiModeTask(notifier).execute();
          }
        } else if (state == ConnectionState.DISCONNECTED) {
          // On disconnect, pending intents are dropped, the notifier is marked inactive, the wake
          // lock is released and sending is cleared; other states only update connectionState.
          notifier.pendingIntents.clear();
          notifier.active = false;
          WakeLocks.release();
          notifier.sending = false;
        }
        notifier.serviceManager.registerListener(notifier.connectionListener);
        break;
    }
  }
}
