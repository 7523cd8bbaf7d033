/*
 * Contract for a multi-select list of common addresses. It also listens for common-address changes
 * and login-state changes. It supports an edit mode that can be left and restored from a Bundle,
 * and moves items with onItemMoved. It supplies click listeners for add, edit, delete and back;
 * the edit and delete listeners receive a SparseBooleanArray of checked positions.
 */
package com.meizu.net.map.view.city;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;

import com.meizu.net.map.adapter.CommonAddressAdapter;
import com.meizu.net.map.data.commonaddress.CommonAddressLoader;
import com.meizu.net.map.service.account.FlymeAccountManager;

public interface MultiSelectView extends CommonAddressLoader.CommonAddressChangedListener,FlymeAccountManager.LoginStateListener {
	void refreshList();
	void restoreState(Bundle saved);
	void exitEditMode();
	boolean isEditMode();
	AdapterView.OnItemClickListener getItemClickListener();
	CommonAddressAdapter.OnAddressClickListener getAdapter();
	void onItemMoved(int from, int to);
	View.OnClickListener createAddClickListener();
	View.OnClickListener createEditClickListener(SparseBooleanArray checked);
	View.OnClickListener createDeleteClickListener(SparseBooleanArray checked);
	View.OnClickListener createBackClickListener();
}
