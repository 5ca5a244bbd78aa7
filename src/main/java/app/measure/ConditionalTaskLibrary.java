/*
 * Fetches conditional user properties from a remote measurement service for two strings and app
 * metadata, and returns them in one of two ways chosen by kind. Kind 0 is built with an
 * AtomicReference. It stores the list in that reference while holding its monitor, then notifies
 * it, so a thread waiting on the reference wakes with a result. Kind 1 is built with a receiver.
 * It converts the result to a bundle list and sends it through the runtime's utilities. If there
 * is no service connection or a RemoteException occurs, the error is logged and the caller still
 * gets an empty result in either kind.
 */
package app.measure;

/*
 * Library-only code that R8 merged into ConditionalTask: no served package holds its types and no
 * app code reaches it, so it was taken out of that class and kept here, verbatim, out of the build.
 */
final class ConditionalTaskLibrary {
    // from ConditionalTask.java, lines 5-14 of the first commit

import app.exercise.ExerciseCallbacks;
import app.exercise.ExerciseModeFragment;
import app.putil.ToastUtil;
import com.google.android.gms.internal.measurement.k0_2;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.item.ExerciseStateItem;
import listeners.ExerciseListener;
import records.ExerciseRecord;

    // from ConditionalTask.java, lines 32-50 of the first commit
  public ConditionalTask(ServiceClient owner, String text, String text2, AppMetadata metadata, k0_2 receiver) {
    // Kind 1 replies through the receiver stored in reference, not through a shared
    // AtomicReference.
    this.kind = 1;
    this.owner = owner;
    this.text = text;
    this.text2 = text2;
    this.extra = metadata;
    reference = receiver;
  }

  public ConditionalTask(ServiceClient owner, AtomicReference atomicRef, String text, String text2 ,AppMetadata appMeas) {
    // Kind 0 replies by filling atomicRef; the caller is expected to wait on that same object.
    this.kind = 0;
    this.owner = owner;
    this.reference = atomicRef;
    this.text = text;
    this.text2 = text2;
    this.extra = appMeas;
  }

    // from ConditionalTask.java, lines 67-139 of the first commit
      case 0:
        /**
         * The reference's monitor is held across the whole fetch so that the notify in finally is
         * legal; calling notify without owning the monitor throws IllegalMonitorStateException.
         */
        synchronized (reference) {
          try {
            ServiceClient client = (ServiceClient) owner;
            RemoteMeasurementService service = client.service;
            // With no bound service, the reference gets an empty list instead of staying unset, so
            // the waiting thread can tell that the request ended.
            if (service == null) {
              SyncHolder holder = ((MeasurementRuntime) client.runtime).logger;
              MeasurementRuntime.checkComponent(holder);
              holder.errors.logTriple("(legacy) Failed to get conditional properties; not connected to service", (Object) null, (String) text, (String) text2);
              ((AtomicReference) reference).set(Collections.emptyList());
            } else {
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
            // The remote failure is logged together with the first string and the exception, and
            // an empty list is stored so the waiter never reads a stale value.
            holder.errors.logTriple("(legacy) Failed to get conditional properties; remote exception", (Object) null, (String) text, e);
            ((AtomicReference) reference).set(Collections.emptyList());
          } finally {
            // Wakes the caller waiting on the reference.
            ((AtomicReference) reference).notify();
          }

          return;
        }
      case 1: {

        Object extra = this.extra;
        Object text2 = this.text2;
        Object text = this.text;
        Object reference = this.reference;
        ServiceClient client = (ServiceClient) this.owner;

        // Starts empty so that an unconnected or failed request still sends an empty list from
        // finally.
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
            // The remote list is converted to bundles before being handed on; the inactivity timer
            // is reset only after a successful call.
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
          // Runs in finally so the receiver hears back on every path, including a RemoteException.
          MeasurementUtils utils = ((MeasurementRuntime)client.runtime).utils;
          MeasurementRuntime.checkNotNull(utils);
          utils.sendBundleList((k0_2) reference, arrayList);
        }
        return;
      }
}
