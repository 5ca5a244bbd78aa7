/*
 * Builds a snackbar for any view and queues it with the shared SnackbarManager. It first walks up
 * the view tree to find a container, then inflates one of two content layouts depending on two
 * theme attributes. It fills in the message and an optional action, and derives the timeout from
 * accessibility settings. The token and timeout then go to the singleton manager, which under its
 * lock either updates the record already showing or replaces the queued one and shows it when
 * nothing holds the current slot.
 */
package com.karumi.dexter.listener;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.c_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import snackbar.Token;
import snackbar.Callback;
import snackbar.SnackbarRecord;
import snackbar.TimeoutRecord;
import snackbar.SnackbarManager;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.alronor.mwb300.R;

public class SnackbarUtils {
    public static void show(View view, String str, int i, String str2, View.OnClickListener onClickListener, Callback callback) {
        int[] iArr = SnackbarRecord.ATTRS;
        ViewGroup viewGroup = null;
        View view2 = view;
        // Walk up the view tree: a CoordinatorLayout or the content view wins, otherwise the last FrameLayout seen
        while (true) {
            if (view2 instanceof CoordinatorLayout) {
                viewGroup = (ViewGroup) view2;
                break;
            }
            // A FrameLayout with any other id is only remembered while the walk continues, so the
            // outermost such layout wins. Example: a view in FrameLayout A inside FrameLayout B
            // with no further parent gives B.
            if (view2 instanceof FrameLayout) {
                if (view2.getId() == 16908290) {
                    viewGroup = (ViewGroup) view2;
                    break;
                }
                viewGroup = (ViewGroup) view2;
            }
            if (view2 != null) {
                ViewParent parent = view2.getParent();
                view2 = parent instanceof View ? (View) parent : null;
            }
            if (view2 == null) {
                break;
            }
        }
        if (viewGroup == null) {
            // Reached when the path holds no CoordinatorLayout or FrameLayout, such as a detached
            // plain view.
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        Context context = viewGroup.getContext();
        LayoutInflater from = LayoutInflater.from(context);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(SnackbarRecord.ATTRS);
        int resourceId = obtainStyledAttributes.getResourceId(0, -1);
        int resourceId2 = obtainStyledAttributes.getResourceId(1, -1);
        // The attributes are recycled before inflation. If either one resolves to -1 the design
        // layout is used, otherwise the material one.
        obtainStyledAttributes.recycle();
        SnackbarContentLayout snackbarContentLayout = (resourceId == -1 || resourceId2 == -1) ? (SnackbarContentLayout) from.inflate(R.layout.design_layout_snackbar_include, viewGroup, false) : (SnackbarContentLayout) from.inflate(R.layout.mtrl_layout_snackbar_include, viewGroup, false);
        SnackbarRecord snackbarRecord = new SnackbarRecord(context, viewGroup, snackbarContentLayout, snackbarContentLayout);
        TextView messageView = ((SnackbarContentLayout) snackbarRecord.container.getChildAt(0)).getMessageView();
        messageView.setText(str);
        snackbarRecord.duration = i;
        // The action is set up only when both label and listener are given. An empty label hides
        // the button and clears hasAction, which also keeps the timeout from being adjusted for an
        // action.
        if (str2 != null && onClickListener != null) {
            Button actionView = ((SnackbarContentLayout) snackbarRecord.container.getChildAt(0)).getActionView();
            if (TextUtils.isEmpty(str2)) {
                actionView.setVisibility(8);
                actionView.setOnClickListener(null);
                snackbarRecord.hasAction = false;
            } else {
                snackbarRecord.hasAction = true;
                actionView.setVisibility(0);
                actionView.setText(str2);
                actionView.setOnClickListener(new c_2(4, snackbarRecord, onClickListener));
            }
        }
        SnackbarManager snackbarManager = SnackbarManager.getInstance();
        int i2 = snackbarRecord.duration;
        int i3 = -2;
        // A duration of -2 passes through unchanged. On API 29 and later the accessibility manager
        // recommends the timeout, using content flags 1 and 2 plus 4 when there is an action;
        // earlier, an action with touch exploration on forces -2. Example: 2750 on API 28 with an
        // action becomes -2 when exploration is on and stays 2750 when it is off.
        if (i2 != -2) {
            i3 = Build.VERSION.SDK_INT >= 29 ? snackbarRecord.accessibilityManager.getRecommendedTimeoutMillis(i2, (snackbarRecord.hasAction ? 4 : 0) | 1 | 2) : (!snackbarRecord.hasAction || !snackbarRecord.accessibilityManager.isTouchExplorationEnabled()) ? i2 : -2;
        }
        Token token = snackbarRecord.token;
        synchronized (snackbarManager.lock) {
            // If this token is already showing, its duration is updated, its pending timeout
            // messages are removed and the dismiss is dispatched.
            if (snackbarManager.isCurrent(token)) {
                TimeoutRecord timeoutRecord = snackbarManager.current;
                timeoutRecord.duration = i3;
                snackbarManager.handler.removeCallbacksAndMessages(timeoutRecord);
                snackbarManager.dispatchDismiss(snackbarManager.current);
            } else {
                TimeoutRecord timeoutRecord2 = snackbarManager.next;
                // The queued record is reused when it carries the same token; otherwise a new
                // record replaces whatever was queued.
                if (timeoutRecord2 != null && token != null && timeoutRecord2.tokenRef.get() == token) {
                    snackbarManager.next.duration = i3;
                } else {
                    snackbarManager.next = new TimeoutRecord(i3, token);
                }
                TimeoutRecord timeoutRecord3 = snackbarManager.current;
                // Unless isTimeoutFor(current, 4) holds, current is cleared and showNext runs at
                // once with the queued record.
                if (timeoutRecord3 == null || !snackbarManager.isTimeoutFor(timeoutRecord3, 4)) {
                    snackbarManager.current = null;
                    snackbarManager.showNext();
                }
            }
        }
    }
}
