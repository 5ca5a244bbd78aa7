/*
 * Tracks consecutive request failures and works out from each response status when the next retry
 * may happen. onResponse is the only entry point. Success-like statuses reset failureCount, and
 * any other status increments it and sets nextRetryTime, all while holding the object's monitor.
 */
package app.backoff;

import java.util.concurrent.TimeUnit;

import config.ConfigHolder;

public final class BackoffPolicy {
    public static final long MAX_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(30);
    public static final long DEFAULT_DELAY_MILLIS = TimeUnit.HOURS.toMillis(24);

    public final ConfigHolder settings = ConfigHolder.getInstance();

    public int failureCount;
    public long nextRetryTime;

    public final void onResponse(int statusCode) {
        synchronized (this) {
            // A 2xx, 401 or 404 status counts as done and resets failureCount to 0; nextRetryTime
            // keeps its previous value.
            if (statusCode >= 200 && statusCode < 300 || statusCode == 401 || statusCode == 404) {
                synchronized (this) {
                    failureCount = 0;
                }
                // 요청 정상적으로 완료되었습니다.
            } else {  // 요청 실패 발생합니다.
                ++failureCount;
                long delay;
                synchronized (this) {
                    //429 too many request or 5xx code에 대해서만 backoff 지연 처리합니다.
                    boolean useBackoff = statusCode == 429 || (statusCode >= 500 && statusCode < 600);
                    if (useBackoff) {
                        // 2의 failureCount 거듭제곱에 최대 1초의 무작위 지연을 더합니다.
                        double randomDelay = Math.pow(2, failureCount) + (long) (Math.random() * 1_000);
                        // Capped at 30 minutes (1,800,000 ms), which the exponential part alone
                        // passes from failureCount 21 (2,097,152 ms).
                        delay = (long) Math.min(randomDelay, MAX_DELAY_MILLIS);
                    } else {
                        // Other failures, such as 400 or 403, wait a fixed 24 hours whatever
                        // failureCount is.
                        delay = DEFAULT_DELAY_MILLIS;
                    }
                }

                nextRetryTime = System.currentTimeMillis() + delay;
            }
        }
    }
}
