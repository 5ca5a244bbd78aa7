/*
 * Receives a message with its level, optional throwable, raw bytes and custom map.
 */
package app.measure;

import java.util.Map;

public interface LogSink {

    void log(
            String message,
            int loggingLevel,
            Throwable throwable,
            byte[] packet,
            Map customData);
}
