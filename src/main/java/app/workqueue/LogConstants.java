/*
 * Holds a default log level of 0, plus a private month-day timestamp format and one shared Date.
 */
package app.workqueue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class LogConstants {

	public static final int DEFAULT_LEVEL = 0;

	private static final SimpleDateFormat LOG_TIME = new SimpleDateFormat(
			"MM-dd HH:mm:ss.SSS: ", Locale.getDefault());
	private static final Date date = new Date();

}
