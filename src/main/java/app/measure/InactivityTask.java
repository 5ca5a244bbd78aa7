/*
 * Timed task with two behaviours chosen by kind. Kind 0 disconnects the client if it is connected.
 * Any other kind only logs a warning about tasks queued for a long time.
 */
package app.measure;

public final class InactivityTask extends TimedTask {
  public final ServiceClient owner;
  public final int kind;

  public InactivityTask(ServiceClient owner, MeasurementComponent component, int kind) {
    super(component);
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void runTask() {
    switch (this.kind) {
      case 0:
        this.owner.checkOnWorkerThread();
        // A client that is already disconnected is left alone, and nothing is logged.
        if(this.owner.isConnected()) {
          SyncHolder holder = ((MeasurementRuntime)this.owner.runtime).logger;
          MeasurementRuntime.checkComponent(holder);
          holder.verbose.log("Inactivity, disconnecting from the service");
          this.owner.disconnect();
        }
        break;
      default:
        SyncHolder holder = ((MeasurementRuntime)this.owner.runtime).logger;
        MeasurementRuntime.checkComponent(holder);
        holder.warnings.log("Tasks have been queued for a long time");
        break;
    }
  }
}
