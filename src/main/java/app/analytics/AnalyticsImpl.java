/*
 * Implements AnalyticsApi by wrapping each call's arguments in a task object built around the
 * shared d1_2 client and passing it to client.b. The fire-and-forget methods return as soon as
 * client.b returns. Each query method also creates a fresh e0_2, hands it to the task, then reads
 * it back through t or u with a numeric argument, and converts it with e0_2.v where a type is
 * needed. Several queries replace a null result with a fixed default.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.d1_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.internal.measurement.t0_2;
import com.google.android.gms.internal.measurement.v0_2;
import com.google.android.gms.internal.measurement.w0_2;
import com.google.android.gms.internal.measurement.x0_2;
import com.google.android.gms.internal.measurement.y0_2;

import app.measure.AnalyticsApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AnalyticsImpl implements AnalyticsApi {
  /**
   * Every task receives this same client. The fallback in generateEventId also reads and
   * increments its field e.
   */
  public final d1_2 client;

  public AnalyticsImpl(d1_2 client) {
    this.client = client;
  }

  @Override
  public void logEvent(String origin, String name, Bundle bundle) {
    // The r0_2 class serves two methods: here with a trailing 0, and in
    // getConditionalUserProperties with 1 and an e0_2 in the same slot.
    client.b(new r0_2(client, origin, name, bundle, 0));
  }

  @Override
  public void setUserProperty(String origin, String name, Bundle bundle) {
    client.b(new y0_2(client, origin, name, bundle));
  }

  @Override
  public List getConditionalUserProperties(String appId, String prefix) {
    e0_2 result = new e0_2();
    client.b(new r0_2(client, appId, prefix, result, 1));
    List list = (List) e0_2.v(result.t(5000L), List.class);
    // A null conversion becomes the immutable empty list, so callers never get null.
    return list == null ? Collections.emptyList() : list;
  }

  @Override
  public Map getUserProperties(
     String appId,
     String prefix,
     boolean includeInternal) {
    e0_2 result = new e0_2();
    client.b(new w0_2(client, appId, prefix, includeInternal, result));
    Bundle bundle = result.t(5000L);
    // Null and empty bundles share one early return of the immutable empty map.
    if (bundle == null || bundle.size() == 0) {
      return Collections.emptyMap();
    }

    HashMap<String, Object> hashMap = new HashMap<>(bundle.size());
    for (String str: bundle.keySet()) {
      Object obj = bundle.get(str);
      // Only Double, Long and String values are copied and any other type is dropped, so {count:
      // 3L, flag: true} yields {count: 3L}.
      if (obj instanceof Double
          || obj instanceof Long
          || obj instanceof String) {
        hashMap.put(str, obj);
      }
    }
    return hashMap;
  }

  @Override
  public void removeUserProperty(String bundle) {
    // t0_2 also serves setUserId (0) and setDefaultEventParameters (2). Here the parameter named
    // bundle carries a String.
    client.b(new t0_2(client, bundle, 1));
  }

  @Override
  public int getMaxUserProperties(String appId) {
    e0_2 result = new e0_2();
    client.b(new x0_2(client, appId, result));
    Integer num = (Integer) e0_2.v(result.t(10000L), Integer.class);
    // A null result falls back to 25.
    if (num == null) {
      return 25;
    }
    return num;
  }

  @Override
  public long generateEventId() {
    e0_2 result = new e0_2();
    // v0_2 is shared by getGmpAppId (0), getAppInstanceId (1), this method (2),
    // getCurrentScreenClass (3) and getCurrentScreenName (4), and only the int tells them apart.
    client.b(new v0_2(client, result, 2));
    Long cast = (Long) e0_2.v(result.t(500L), Long.class);
    // With no Long back, an id is built locally: a Random seeded with nanoTime XOR
    // currentTimeMillis gives a long, and e is incremented and added. If nextLong is 100 and e was
    // 4, e becomes 5 and 105 is returned. The sum wraps on long overflow.
    if (cast == null) {
      long nanoTime = System.nanoTime();
      d1_2 sdk = client;
      long currentTimeMillis = System.currentTimeMillis();
      long nextLong = new Random(nanoTime ^ currentTimeMillis).nextLong();
      int counter = sdk.e + 1;
      sdk.e = counter;
      return nextLong + counter;
    }
    return cast;
  }

  @Override
  public String getCurrentScreenName() {
    e0_2 result = new e0_2();
    client.b(new v0_2(client, result, 4));
    return result.u(500L);
  }

  @Override
  public String getCurrentScreenClass() {
    e0_2 result = new e0_2();
    client.b(new v0_2(client, result, 3));
    return result.u(500L);
  }

  @Override
  public String getAppInstanceId() {
    e0_2 result = new e0_2();
    client.b(new v0_2(client, result, 1));
    // Passes 50L to u, where the other string getters pass 500L.
    return result.u(50L);
  }

  @Override
  public String getGmpAppId() {
    e0_2 result = new e0_2();
    client.b(new v0_2(client, result, 0));
    return result.u(500L);
  }

  @Override
  public void setDefaultEventParameters(Bundle bundle) {
    client.b(new t0_2(client, bundle, 2));
  }

  @Override
  public void setUserId(final String userId) {
    client.b(new t0_2(client, userId, 0));
  }
}
