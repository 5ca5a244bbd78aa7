/*
 * Handles a Handler message on behalf of the object it targets, with one branch per case from 0 to
 * 4. Each branch casts the held target to its own type and then acts on message.what. A what that
 * a branch does not handle is dropped, except in case 0, where it goes to super.handleMessage.
 * Cases 1 and 2 replace a dialog's list with the List carried in message.obj. Case 4 clears a
 * pending flag on a RouteController before acting on it.
 */
package messaging;

/*
 * Library-only code that R8 merged into TargetHandler: no served package holds its types and no
 * app code reaches it, so it was taken out of that class and kept here, verbatim, out of the build.
 */
final class TargetHandlerLibrary {
    // from TargetHandler.java, lines 102-206 of the first commit
            case 0: {
                // Delivers the pending broadcast records
                if (message.what == 1) {
                    BroadcastDispatcher dispatcher = (BroadcastDispatcher) this.target;
                    while (true) {
                        int size;
                        j3_2[] records;
                        int index;
                        // The lock is held only while the pending records are copied out and the
                        // list is cleared; the records are then walked outside the lock. The outer
                        // loop repeats until a pass finds the list empty, so records added while a
                        // batch is walked are picked up by the next pass.
                        synchronized (dispatcher.lock) {
                            size = dispatcher.pendingBroadcasts.size();
                            if (size <= 0) {
                                return;
                            }
                            records = new j3_2[size];
                            dispatcher.pendingBroadcasts.toArray(records);
                            dispatcher.pendingBroadcasts.clear();
                            index = 0;
                        }
                        for (; index < size; index++) {
                            j3_2 record = records[index];
                            if (((ArrayList) record.d_3).size() > 0) {
                                androidx.activity.OutlinedHelpers.p(((ArrayList) record.d_3).get(0));
                                throw null;
                            }
                        }
                    }
                }
                super.handleMessage(message);
                return;
            }
            case 1: {
                if (message.what != 1) return;
                {
                    androidx.mediarouter.app.g_2 dialog = (androidx.mediarouter.app.g_2) this.target;
                    // message.obj must be a List. The dialog's list is cleared and refilled with
                    // it, with the current uptime stored first, and i is then told the data
                    // changed.
                    List routes = (List) message.obj;
                    dialog.l = SystemClock.uptimeMillis();
                    dialog.h.clear();
                    dialog.h.addAll(routes);
                    dialog.i.notifyDataSetChanged();
                    return;
                }
            }
            case 2: {
                if (message.what != 1) return;
                {
                    androidx.mediarouter.app.b0_2 dialog = (androidx.mediarouter.app.b0_2) this.target;
                    List routes = (List) message.obj;
                    dialog.m = SystemClock.uptimeMillis();
                    dialog.h.clear();
                    dialog.h.addAll(routes);
                    dialog.i.g();
                    return;
                }
            }
            case 3: {
                int what = message.what;
                if (what != 1) {
                    if (what == 2) {
                        o0_2 dialog = (o0_2) this.target;
                        // what 2 acts only while u is set, and clearing u before n() turns a
                        // repeated message into a no-op.
                        if (dialog.u != null) {
                            dialog.u = null;
                            dialog.n();
                        }
                    }
                    return;
                }
                ((o0_2) this.target).m();
                return;
            }
            case 4: {
                int what = message.what;
                if (what != 1) {
                    if (what == 2) {
                        RouteController controller = (RouteController) this.target;
                        controller.requestChangePending = false;
                        controller.onRequestChanged(controller.request);
                    }
                    return;
                }
                RouteController controller = (RouteController) this.target;
                // descriptorChangePending is cleared first, so it reads false even when there is
                // no session or the registry finds no item for this controller and the method
                // returns early.
                controller.descriptorChangePending = false;
                RouteSession session = controller.session;
                if (session == null) return;
                RouteOptions options = controller.options;
                RouteRegistry registry = session.registry;
                RouteItem item = registry.findItem(controller);
                if (item == null) return;
                registry.update(item, options);
                return;
            }
}
