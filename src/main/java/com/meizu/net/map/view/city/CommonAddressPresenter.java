/*
 * Manages the common-address list: it loads saved addresses from the shared loader on a background
 * thread and splits them into a home slot, a company slot and a list of user-defined entries. It
 * then pushes all three to the AddressActionCallback on the main thread. Tapping an empty slot or
 * the add button records a pending AddressType and opens the keyword search page. restoreState
 * later consumes that type to store the chosen POI. Removes, deletes and renames go through the
 * loader first, and the presenter updates its in-memory data only when the loader completes.
 */
package com.meizu.net.map.view.city;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.CommonAddressAdapter;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.data.commonaddress.CommonAddressLoader;
import com.meizu.net.map.data.network.ScoreManager;
import com.meizu.net.map.fragment.BaseMapFragment;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.service.account.FlymeAccountManager;
import com.meizu.net.map.service.account.TokenFetcher;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.ScoreStore;
import com.meizu.net.map.utils.ShortcutIntents;

import flyme.support.v7.app.c_2;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonAddressPresenter implements CommonAddressView {

    /**
     * Fixed list positions of the two special rows; every position from 2 up maps to
     * userDefinedAddresses at index position - 2.
     */
    private final int HOME_INDEX = 0;
    private final int COMPANY_INDEX = 1;
    private AddressActionCallback view;
    /**
     * Mirrors userDefinedAddresses.size() and is refreshed wherever that list changes; the add
     * listener compares it against the limit of 500.
     */
    private int userDefinedCount = 0;

    private CommonAddressDatabaseBean homeAddress;
    private CommonAddressDatabaseBean companyAddress;
    private List<CommonAddressDatabaseBean> userDefinedAddresses;

    /**
     * Reassigned each time a rename dialog is built; the confirm callback and the delayed focus
     * runnable both read this field rather than a local, so they act on the most recently built
     * field.
     */
    private EditText editText;//编辑提示框

    private BaseMapFragment fragment;

    /**
     * Set by requestPickLocation just before the search page opens, then read and reset to NONE by
     * restoreState, so each pick result is applied under one type only once.
     */
    private AddressType pendingType = AddressType.NONE;

    /**
     * HOME, COMPANY and USER_DEFINE map to the stored strings "HOME", "COMPANY" and
     * "USER_DEFINED"; NONE means no pick is pending.
     */
    private enum AddressType {
        HOME, COMPANY, USER_DEFINE, NONE
    }

    /**
     * Registers with the address loader and the account manager here. release() removes both
     * registrations, so each presenter should be released once it is no longer used.
     */
    public CommonAddressPresenter(AddressActionCallback view, BaseMapFragment fragment) {
        this.view = view;
        this.fragment = fragment;
        CommonAddressLoader.getInstance().registerChangedListener(this);
        reportAddressCount();
        FlymeAccountManager.getInstance().addListener(this);
    }

    /**
     * Loads every stored address once, off the main thread, and reports the total to statistics; a
     * null list counts as 0 and errors are dropped silently.
     */
    private void reportAddressCount() {
        CommonAddressLoader.getInstance().loadAllAddresses()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The loader emits plain Objects, so each emission is cast to the address
                        // list here.
                        reportCount((List<CommonAddressDatabaseBean>) o);
                    }

                    public void reportCount(List<CommonAddressDatabaseBean> beanList) {
                        int sum = beanList != null ? beanList.size() : 0;
                        DataStatistics.getInstance().commonAddressUploadSum(sum);
                    }
                });
    }

    /**
     * Rebuilds all three groups from a full load by exact type-string match. If several beans
     * share HOME or COMPANY, the last one wins; beans with any other type string are ignored. A
     * null result leaves both slots null and the list empty.
     */
    private void classifyAddresses(List<CommonAddressDatabaseBean> results) {
        homeAddress = null;
        companyAddress = null;
        if (userDefinedAddresses != null) {
            // The previous list is emptied before it is replaced, so anything still holding that
            // instance, such as a reference passed earlier to onAddressesChanged, sees it empty
            // too.
            userDefinedAddresses.clear();
        }
        userDefinedAddresses = new ArrayList<>();
        if (results != null) {
            for (CommonAddressDatabaseBean bean : results) {
                String addressType = bean.getAddressType();
                if (addressType.equals("HOME")) {
                    homeAddress = bean;
                } else if (addressType.equals("COMPANY")) {
                    companyAddress = bean;
                } else if (addressType.equals("USER_DEFINED")) {
                    userDefinedAddresses.add(bean);
                }
            }
        }
        userDefinedCount = userDefinedAddresses.size();

        view.onAddressesChanged(homeAddress, companyAddress, userDefinedAddresses);
    }

    /**
     * Like classifyAddresses but keeps the current home and company slots. A rename only affects
     * user-defined names, so those slots are not touched.
     */
    private void reloadUserDefined(List<CommonAddressDatabaseBean> results) {
        if (userDefinedAddresses != null) {
            userDefinedAddresses.clear();
        }
        userDefinedAddresses = new ArrayList<>();
        if (results != null) {
            for (CommonAddressDatabaseBean bean : results) {
                if (bean.getAddressType().equals("USER_DEFINED")) {
                    userDefinedAddresses.add(bean);
                }
            }
        }
        userDefinedCount = userDefinedAddresses.size();

        view.onAddressesChanged(homeAddress, companyAddress, userDefinedAddresses);
    }

    @Override
    public void onStateChanged(boolean loggedIn) {
        if (view != null) {
            view.setLoginHeaderVisible(!loggedIn);
        }
    }

    @Override
    public void onPulled() {
        reloadAddresses();
    }

    @Override
    public boolean isLoggedIn() {
        return FlymeAccountManager.getInstance().isLoggedIn();
    }

    @Override
    public void onCleared() {
        loadAddresses();
    }

    @Override
    public void reloadAddresses() {
        loadAddresses();
    }

    /**
     * The shared full-reload path: successful adds and home/company removals end here. On error
     * nothing is emitted, so the view keeps its old data.
     */
    private void loadAddresses() {
        CommonAddressLoader.getInstance().loadAllAddresses()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onLoaded((List<CommonAddressDatabaseBean>) o);
                    }

                    public void onLoaded(List<CommonAddressDatabaseBean> data) {
                        classifyAddresses(data);
                    }
                });
    }

    @Override
    public void release() {
        // Undoes both registrations made in the constructor; without this the singletons keep
        // calling into this presenter.
        CommonAddressLoader.getInstance().unregisterChangedListener(this);
        FlymeAccountManager.getInstance().removeListener(this);
    }

    @Override
    public View.OnClickListener getAddClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most 500 user-defined addresses; at the limit a toast message is shown
                // instead of opening the search page.
                if (userDefinedCount < 500) {
                    requestPickLocation(AddressType.USER_DEFINE);
                } else {
                    view.showMessage(R.string.common_address_toast_is_max);
                }
            }
        };
    }

    @Override
    public View.OnClickListener getLoginClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks are empty, so the login header changes only through
                // onStateChanged.
                FlymeAccountManager.getInstance().login(fragment.getHostActivity(),
                        new TokenFetcher.TokenCallback() {
                            @Override
                            public void onSuccess2(FlymeAccountManager.UserInfo userInfo) {
                            }

                            @Override
                            public void onFailure(String cause) {
                            }
                        });
            }
        };
    }

    @Override
    public void restoreState(Bundle bundle) {
        // pendingType is taken and reset before the bundle is checked, so a result without POIs
        // still clears the pending pick.
        AddressType type = pendingType;
        pendingType = AddressType.NONE;

        // The bundle must not be null. Only the first POI in the search result list is stored.
        ArrayList<PoiItem> pois = bundle.getParcelableArrayList("frag_search_result_poi_items");
        if (pois != null && pois.size() > 0 && fragment != null) {
            PoiItem poiItem = pois.get(0);
            String addressType;
            switch (type) {
                case HOME:
                    addressType = "HOME";
                    break;
                case COMPANY:
                    addressType = "COMPANY";
                    break;
                case USER_DEFINE:
                    addressType = "USER_DEFINED";
                    break;
                // NONE, for a result that arrives with no pending pick, is stored as a
                // user-defined address.
                default:
                    addressType = "USER_DEFINED";
                    break;

            }

            CommonAddressDatabaseBean commonAddressDatabaseBean = new CommonAddressDatabaseBean(fragment.getHostActivity(), poiItem, addressType, null, false);
            CommonAddressLoader.getInstance().addCommonAddress(commonAddressDatabaseBean)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            // Uses the local copy taken on entry, so a new pick started while the
                            // insert runs cannot change how this one is reported. For example, a
                            // pending COMPANY pick reports a COMPANY adjust and shows score code
                            // CODE_1002.
                            switch (type) {
                                case HOME:
                                    DataStatistics.getInstance().commonAddressAdjust("HOME");
                                    ScoreManager.getInstance().showScore(fragment.getActivity(), ScoreStore.CODE_1001);
                                    break;
                                case COMPANY:
                                    DataStatistics.getInstance().commonAddressAdjust("COMPANY");
                                    ScoreManager.getInstance().showScore(fragment.getActivity(), ScoreStore.CODE_1002);
                                    break;
                                case USER_DEFINE:
                                    DataStatistics.getInstance().commonAddressAdd();
                                    break;
                                default:
                                    DataStatistics.getInstance().commonAddressAdd();
                                    break;
                            }
                            // Reloads after the insert so that a replaced home or company entry
                            // and the new user-defined count come from storage.
                            loadAddresses();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) {
                                Logger.e("CommonAddress Log", "CommonAddress Error: insertCommonAddress" + e.getMessage());
                                for (StackTraceElement stack : e.getStackTrace()) {
                                    Logger.e("CommonAddress Log", "stack: " + stack.toString());
                                }
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                        }
                    });
        }
    }

    @Override
    public CommonAddressAdapter.OnAddressClickListener getAddressClickListener() {
        return new CommonAddressAdapter.OnAddressClickListener() {

            // Used only for the two fixed rows: position 0 means home and any other position is
            // treated as company. The handler assumes the items of R.array.edit_common_address
            // come in the order: pick again, remove, add shortcut.
            @Override
            public void onEditClick(final int position) {
                c_2.a_2 alertDialogBuilder = new
                        c_2.a_2(fragment.getHostActivity(), R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_MzButtonBarVertical);
                alertDialogBuilder.a(ResourceUtils.getStringArray2(R.array.edit_common_address), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (position == HOME_INDEX) {
                                    requestPickLocation(AddressType.HOME);
                                } else {
                                    requestPickLocation(AddressType.COMPANY);
                                }
                                break;
                            case 1:
                                // The slot to remove is chosen by position in the same way as the
                                // pick case.
                                CommonAddressDatabaseBean bean = position == HOME_INDEX ? homeAddress : companyAddress;
                                CommonAddressLoader.getInstance().removeCommonAddress(bean)
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Object>() {
                                            @Override
                                            public void onCompleted() {
                                                // Reloads from storage rather than nulling the slot
                                                // locally.
                                                loadAddresses();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (e != null) {
                                                    Logger.e("CommonAddress Log", "CommonAddress Error: removeCommonAddress" + e.getMessage());
                                                    for (StackTraceElement stack : e.getStackTrace()) {
                                                        Logger.e("CommonAddress Log", "stack: " + stack.toString());
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onNext(Object o) {
                                            }
                                        });
                                break;
                            // Sends the home or company shortcut intent as a broadcast, shows a
                            // short toast, records statistics and shows score code CODE_1003.
                            case 2:
                                Intent intent;
                                if (position == HOME_INDEX) {
                                    intent = ShortcutIntents.createHomeShortcutIntent(fragment.getHostActivity());
                                    DataStatistics.getInstance().commonAddressAddHomeShortcut("com_add_shortcut_favorite");
                                } else {
                                    intent = ShortcutIntents.createCompanyShortcutIntent(fragment.getHostActivity());
                                    DataStatistics.getInstance().commonAddressAddCompanyShortcut("com_add_shortcut_favorite");
                                }
                                fragment.getHostActivity().sendBroadcast(intent);
                                com.meizu.common.widget.c_2.a(fragment.getHostActivity(), ResourceUtils.getString2(R.string.shortcut_toast_text), 0).show();
                                ScoreManager.getInstance().showScore(fragment.getActivity(), ScoreStore.CODE_1003);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Uses the home string for position 0 and the company string for any other
                // position.
                if (position == HOME_INDEX) {
                    alertDialogBuilder.a(ResourceUtils.getString2(R.string.common_address_home));
                } else {
                    alertDialogBuilder.a(ResourceUtils.getString2(R.string.common_address_company));
                }
                alertDialogBuilder.a();
                alertDialogBuilder.b();
            }
        };
    }

    // Positions 0 and 1 are home and company; user-defined entries start at 2
    private void removeAddressAt(int position) {
        // For example, position 4 removes userDefinedAddresses[2]. An out-of-range user-defined
        // index removes nothing, but view.onAddressRemoved is still called with the position.
        if (position >= 2) {
            if (userDefinedAddresses != null && position - 2 < userDefinedAddresses.size()) {
                userDefinedAddresses.remove(position - 2);
                userDefinedCount = userDefinedAddresses.size();
            }
        } else if (position == HOME_INDEX) {
            homeAddress = null;
        } else {
            companyAddress = null;
        }

        view.onAddressRemoved(position);
    }

    /**
     * Runs only after the loader has removed the same selection from storage, to bring the
     * in-memory lists in line.
     */
    private void deleteSelected(SparseBooleanArray checkedItems) {
        // 删除选中的条目，更新列表
        ArrayList<Integer> aryList = new ArrayList<Integer>();
        for (int i = 0; i < checkedItems.size(); i++) {
            boolean isChecked = checkedItems.valueAt(i);
            if (isChecked) {
                aryList.add(checkedItems.keyAt(i));
            }
        }
        //重排从小到大
        Collections.sort(aryList);
        // Each user-defined removal shifts later rows up by one, while home and company are nulled
        // in place and don't shift. This counter adds those rows back. With selected rows {0, 3,
        // 5}: row 0 clears home and sets the offset to 1; row 3 becomes 3 - 1 + 1 = 3, removing
        // user[1]; row 5 becomes 5 - 2 + 1 = 4, removing the entry now at index 2, which was
        // originally user[3], row 5.
        int homeCompanyOffset = 0;
        for (int i = 0; i < aryList.size(); i++) {
            int position;
            if (aryList.get(i) == HOME_INDEX || aryList.get(i) == COMPANY_INDEX) {//home,company
                position = aryList.get(i);
                homeCompanyOffset++;
            } else {
                position = aryList.get(i) - i + homeCompanyOffset;
            }
            removeAddressAt(position);
        }

    }

    @Override
    public View.OnClickListener createDeleteClickListener(final SparseBooleanArray selected, final ActionMode mode) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAddressLoader.getInstance().removeCommonAddresses(
                        selected, homeAddress, companyAddress, userDefinedAddresses)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                deleteSelected(selected);
                                view.finishActionMode(mode);
                                DataStatistics.getInstance().commonAddressDelete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e != null) {
                                    Logger.e("CommonAddress Log", "CommonAddress Error: getDeleteBtnClickListener" + e.getMessage());
                                    for (StackTraceElement stack : e.getStackTrace()) {
                                        Logger.e("CommonAddress Log", "stack: " + stack.toString());
                                    }
                                }
                            }

                            @Override
                            public void onNext(Object o) {
                                ignoreResult((List<CommonAddressDatabaseBean>) o);
                            }

                            public void ignoreResult(List<CommonAddressDatabaseBean> results) {
                            }

                        });
            }
        };
    }

    @Override
    public View.OnClickListener createRenameClickListener(final SparseBooleanArray selected) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only user-defined rows can be renamed. A home or company selection gives a
                // negative key, and nothing happens.
                int key = MapUtils.firstCheckedKey(selected) - 2;
                if (key >= 0 && key < userDefinedAddresses.size()) {
                    final CommonAddressDatabaseBean bean = userDefinedAddresses.get(key);
                    if (bean != null) {
                        c_2.a_2 alertDialogBuilder = new c_2.a_2(fragment.getHostActivity());
                        final c_2 alertDialog = alertDialogBuilder
                                .c(android.R.attr.alertDialogIcon)
                                .a(ResourceUtils.getString2(R.string.common_address_edit_dialog_title))
                                .b(R.string.map_dialog_cancel, null)
                                .a(R.string.map_dialog_confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming with blank or whitespace-only text returns
                                        // without renaming.
                                        String input = editText.getText().toString().trim();
                                        if (input == null || input.length() <= 0) {
                                            return;
                                        }
                                        renameAddress(bean, input);
                                    }
                                })
                                .a();

                        LayoutInflater inflater = alertDialog.getLayoutInflater();
                        View view = inflater.inflate(R.layout.dialog_common_address_edit, null);
                        editText = (EditText) view.findViewById(R.id.et_common_address);
                        final String name = bean.getName();
                        // The current name is prefilled with the cursor placed at its end; a null
                        // name leaves the cursor where it is.
                        editText.setText(name);
                        if (name != null) {
                            editText.setSelection(name.length());
                        }
                        alertDialog.a(view);
                        alertDialog.show();

                        final Button button = alertDialog.a(DialogInterface.BUTTON_POSITIVE);
                        // Keeps the confirm button's enabled state in step with the trimmed input:
                        // whitespace-only text disables it.
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                String input = s.toString().trim();
                                if (input != null && input.length() > 0) {
                                    button.setEnabled(true);
                                } else {
                                    button.setEnabled(false);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        // Focus and the soft keyboard are requested 200 ms after the dialog is
                        // shown, on the thread that created this Handler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editText.requestFocus();
                                MapUtils.showSoftInput2(editText, fragment.getHostActivity());
                            }

                        }, 200);
                    }
                }
            }
        };
    }

    /**
     * Renames in storage and, when the loader emits a non-null list, rebuilds only the
     * user-defined group from it. Statistics are recorded on completion, and errors are only
     * logged.
     */
    private void renameAddress(CommonAddressDatabaseBean bean, String input) {

        CommonAddressLoader.getInstance().renameCommonAddress(bean, input)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        DataStatistics.getInstance().commonAddressRename();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            Logger.e("CommonAddress Log", "CommonAddress Error: renameCommonAddress" + e.getMessage());
                            for (StackTraceElement stack : e.getStackTrace()) {
                                Logger.e("CommonAddress Log", "stack: " + stack.toString());
                            }
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        onRenamed((List<CommonAddressDatabaseBean>) o);

                    }

                    public void onRenamed(List<CommonAddressDatabaseBean> results) {
                        if (results != null) {
                            reloadUserDefined(results);
                        }
                    }
                });
    }

    @Override
    public MzRecyclerView.i_2 getItemClickListener() {
        return new MzRecyclerView.i_2() {

            @Override
            public void a(RecyclerView recyclerView, View view, int position, long id) {
                if (position == HOME_INDEX) {
                    if (homeAddress != null) {
                        showAddressOnMap(homeAddress);
                    } else {
                        requestPickLocation(AddressType.HOME);
                    }
                } else if (position == COMPANY_INDEX) {
                    if (companyAddress != null) {
                        showAddressOnMap(companyAddress);
                    } else {
                        requestPickLocation(AddressType.COMPANY);
                    }
                } else {
                    CommonAddressDatabaseBean bean = userDefinedAddresses.get(position - 2);
                    showAddressOnMap(bean);
                }
            }
        };
    }

    /**
     * Acts only when the host activity is a PageNavigator. Otherwise pendingType keeps its old
     * value and no search opens.
     */
    private void requestPickLocation(AddressType type) {
        if (fragment != null && fragment.getHostActivity() instanceof UiCallbacks.PageNavigator) {
            pendingType = type;
            KeywordSearchFragment.launchForResult((UiCallbacks.PageNavigator) fragment.getHostActivity());
        }
    }

    /**
     * Rebuilds a PoiItem from the stored id, coordinates, name and address and opens the map page
     * with it in "result_common_address_poi". A null bean is ignored.
     */
    private void showAddressOnMap(CommonAddressDatabaseBean bean) {
        if (bean != null) {
            LatLonPoint latLonPoint = new LatLonPoint(bean.getLatitude(), bean.getLongitude());
            PoiItem poiItem = new PoiItem(bean.getPoi_id(), latLonPoint, bean.getName(), bean.getAddress());
            Bundle args = new Bundle();
            args.putString("result_map_show_type", "result_type_common_address");
            args.putParcelable("result_common_address_poi", poiItem);
            fragment.getNavigator().openPage("map_view_frag", true, false, false, args);
        }
    }
}
