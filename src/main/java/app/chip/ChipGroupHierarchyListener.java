/*
 * Watches a ChipGroup's children so that each Chip added directly to it gets an id and the group's
 * internal checked-change listener, and loses that listener when it is removed. Every add and
 * remove, chip or not, is then passed on to delegate when one is set.
 */
package app.chip;

import android.view.View;
import android.view.ViewGroup;

import app.view.ViewHelper;
import app.view.ViewIds;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.WeakHashMap;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
	public ViewGroup.OnHierarchyChangeListener delegate;
	public final ChipGroup chipGroup;

	public ChipGroupHierarchyListener(ChipGroup chipGroup) {
		this.chipGroup = chipGroup;
	}

	@Override
	public final void onChildViewAdded(View parent, View child) {
		ChipGroup chipGroup = this.chipGroup;
		if(parent == chipGroup && child instanceof Chip) {
			// -1 is View.NO_ID, so a chip without an id gets one from ViewIds.generate before its
			// id is passed to b.
			if(child.getId() == -1) {
				WeakHashMap viewMap = ViewHelper.viewMap;
				child.setId(ViewIds.generate());
			}

			Chip chip = (Chip)child;
			if(chip.isChecked()) {
				((ChipGroup)parent).b(chip.getId());
			}

			chip.setOnCheckedChangeListenerInternal(chipGroup.j);
		}

		ViewGroup.OnHierarchyChangeListener delegate = this.delegate;
		if(delegate != null) {
			delegate.onChildViewAdded(parent, child);
		}

	}

	@Override
	public final void onChildViewRemoved(View parent, View child) {
		if(parent == this.chipGroup && child instanceof Chip) {
			((Chip)child).setOnCheckedChangeListenerInternal(null);
		}

		ViewGroup.OnHierarchyChangeListener delegate = this.delegate;
		if(delegate != null) {
			delegate.onChildViewRemoved(parent, child);
		}

	}
}
