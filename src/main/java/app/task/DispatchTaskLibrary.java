/*
 * Runs one of several actions picked by a case number, reading its operands from the three fields
 * primary, secondary and tertiary; each case casts them to its own types, and the slot a role sits
 * in differs from case to case. Most cases serve the measurement runtime: sending or storing
 * default event parameters, reading the app instance id for a listener or for a thread blocked on
 * a shared reference, setting or clearing user and conditional properties, and processing events,
 * with optional EES editing. Case 2 runs a Callable and posts the result to a Handler inside a new
 * task, and case 1 delivers that value to its callback.
 */
package app.task;

/*
 * Library-only code that R8 merged into DispatchTask: no served package holds its types and no
 * app code reaches it, so it was taken out of that class and kept here, verbatim, out of the build.
 */
final class DispatchTaskLibrary {
    // from DispatchTask.java, lines 25-37 of the first commit
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.b_2;
import com.google.android.gms.internal.measurement.e2_2;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.f2_2;
import com.google.android.gms.internal.measurement.i2_2;
import com.google.android.gms.internal.measurement.j2_2;
import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.gms.internal.measurement.u0_2;
import com.google.android.gms.internal.measurement.y_2;
import com.google.android.gms.internal.measurement.z_2;
    // from DispatchTask.java, lines 43-64 of the first commit
import measure.AppMetadata;
import measure.ConditionalProperty;
import measure.ConfigStore;
import measure.ConsentType;
import measure.EventConverter;
import measure.EventParams;
import measure.IdentityModule;
import measure.InstallReferrerClient;
import measure.MeasurementDatabase;
import measure.MeasurementEngine;
import measure.MeasurementEvent;
import measure.MeasurementPrefs;
import measure.MeasurementRuntime;
import measure.MeasurementService;
import measure.MeasurementServiceImpl;
import measure.MeasurementUtils;
import measure.ReferrerRequest;
import measure.ServiceClient;
import measure.SyncHolder;
import measure.UploadJobHost;
import measure.UserProperty;
import measure.WorkerScheduler;
    // from DispatchTask.java, lines 81-86 of the first commit
import common.ToastUtil;
import ipc.ServiceProxy;
import rules.EventEditState;
import callback.ResultCallback;
import fonts.FontHolder;
import views.ViewHolderOwner;
    // from DispatchTask.java, lines 91-95 of the first commit
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
    // from DispatchTask.java, lines 363-545 of the first commit
            case 15:
                if ((View)this.secondary != null) {
                    ((ViewHolderOwner) this.tertiary).getClass();
                }
                return;
            case 14: {
                // Case 14 reads its operands by position: the provider whose host finishes the job
                // comes from primary, the logger from secondary, and the JobParameters handed back
                // to finishJob from tertiary.
                HermeticFlagsProvider provider = (HermeticFlagsProvider)this.primary;
                SyncHolder logger = (SyncHolder)this.secondary;
                JobParameters params = (JobParameters)this.tertiary;
                provider.getClass();
                logger.verbose.message("AppMeasurementJobService processed last upload request.");
                ((UploadJobHost)provider.host).finishJob(params);
                return;
            }
            /**
             * Case 13 sends the Bundle in secondary to the service as default event parameters for
             * the app in primary. With no bound service it only logs an error, and a
             * RemoteException from the call is logged as well, so neither failure reaches the
             * dispatcher.
             */
            case 13: {
                AppMetadata valueKeeper = (AppMetadata)this.primary;
                ServiceClient obj13 = (ServiceClient) this.tertiary;
                MeasurementService service = obj13.service;
                if (service == null) {
                    SyncHolder logger = ((MeasurementRuntime) obj13.runtime).logger;
                    MeasurementRuntime.requireReady(logger);
                    logger.error.message("Failed to send default event parameters to service");
                } else {
                    try {
                        ToastUtil.checkNotNull(valueKeeper);
                        service.setDefaultEventParams((Bundle) this.secondary, valueKeeper);
                    } catch (RemoteException rem) {
                        SyncHolder logger = ((MeasurementRuntime) obj13.runtime).logger;
                        MeasurementRuntime.requireReady(logger);
                        logger.error.messageWithArg(rem, "Failed to send default event parameters to service");
                    }
                }
                return;
            }
            /**
             * Case 12 reads the app instance id and passes it to the listener in secondary.
             * resOfApp starts as null and is replaced only by the service's answer, so the finally
             * block delivers null whenever consent is denied, no service is bound, the call
             * throws, or the service itself returns null.
             */
            case 12: {
                AppMetadata info = (AppMetadata)this.primary;
                ServiceClient obj12 = (ServiceClient) this.tertiary;
                String resOfApp = null;
                try {
                    MeasurementPrefs prefs = ((MeasurementRuntime) obj12.runtime).storage;
                    MeasurementRuntime.requireInitialized(prefs);
                    // When analytics storage consent is not granted, both the id held by
                    // IdentityModule and the stored preference are set to null, so neither keeps
                    // an id read earlier.
                    if (!prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        SyncHolder logger = ((MeasurementRuntime) obj12.runtime).logger;
                        MeasurementRuntime.requireReady(logger);
                        logger.info.message("Analytics storage consent denied; will not get app instance id");
                        IdentityModule identity = ((MeasurementRuntime) obj12.runtime).identity;
                        MeasurementRuntime.requireActive(identity);
                        identity.appInstanceId.set(null);
                        prefs = ((MeasurementRuntime) obj12.runtime).storage;
                        MeasurementRuntime.requireInitialized(prefs);
                        prefs.instanceIdPref.store(null);
                    } else {
                        MeasurementService service = obj12.service;
                        if (service == null) {
                            SyncHolder logger = ((MeasurementRuntime) obj12.runtime).logger;
                            MeasurementRuntime.requireReady(logger);
                            logger.error.message("Failed to get app instance id");
                        } else {
                            ToastUtil.checkNotNull(info);
                            resOfApp = service.getAppInstanceId(info);
                            // A null answer leaves the cached and stored ids as they were; only a
                            // non-null id overwrites both of them.
                            if (resOfApp != null) {
                                IdentityModule identity = ((MeasurementRuntime) obj12.runtime).identity;
                                MeasurementRuntime.requireActive(identity);
                                identity.appInstanceId.set(resOfApp);
                                prefs = ((MeasurementRuntime) obj12.runtime).storage;
                                MeasurementRuntime.requireInitialized(prefs);
                                prefs.instanceIdPref.store(resOfApp);
                            }
                            // onServiceUsed follows every remote call that returns, including one
                            // that returned null, but a RemoteException jumps past it to the
                            // catch.
                            obj12.onServiceUsed();
                        }
                    }
                } catch (RemoteException rem) {
                    SyncHolder logger = ((MeasurementRuntime) obj12.runtime).logger;
                    MeasurementRuntime.requireReady(logger);
                    logger.error.messageWithArg(rem, "Failed to get app instance id");
                } finally {
                    // The listener always gets an answer, null when no id could be read
                    MeasurementUtils helper = ((MeasurementRuntime) obj12.runtime).utils;
                    MeasurementRuntime.requireInitialized(helper);
                    helper.deliverString(resOfApp, (k0_2) this.secondary);
                }
                return;
            }
            /**
             * Case 11 is the blocking form of case 12. The id goes into the AtomicReference in
             * primary instead of to a listener. All of the work runs while holding that
             * reference's monitor, which notify requires (calling it without the monitor throws
             * IllegalMonitorStateException), so a waiter can only wake after the value is written.
             */
            case 11:
                synchronized ((AtomicReference)this.primary) {
                    try {
                        try {
                            MeasurementPrefs prefs = ((MeasurementRuntime) ((ServiceClient) this.tertiary).runtime).storage;
                            MeasurementRuntime.requireInitialized(prefs);
                            // If consent is denied, the reference is set to null as well as the
                            // cached and stored ids, so the waiting thread reads null.
                            if (!prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                                SyncHolder logger = ((MeasurementRuntime) ((ServiceClient) this.tertiary).runtime).logger;
                                MeasurementRuntime.requireReady(logger);
                                logger.info.message("Analytics storage consent denied; will not get app instance id");
                                IdentityModule identity = ((MeasurementRuntime) ((ServiceClient) this.tertiary).runtime).identity;
                                MeasurementRuntime.requireActive(identity);
                                identity.appInstanceId.set(null);
                                prefs = ((MeasurementRuntime) ((ServiceClient) this.tertiary).runtime).storage;
                                MeasurementRuntime.requireInitialized(prefs);
                                prefs.instanceIdPref.store(null);
                                ((AtomicReference)this.primary).set(null);
                            } else {
                                ServiceClient client = (ServiceClient) this.tertiary;
                                MeasurementService service = client.service;
                                if (service == null) {
                                    SyncHolder logger = ((MeasurementRuntime) client.runtime).logger;
                                    MeasurementRuntime.requireReady(logger);
                                    logger.error.message("Failed to get app instance id");
                                } else {
                                    ToastUtil.checkNotNull((AppMetadata)this.secondary);
                                    ((AtomicReference)this.primary).set(service.getAppInstanceId((AppMetadata)this.secondary));
                                    String instanceId = (String) ((AtomicReference)this.primary).get();
                                    if (instanceId != null) {
                                        IdentityModule identity = ((MeasurementRuntime) ((ServiceClient) this.tertiary).runtime).identity;
                                        MeasurementRuntime.requireActive(identity);
                                        identity.appInstanceId.set(instanceId);
                                        prefs = ((MeasurementRuntime) ((ServiceClient) this.tertiary).runtime).storage;
                                        MeasurementRuntime.requireInitialized(prefs);
                                        prefs.instanceIdPref.store(instanceId);
                                    }
                                    ((ServiceClient) this.tertiary).onServiceUsed();
                                }
                            }
                        } catch (RemoteException rem) {
                            SyncHolder logger = ((MeasurementRuntime) ((ServiceClient) this.tertiary).runtime).logger;
                            MeasurementRuntime.requireReady(logger);
                            logger.error.messageWithArg(rem, "Failed to get app instance id");
                        }
                    } catch (Throwable object) {
                        ((AtomicReference)this.primary).notify();
                        // The notify just above wakes the waiting thread before an unexpected
                        // failure is rethrown, so that thread is not left blocked when the fetch
                        // breaks with something other than a RemoteException.
                        throw object;
                    }
                    // Wake up the thread waiting for the instance id
                    ((AtomicReference)this.primary).notify();
                }
                return;
            /**
             * Case 10 sets or clears a user property for the app in secondary. A null value means
             * the property is cleared by its name, and any other value is set.
             */
            case 10: {
                MeasurementServiceImpl obj10 = (MeasurementServiceImpl) this.tertiary;
                obj10.engine.checkOnWorker();
                UserProperty event5 = (UserProperty)this.primary;
                if (event5.getValue() == null) {
                    obj10.engine.clearUserProperty(event5.name, (AppMetadata)this.secondary);
                    return;
                }
                obj10.engine.setUserProperty(event5, (AppMetadata)this.secondary);
                return;
            }
            /**
             * Case 9 skips the filtering and EES handling of case 8 and passes the event in
             * primary and the String in secondary straight to processEventForApp.
             */
            case 9: {
                MeasurementServiceImpl obj9 = (MeasurementServiceImpl) this.tertiary;
                obj9.engine.checkOnWorker();
                obj9.engine.processEventForApp((MeasurementEvent)this.primary, (String)this.secondary);
                return;
            }
            /**
             * Case 8 processes the event in primary for the app in secondary. A _cmp event whose
             * _cis parameter is "referrer broadcast" or "referrer API" is logged as filtered and
             * rebuilt as _cmpx, keeping its params, origin and timestamp. Example: _cmp with _cis
             * "referrer API" carries on as _cmpx, while _cmp with any other _cis keeps its name.
             */
            case 8: {
                MeasurementServiceImpl obj8 = (MeasurementServiceImpl) this.tertiary;
                MeasurementEvent event4 = (MeasurementEvent)this.primary;
                obj8.getClass();
                if ("_cmp".equals(event4.name)) {
                    EventParams params = event4.params;
                    // A null or empty parameter set cannot hold _cis, so such events pass through
                    // unchanged.
                    if (params != null && params.bundle.size() != 0) {
                        String name = params.bundle.getString("_cis");
                        if ("referrer broadcast".equals(name) || "referrer API".equals(name)) {
                            SyncHolder logger = obj8.engine.log();
                            String description = event4.toString();
                            logger.debug.messageWithArg(description, "Event has been filtered ");
                            event4 = new MeasurementEvent("_cmpx", event4.params, event4.origin, event4.timestamp);
    // from DispatchTask.java, lines 549-826 of the first commit
                String eventValue = event4.name;
                AppMetadata valueKeeper2 = (AppMetadata)this.secondary;
                MeasurementEngine engine = obj8.engine;
                ConfigStore config = engine.config;
                EventConverter helper = engine.converter;
                MeasurementEngine.checkInitialized(config);
                // With no EES config for the package, or with a config that has no runtime loaded
                // in the cache, control reaches the plain processEvent call at the end of this
                // case.
                if (config.hasEesConfig(valueKeeper2.packageName)) {
                    String packageName = valueKeeper2.packageName;
                    engine.log().verbose.messageWithArg(packageName, "EES config found for");
                    ConfigStore config2 = engine.config;
                    MeasurementEngine.checkInitialized(config2);
                    f0_2 eesRuntime = null;
                    // An empty package name skips the cache lookup and leaves eesRuntime null,
                    // which leads to the not-loaded path.
                    if (!TextUtils.isEmpty(packageName)) {
                        eesRuntime = (f0_2) config2.runtimeCache.lookup(packageName);
                    }
                    if (eesRuntime != null) {
                        EventEditState state;
                        applied: {
                            try {
                                state = eesRuntime.c;
                                MeasurementEngine.checkInitialized(helper);
                                HashMap map = EventConverter.toMap(event4.params.copyBundle(), true);
                                // The name EES sees can be replaced through the paired keys and
                                // values tables; when lookupMappedValue returns null, the event's
                                // own name is used.
                                String mapped = AppUtils.lookupMappedValue(eventValue, FirmwareChecker.keys, FirmwareChecker.values);
                                String event22 = mapped == null ? eventValue : mapped;
                                // When the EES runtime accepts the event, break leaves the
                                // labelled block and skips the fallback below. When it declines or
                                // throws, the event is logged as not applied, processed unedited,
                                // and the case returns.
                                if (eesRuntime.b(new b_2(event22, event4.timestamp, map))) {
                                    break applied;
                                }
                            } catch (u0_2 sendQueueFull) {
                                engine.log().error.messageWithArgs(valueKeeper2.appId, eventValue, "EES error. appId, eventName");
                            }
                            engine.log().verbose.messageWithArg(eventValue, "EES was not applied to event");
                            MeasurementEngine valueStore = obj8.engine;
                            valueStore.checkOnWorker();
                            valueStore.processEvent(event4, valueKeeper2);
                            return;
                        }
                        EventEditState latest = eesRuntime.c;
                        // The edited form replaces the event only when its current state differs
                        // from the original one that EES started with; otherwise the
                        // MeasurementEvent built earlier is processed as it is.
                        if (!((b_2) latest.current).equals((b_2) latest.original)) {
                            engine.log().verbose.messageWithArg(eventValue, "EES edited event");
                            MeasurementEngine.checkInitialized(helper);
                            event4 = EventConverter.toEvent((b_2) state.current);
                        }
                        MeasurementEngine valueStore = obj8.engine;
                        valueStore.checkOnWorker();
                        valueStore.processEvent(event4, valueKeeper2);
                        // Events that EES created are converted and processed one by one after the
                        // main event, in list order, each with the same AppMetadata.
                        if (!((List) eesRuntime.c.created).isEmpty()) {
                            for (b_2 created : (List<b_2>) state.created) {
                                SyncHolder logger = engine.log();
                                String createdName = created.a;
                                logger.verbose.messageWithArg(createdName, "EES logging created event");
                                MeasurementEngine.checkInitialized(helper);
                                MeasurementEvent createdEvent = EventConverter.toEvent(created);
                                MeasurementEngine createdStore = obj8.engine;
                                createdStore.checkOnWorker();
                                createdStore.processEvent(createdEvent, valueKeeper2);
                            }
                        }
                        return;
                    }
                    engine.log().verbose.messageWithArg(packageName, "EES not loaded for");
                }
                MeasurementEngine valueStore = obj8.engine;
                valueStore.checkOnWorker();
                valueStore.processEvent(event4, valueKeeper2);
                return;
            }
            // Case 7 works like case 10 but for conditional properties: a null value on the inner
            // property clears it, and any other value sets it.
            case 7: {
                MeasurementServiceImpl obj7 = (MeasurementServiceImpl) this.tertiary;
                obj7.engine.checkOnWorker();
                ConditionalProperty event = (ConditionalProperty)this.primary;
                if (event.property.getValue() == null) {
                    obj7.engine.clearConditionalProperty(event, (AppMetadata)this.secondary);
                    return;
                }
                obj7.engine.setConditionalProperty(event, (AppMetadata)this.secondary);
                return;
            }
            // Case 6 stores the Bundle in tertiary as the default event parameters for appId;
            // unlike most cases, the service sits in primary here. The keys are checked on a copy
            // made with the Bundle copy constructor, so the caller's Bundle is not changed. A null
            // or empty Bundle gives an empty parameter set, and that set is still serialized and
            // saved.
            case 6: {
                MeasurementServiceImpl obj6 = (MeasurementServiceImpl) this.primary;
                String appId = (String)this.secondary;
                Bundle extras = (Bundle)this.tertiary;
                MeasurementDatabase database = obj6.engine.database;
                MeasurementEngine.checkInitialized(database);
                database.checkOnWorker();
                database.checkReady();
                MeasurementRuntime runtime = (MeasurementRuntime) database.runtime;
                ToastUtil.checkNotEmpty(appId);
                ToastUtil.checkNotEmpty("dep");
                TextUtils.isEmpty("");
                EventParams eventParams;
                if (extras != null && !extras.isEmpty()) {
                    Bundle bundle = new Bundle(extras);
                    Iterator<String> iterator = bundle.keySet().iterator();
                    while (iterator.hasNext()) {
                        String valueItem = iterator.next();
                        if (valueItem == null) {
                            SyncHolder logger = runtime.logger;
                            MeasurementRuntime.requireReady(logger);
                            logger.error.message("Param name can't be null");
                        } else {
                            MeasurementUtils utils = runtime.utils;
                            MeasurementRuntime.requireInitialized(utils);
                            // A non-null normalized value is written back under the same key and
                            // kept, and continue skips the removal below. A null result leads to a
                            // warning and the key is removed.
                            Object value = utils.normalizeParamValue(bundle.get(valueItem), valueItem);
                            if (value != null) {
                                MeasurementUtils utils2 = runtime.utils;
                                MeasurementRuntime.requireInitialized(utils2);
                                utils2.putParam(bundle, valueItem, value);
                                continue;
                            }
                            SyncHolder logger = runtime.logger;
                            MeasurementRuntime.requireReady(logger);
                            String paramName = runtime.nameFormatter.formatParamName(valueItem);
                            logger.warn.messageWithArg(paramName, "Param value can't be null");
                        }
                        // Names and values that can't be stored are dropped
                        iterator.remove();
                    }
                    eventParams = new EventParams(bundle);
                } else {
                    eventParams = new EventParams(new Bundle());
                }
                EventConverter converter = database.engine.converter;
                MeasurementEngine.checkInitialized(converter);
                e2_2 paramsBuilder = f2_2.u();
                paramsBuilder.e();
                f2_2.G(0L, (f2_2) paramsBuilder.j);
                // Every kept parameter becomes one entry of the serialized message, with the
                // converter setting its typed value, so the saved bytes hold exactly the keys that
                // passed the checks above.
                for (String key : eventParams.bundle.keySet()) {
                    i2_2 paramBuilder = j2_2.u();
                    paramBuilder.g(key);
                    Object value = eventParams.bundle.get(key);
                    ToastUtil.checkNotNull(value);
                    converter.setParamValue(paramBuilder, value);
                    paramsBuilder.h(paramBuilder);
                }
                byte[] data = ((f2_2) paramsBuilder.c()).c();
                SyncHolder logger = runtime.logger;
                MeasurementRuntime.requireReady(logger);
                String displayAppId = runtime.nameFormatter.formatAppId(appId);
                Integer size = data.length;
                // The logged data size is the length of the serialized bytes, not the number of
                // parameters.
                logger.verbose.messageWithArgs(displayAppId, size, "Saving default event parameters, appId, data size");
                ContentValues values = new ContentValues();
                values.put("app_id", appId);
                values.put("parameters", data);
                try {
                    // The row is keyed by app_id. A result of -1 from insertWithOnConflict is
                    // logged, and a SQLiteException is caught and logged, so neither failure
                    // reaches the caller.
                    if (database.getWritableDb().insertWithOnConflict("default_event_params", null, values, 5) == -1L) {
                        SyncHolder insertLogger = runtime.logger;
                        MeasurementRuntime.requireReady(insertLogger);
                        insertLogger.error.messageWithArg(SyncHolder.safeAppId(appId), "Failed to insert default event parameters (got -1). appId");
                    }
                } catch (SQLiteException msg) {
                    SyncHolder errorLogger = runtime.logger;
                    MeasurementRuntime.requireReady(errorLogger);
                    errorLogger.error.messageWithArgs(SyncHolder.safeAppId(appId), msg, "Error storing default event parameters. appId");
                }
                return;
            }
            // Case 5 sends the binder in primary a Bundle holding request.packageName and reads a
            // Bundle back from the reply parcel. A null reply and any exception thrown during the
            // exchange are only logged.
            case 5: {
                ReferrerRequest request = (ReferrerRequest) this.tertiary;
                InstallReferrerClient client = request.client;
                b0_2 binder = (b0_2)this.primary;
                MeasurementRuntime runtime = client.runtime;
                WorkerScheduler scheduler = runtime.scheduler;
                MeasurementRuntime.requireReady(scheduler);
                scheduler.checkOnWorkerThread();
                Bundle connection = new Bundle();
                connection.putString("package_name", request.packageName);
                try {
                    ServiceProxy proxy = (z_2) binder;
                    Parcel parcel = proxy.obtainRequest();
                    y_2.c(parcel, connection);
                    Parcel reply = proxy.transact(parcel, 1);
                    Bundle result = (Bundle) y_2.a(reply, Bundle.CREATOR);
                    reply.recycle();
                    if (result == null) {
                        SyncHolder logger = runtime.logger;
                        MeasurementRuntime.requireReady(logger);
                        logger.error.message("Install Referrer Service returned a null response");
                    }
                } catch (Exception post_initializer) {
                    SyncHolder logger = runtime.logger;
                    MeasurementRuntime.requireReady(logger);
                    String message = post_initializer.getMessage();
                    logger.error.messageWithArg(message, "Exception occurred while retrieving the Install Referrer");
                }
                WorkerScheduler scheduler2 = runtime.scheduler;
                MeasurementRuntime.requireReady(scheduler2);
                scheduler2.checkOnWorkerThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 4: {
                CallbackFragment host = (CallbackFragment)this.tertiary;
                int int5 = host.lifecycleState;
                Object callbackObject = this.primary;
                if (int5 > 0) {
                    LifecycleCallback callback = (LifecycleCallback) callbackObject;
                    Bundle saved = host.savedState;
                    if (saved != null) {
                        saved.getBundle((String)this.secondary);
                    }
                    callback.getClass();
                }
                if (host.lifecycleState >= 2) {
                    ((LifecycleCallback) callbackObject).getClass();
                }
                if (host.lifecycleState >= 3) {
                    ((LifecycleCallback) callbackObject).getClass();
                }
                if (host.lifecycleState >= 4) {
                    ((LifecycleCallback) callbackObject).getClass();
                }
                if (host.lifecycleState >= 5) {
                    ((LifecycleCallback) callbackObject).getClass();
                }
                return;
            }
            case 3: {
                PlayServicesHelper build_helper = (PlayServicesHelper)this.tertiary;
                build_helper.getClass();
                build_helper.getClass();
                build_helper.getClass();
                build_helper.getClass();
                build_helper.getClass();
                return;
            }
            // Case 2 runs the Callable in primary on the current thread. It then posts to the
            // Handler in tertiary a new DispatchTask built with this task, the callback in
            // secondary, the result and the number 1, so the delivery happens on that Handler's
            // thread.
            case 2: {
                Object result = null;
                try {
                    result = ((Callable) this.primary).call();
                } catch (Exception e) {
                    // A failed call is reported as a null result
                }
                ResultCallback resultCallback = (ResultCallback) this.secondary;
                ((Handler) this.tertiary).post(new DispatchTask(this, resultCallback, result, 1));
                return;
            }
            // Case 1 passes the value in secondary to the callback in primary, cast to
            // ResultConsumer; a callback that does not implement that interface fails here with a
            // ClassCastException.
            case 1: {
                ResultCallback resultCallback = (ResultCallback) this.primary;
                ((ResultConsumer) resultCallback).accept(this.secondary);
                return;
            }
            // Case 0 passes the Typeface in secondary to the listener held by the FontHolder in
            // primary; when no listener is set, the typeface is dropped.
            case 0: {
                FontHolder fontHolder = (FontHolder) this.primary;
                Typeface typeface = (Typeface) this.secondary;
                k3_2 listener = (k3_2) fontHolder.listener;
                if (listener != null) {
                    listener.j(typeface);
                }
                return;
            }
        }
    }
}
}
