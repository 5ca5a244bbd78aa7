/*
 * Forwards each MeasureAnalytics call unchanged to the delegate given at construction, and returns
 * whatever the delegate returns. The wrapper keeps no state besides that delegate. It does not
 * check, reorder or alter calls, so results, exceptions and threading behavior all come from the
 * delegate.
 */
package app.analytics2;

import android.os.Bundle;

import app.measure.MeasureAnalytics;

import java.util.List;
import java.util.Map;

public final class AnalyticsWrapper extends AnalyticsBase {
    
    /**
     * Set once in the constructor and accepted as given; a null value surfaces as a
     * NullPointerException on the first forwarded call.
     */
    public final MeasureAnalytics delegate;

    public AnalyticsWrapper(MeasureAnalytics delegate) {
        this.delegate = delegate;
    }

    @Override
    public long generateEventId() {
        return delegate.generateEventId();
    }

    @Override
    public Map getUserProperties(final String origin, final String name, final boolean includeInternal) {
        return delegate.getUserProperties(origin, name, includeInternal);
    }

    @Override
    public String getAppId() {
        return delegate.getAppId();
    }

    @Override
    public void clearConditionalUserProperty(final String name) {
        delegate.clearConditionalUserProperty(name);
    }

    @Override
    public int getMaxUserProperties(final String origin) {
        return delegate.getMaxUserProperties(origin);
    }

    @Override
    public String getCurrentScreenName() {
        return delegate.getCurrentScreenName();
    }

    @Override
    public void setDefaultEventParameters(Bundle bundle) {
        delegate.setDefaultEventParameters(bundle);
    }

    @Override
    public void logEvent(final String origin, final String name, final Bundle bundle) {
        delegate.logEvent(origin, name, bundle);
    }

    @Override
    public void setUserId(final String userId) {
        delegate.setUserId(userId);
    }

    @Override
    public void setConditionalUserProperty(final String name, final String origin, final Bundle bundle) {
        delegate.setConditionalUserProperty(name, origin, bundle);
    }

    @Override
    public String getAppInstanceId() {
        return delegate.getAppInstanceId();
    }

    @Override
    public String getGmpAppId() {
        return delegate.getGmpAppId();
    }

    @Override
    public List getConditionalUserProperties(String origin, String name) {
        return delegate.getConditionalUserProperties(origin, name);
    }
}
