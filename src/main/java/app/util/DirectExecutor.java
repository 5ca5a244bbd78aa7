/*
 * Executor that runs each task immediately on the calling thread, through the shared INSTANCE.
 */
package app.util;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {

    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public void execute(Runnable command) {
        command.run();
    }

}
