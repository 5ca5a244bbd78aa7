package app.measure;

import android.os.RemoteException;
import android.text.TextUtils;

import app.exercise.ExerciseCallbacks;
import app.exercise.ExerciseModeFragment;
import app.putil.ToastUtil;
import com.google.android.gms.internal.measurement.k0_2;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.item.ExerciseStateItem;
import listeners.ExerciseListener;
import records.ExerciseRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The kind chooses the work. Kind 0 fills an AtomicReference and wakes its waiter. Kind 1 sends a
 * bundle list to a receiver. Kind 2 restores the exercise mode and hands over a record.
 */
public final class ConditionalTask implements Runnable {
  public final int kind;
  public final Object owner;
  public final Object reference;
  public final Object text;
  public final Object text2;
  public final Object extra;

  public ConditionalTask(ServiceClient owner, String text, String text2, AppMetadata metadata, k0_2 receiver) {
    this.kind = 1;
    this.owner = owner;
    this.text = text;
    this.text2 = text2;
    this.extra = metadata;
    // For kind 1, the receiver is kept in reference and gets the result list.
    reference = receiver;
  }

  public ConditionalTask(ServiceClient owner, AtomicReference atomicRef, String text, String text2 ,AppMetadata appMeas) {
    this.kind = 0;
    this.owner = owner;
    this.reference = atomicRef;
    this.text = text;
    this.text2 = text2;
    this.extra = appMeas;
  }

  /**
   * text and text2 must really be an ExerciseModeFragment and an ExerciseListener, or the casts in
   * run throw.
   */
  public ConditionalTask(MainActivity activity, ExerciseStateItem exerciseStateItem, androidx.fragment.app.u_2 exerciseModeFragment, ExerciseCallbacks newHomeFragment, ExerciseRecord exerciseListener) {
    kind = 2;
    this.owner = activity;
    reference = exerciseStateItem;
    this.text = exerciseModeFragment;
    text2 = newHomeFragment;
    extra = exerciseListener;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        // The waiter must wait on this same reference object. The reference is always set before
        // notify, and failures set an empty list.
        synchronized (reference) {
          try {
            ServiceClient client = (ServiceClient) owner;
            RemoteMeasurementService service = client.service;
            if (service == null) {
              SyncHolder holder = ((MeasurementRuntime) client.runtime).logger;
              MeasurementRuntime.checkComponent(holder);
              holder.errors.logTriple("(legacy) Failed to get conditional properties; not connected to service", (Object) null, (String) text, (String) text2);
              ((AtomicReference) reference).set(Collections.emptyList());
            } else {
              // isEmpty of null is true, so the per-metadata query is the one that always runs.
              if (TextUtils.isEmpty((CharSequence) null)) {
                ToastUtil.checkNotNull(((AppMetadata) extra));
                ((AtomicReference) reference).set((List) service.getConditionalProperties((String) text, (String) text2, (AppMetadata) extra));
              } else {
                ((AtomicReference) reference).set((List) service.getConditionalPropertiesForApp((String) null, (String) text, (String) text2));
              }

              ((ServiceClient) owner).resetInactivityTimer();
            }
          } catch (RemoteException e) {
            SyncHolder holder = ((MeasurementRuntime) ((ServiceClient) owner).runtime).logger;
            MeasurementRuntime.checkComponent(holder);
            holder.errors.logTriple("(legacy) Failed to get conditional properties; remote exception", (Object) null, (String) text, e);
            ((AtomicReference) reference).set(Collections.emptyList());
          } finally {
            // Wakes the caller waiting on the reference.
            ((AtomicReference) reference).notify();
          }

          // Returning here keeps case 0 from falling through into case 1.
          return;
        }
      case 1: {

        Object extra = this.extra;
        Object text2 = this.text2;
        Object text = this.text;
        Object reference = this.reference;
        ServiceClient client = (ServiceClient) this.owner;

        // Starts empty, so the receiver gets an empty list when the client is not connected or the
        // call fails.
        ArrayList arrayList = new ArrayList();
        try {
          RemoteMeasurementService service = client.service;
          if (service == null) {
            SyncHolder holder = ((MeasurementRuntime)client.runtime).logger;
            MeasurementRuntime.checkComponent(holder);
            holder.errors.logPair((String)text, (String)text2, "Failed to get conditional properties; not connected to service");
          }
          else {
            ToastUtil.checkNotNull((AppMetadata)extra);
            arrayList = MeasurementUtils.toBundleList(service.getConditionalProperties((String)text, (String)text2, (AppMetadata)extra));
            client.resetInactivityTimer();
          }
        }
        catch(RemoteException e) {
          SyncHolder holder = ((MeasurementRuntime)client.runtime).logger;
          MeasurementRuntime.checkComponent(holder);
          holder.errors.logTriple("Failed to get conditional properties; remote exception", (Object)((String)text), (Object)((String)text2), (Object)e);
        }
        finally {
          // Runs on every path, so the receiver always gets a list.
          MeasurementUtils utils = ((MeasurementRuntime)client.runtime).utils;
          MeasurementRuntime.checkNotNull(utils);
          utils.sendBundleList((k0_2) reference, arrayList);
        }
        return;
      }
      default: {
        ExerciseStateItem exerciseStateItem = (ExerciseStateItem)reference;
        ExerciseModeFragment exerciseModeFragment = (ExerciseModeFragment) text;
        // With no saved state, mode 0 is selected.
        if(exerciseStateItem == null) {
          exerciseModeFragment.selectMode(0);
        } else {
          exerciseModeFragment.selectMode(exerciseStateItem.mode);
        }

        // The exercise is marked on after the mode is selected and before the record reaches the
        // listener.
        exerciseModeFragment.isExerciseOn = true;
        ((ExerciseListener)(this.text2)).handleRecord((ExerciseRecord) extra);
      }
    }

  }
}
