package app.measure;

/*
 * Library-only code that R8 merged into WorkerTask: no served package holds its types and no
 * app code reaches it, so it was taken out of that class and kept here, verbatim, out of the build.
 */
final class WorkerTaskLibrary {
    // from WorkerTask.java, lines 36-129 of the first commit
public final class WorkerTask implements Callable {
    public final int kind;
    public final Object target;
    public Object extra;

    public WorkerTask(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    /**
     * The task constructors leave extra null. callImpl casts it to Object[], so it must be
     * assigned an array or stay null before call runs.
     */
    public WorkerTask(BackgroundTask backgroundTask) {
        this.kind = 2;
        this.target = backgroundTask;
    }

    public WorkerTask(app.task2.BackgroundTask task) {
        kind = 3;
        target = task;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                MeasurementServiceImpl serviceImpl = (MeasurementServiceImpl) this.target;
                // The manager is started before its database is read, and the database must pass
                // checkInitialized before loadAppData is called.
                serviceImpl.manager.ensureRunning();
                MeasurementDatabase database = serviceImpl.manager.database;
                MeasurementManager.checkInitialized(database);
                return database.loadAppData((String) this.extra);
            }
            case 1: {
                MeasurementManager service = (MeasurementManager) this.target;
                String string = ((AppMetadata) this.extra).packageName;
                // The package name must be non-null before consent is looked up for it.
                ToastUtil.checkNotNull(string);
                ConsentSettings consent = service.getConsent(string);
                ConsentType storage = ConsentType.ANALYTICS_STORAGE;
                String instanceId;
                // Two consents must both grant analytics storage: the stored one for the package
                // and the one carried as text in the metadata. If either denies it, the result is
                // null and no app record is read.
                if (consent.isGranted(storage)
                        && ConsentSettings.fromString(((AppMetadata) this.extra).consentSettings, 100).isGranted(storage)) {
                    instanceId = service.getAppRecord((AppMetadata) this.extra).getAppInstanceId();
                }
                else {
                    service.getLogger().verbose.log("Analytics storage consent denied. Returning null app instance id");
                    instanceId = null;
                }
                return instanceId;
            }
            case 2:
                return callImpl((BackgroundTask) target, extra);
            default:
                return callImpl((app.task2.BackgroundTask) target, extra);
        }
    }

    /**
     * Sets taskInvoked before the work runs and resets this thread to default priority. The result
     * is posted to the shared handler as message 1 and also returned to the executor.
     */
    private static Object callImpl(app.task2.BackgroundTask task, Object extra) {
        task.taskInvoked.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        Object res = task.doInBackground((Object[]) extra);
        app.task2.BackgroundTask.HANDLER.obtainMessage(1, new AsyncTaskResult(task, res)).sendToTarget();
        return res;
    }

    /**
     * Sets resultDelivered first. The task must be a ParamBackgroundTask or the cast throws. Mode
     * 0 builds chart data for the activity's chartType. Any other mode takes a value from the
     * task's second object.
     */
    private static Object callImpl(BackgroundTask task, Object extra) {
        Object res;
        task.resultDelivered.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        Object[] taskArgs = (Object[]) extra;
        ParamBackgroundTask paramTask = (ParamBackgroundTask) task;
        switch (paramTask.mode) {
            case 0:
                // extra must be null or a Void[] array; anything else fails this cast with
                // ClassCastException.
                Void[] args = (Void[]) taskArgs;
                DetailModeParentActivity fragment = ((DetailModeCallbacks) paramTask.second).activity;
    // from WorkerTask.java, lines 627-641 of the first commit
                break;
            default:
                Void[] fargs = (Void[])taskArgs;
                // The provided value is logged and posted as is, even when it is null.
                res = ((ValueProvider)paramTask.second).provide();
                StringBuilder bldrF = new StringBuilder();
                bldrF.append(":::::[GetMapDataTask] : ");
                bldrF.append(res);
                String message = bldrF.toString();
                AppLog.log(message, 4);
                break;
        }

        // The result goes to the handler as message 1 on every path, and is also returned.
        BackgroundTask.HANDLER.obtainMessage(1, new AsyncResult(task, res)).sendToTarget();
}
