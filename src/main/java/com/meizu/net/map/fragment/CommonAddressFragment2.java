/*
 * Shows the user's common addresses in a recycler list and lets them add, rename and delete
 * entries through a multi-choice action mode. A CommonAddressPresenter built in onCreate supplies
 * the click listeners and the add, rename, delete and reload logic. The fragment implements
 * AddressActionCallback, and its methods onAddressesChanged, onAddressRemoved,
 * setLoginHeaderVisible, finishActionMode and showMessage pass results into the
 * CommonAddressAdapter or the views. The action-mode callbacks share the fields actionMode,
 * deleteItem, editItem, multiChoiceView, selectAllView and inEditMode, which are set in
 * onCreateActionMode and cleared in onDestroyActionMode. Addresses are reloaded on every resume,
 * and the presenter is released in onDestroy.
 */
package com.meizu.net.map.fragment;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.CommonAddressAdapter;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.city.AddressActionCallback;
import com.meizu.net.map.view.city.CommonAddressPresenter;
import com.meizu.net.map.view.city.CommonAddressView;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MultiChoiceView;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.TwoStateTextView;
import flyme.support.v7.widget.r;

import java.util.List;

public class CommonAddressFragment2 extends BaseMapFragment implements AddressActionCallback {
    private static final String TAG = CommonAddressFragment2.class.getSimpleName();

    private final int MODE_VIEW = 0;
    private final int MODE_SELECT = 1;
    /**
     * Row threshold checked against recyclerView.getCount() when the action mode starts: with 6 or
     * more rows a spacer footer view is created, and with 5 or fewer none is.
     */
    private final int MIN_COUNT_FOR_FOOTER = 6;

    private MzRecyclerView recyclerView;
    private CommonAddressAdapter adapter;
    private ImageButton addButton;
    private RelativeLayout unloginHeader;
    private TextView unloginButton;
    /**
     * True only between onCreateActionMode and onDestroyActionMode.
     */
    private boolean inEditMode = false;
    /**
     * actionMode, deleteItem and editItem are assigned when the action mode is created and set
     * back to null when it is destroyed. Outside the mode they are null.
     */
    private ActionMode actionMode;
    private MenuItem deleteItem;
    private MenuItem editItem;
    private CommonAddressView presenter;
    private MultiChoiceView multiChoiceView;
    private TwoStateTextView selectAllView;
    /**
     * Created only when the action mode starts with enough rows. onDestroyActionMode does not
     * reset it, so it keeps the last spacer that was built.
     */
    private View footerView;

    /**
     * Creates a new instance of CommonAddressFragment2.
     */
    public static BaseMapFragment newInstance(Bundle args) {
        BaseMapFragment fragment = new CommonAddressFragment2();
        // The bundle is stored in the inherited args field. createContentView later reads
        // "common_address_type" from it, and the field stays null for instances created without
        // this factory.
        fragment.args = args;
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "FavoritePage";
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        configureActionBar(true, false, R.string.common_address);//常用地址
        // Registers this fragment as the finish callback on the inherited registry.
        registry.setFinishCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before createContentView, which reads its login state and
        // listeners.
        presenter = new CommonAddressPresenter(this, this);
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's layout_* attributes are not
        // resolved against the container.
        View rootView = inflater.inflate(R.layout.fragment_common_address, null);
        recyclerView = (MzRecyclerView) rootView.findViewById(R.id.lv_address_list);
        addButton = (ImageButton) rootView.findViewById(R.id.btn_add_address);
        addButton.setBackground(com.meizu.common.util.b_2.a(MapApplication.getAppContext(),
                ResourceUtils.getColor2(R.color.map_theme_color)));
        unloginHeader = (RelativeLayout) rootView.findViewById(R.id.header_unlogin_common_address);
        unloginButton = (TextView) rootView.findViewById(R.id.tv_unlogin_btn);

        // Sets the layout manager, item animator, choice mode and multi-choice listener before the
        // adapter and click listeners are attached below.
        initRecyclerView();

        // The unlogin header is shown only when no account is logged in.
        if (!presenter.isLoggedIn()) {
            setLoginHeaderVisible(true);
        }

        // The adapter starts with no data. Its addresses arrive later through onAddressesChanged.
        adapter = new CommonAddressAdapter(null, getHostActivity(), presenter.getAddressClickListener());
        recyclerView.setAdapter(adapter);
        addButton.setOnClickListener(presenter.getAddClickListener());
        recyclerView.setOnItemClickListener(presenter.getItemClickListener());
        unloginButton.setOnClickListener(presenter.getLoginClickListener());

        // The dialogs appear only when args were supplied. Bundle.getInt returns 0 for a missing
        // key, so an absent type or any value other than 200 or 201 shows no dialog. Type 200
        // shows the common_address_no_home_dialog_title message, and 201 shows
        // common_address_no_company_dialog_title.
        if (null != args) {
            int addressType = args.getInt("common_address_type");
            if (200 == addressType) {
                new flyme.support.v7.app.c_2.a_2(getHostActivity())
                        .c(android.R.attr.alertDialogIcon)
                        .a(ResourceUtils.getString2(R.string.common_address_no_home_dialog_title))
                        .a(R.string.map_dialog_confirm, new DialogInterface.OnClickListener() {

                            // The confirm listener does nothing itself. The dialog only informs
                            // the user.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).a().show();
            } else if (201 == addressType) {
                new flyme.support.v7.app.c_2.a_2(getHostActivity())
                        .c(android.R.attr.alertDialogIcon)
                        .a(ResourceUtils.getString2(R.string.common_address_no_company_dialog_title))
                        .a(R.string.map_dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).a().show();
            }

        }

        return rootView;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        r itemAnimator =
                new r(recyclerView);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setChoiceMode(4);
        // Drag selection lets the user check several rows in one gesture while in multi-choice
        // mode.
        recyclerView.setEnableDragSelection(true);
        recyclerView.setMultiChoiceModeListener(new MzRecyclerView.g_2() {

            // Runs on each check change and recomputes the title and menu state from the current
            // checked count. With 0 checked, the title is common_address_select_address. With 3
            // checked, it is mz_action_bar_multi_choice_title formatted with 3. Delete is enabled
            // only for a single checked row whose position, as returned by
            // MapUtils.firstCheckedKey, is neither 0 nor 1. Edit is enabled whenever at least one
            // row is checked.
            @Override
            public void a(ActionMode mode,
                                                  int position, long id, boolean checked) {
                int count = recyclerView.getCheckedItemCount();
                String title =
                        getResources().getString(R.string.mz_action_bar_multi_choice_title,
                                count);
                if (count == 0) {
                    multiChoiceView.setTitle(ResourceUtils
                            .getString2(R.string.common_address_select_address));
                } else {
                    multiChoiceView.setTitle(title);
                }

                int selectCount = recyclerView.getCheckedItemCount();
                selectAllView.setSelectedCount(selectCount);

                if (1 == selectCount || deleteItem == null) {           //修改某地址条目屏蔽家和公司两个条目
                    int pos = MapUtils.firstCheckedKey(recyclerView
                            .getCheckedItemPositions());
                    if (pos == 0 || pos == 1) {
                        deleteItem.setEnabled(false);
                    } else {
                        deleteItem.setEnabled(true);
                    }
                } else {
                    deleteItem.setEnabled(false);
                }
                if (selectCount > 0 && deleteItem != null) {
                    editItem.setEnabled(true);
                } else {
                    editItem.setEnabled(false);
                }

            }

            @Override
            public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
                // Puts the adapter in edit mode, installs a MultiChoiceView as the mode's custom
                // view and inflates the edit menu. The callbacks above depend on multiChoiceView,
                // selectAllView, deleteItem and editItem being set here.
                adapter.setEditMode(true);
                multiChoiceView = new MultiChoiceView(getHostActivity());
                actionMode = mode;
                selectAllView = (TwoStateTextView) multiChoiceView.getSelectAllView();
                // The listener registered with index 0 ends the action mode, which in turn
                // triggers onDestroyActionMode.
                multiChoiceView.a(0,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mode.finish();
                            }
                        });

                // The select-all view's total is the adapter's address count, so the
                // selected-count display is measured against it.
                selectAllView.setTotalCount(adapter.getAddressCount());
                multiChoiceView.a(1,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggles selection. If fewer rows are checked than there are
                                // addresses, it calls recyclerView.f() and relabels the button
                                // unall_select. Otherwise it calls g(), relabels it all_select and
                                // zeroes count. Example: with 5 addresses and 2 checked, the f()
                                // branch runs and the title is formatted with 5.
                                int count = adapter.getAddressCount();
                                if (count != recyclerView
                                        .getCheckedItemCount()) {
                                    recyclerView.f();
                                    if (v instanceof TextView) {
                                        ((TextView) v).setText(ResourceUtils
                                                .getString2(R.string.unall_select));
                                    }
                                } else {
                                    recyclerView.g();
                                    if (v instanceof TextView) {
                                        ((TextView) v).setText(ResourceUtils
                                                .getString2(R.string.all_select));
                                    }
                                    count = 0;
                                }

                                String title = getResources()
                                        .getString(R.string.mz_action_bar_multi_choice_title,
                                                count);
                                int selectCount = recyclerView
                                        .getCheckedItemCount();
                                // The title is still chosen by the live checked count, so an empty
                                // selection shows the common_address_select_address prompt instead
                                // of a formatted zero.
                                if (selectCount == 0) {
                                    multiChoiceView.setTitle(ResourceUtils
                                            .getString2(R.string.common_address_select_address));
                                } else {
                                    multiChoiceView.setTitle(title);
                                }
                                selectAllView.setSelectedCount(recyclerView
                                        .getCheckedItemCount());
                                // Unlike the per-item callback, this path enables delete for any
                                // single checked row and does not test positions 0 and 1.
                                if (1 == selectCount || deleteItem == null) {//如果只选中一个条目或者删除条目为  空不屏蔽
                                    deleteItem.setEnabled(true);
                                } else {
                                    deleteItem.setEnabled(false);
                                }
                                if (selectCount > 0 && deleteItem != null) {
                                    editItem.setEnabled(true);
                                } else {
                                    editItem.setEnabled(false);
                                }
                            }
                        });
                mode.setCustomView(multiChoiceView);
                getHostActivity().getMenuInflater().inflate(
                        R.menu.menu_common_address_edit, menu);

                // These indexes depend on the item order in menu_common_address_edit: delete first
                // (any checked rows), rename second (one own row). Reordering the menu swaps the two.
                deleteItem = menu.getItem(1);
                editItem = menu.getItem(0);
                inEditMode = true;
                // The add button is hidden while selecting and shown again in onDestroyActionMode.
                if (addButton != null) {
                    addButton.setVisibility(View.INVISIBLE);
                }

                // Example: with 6 rows, a plain View is created whose minimum height is
                // common_address_list_foot_height.
                if (recyclerView != null && recyclerView.getCount() >= MIN_COUNT_FOR_FOOTER) {
                    footerView = new View(getHostActivity());
                    footerView.setMinimumHeight(ResourceUtils.getDimensionPixelSize2(R.dimen.common_address_list_foot_height));
                }

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode,
                                               MenuItem item) {
                int itemId = item.getItemId();
                // The checked positions are read once and passed on. Rename runs immediately
                // through the presenter's listener, invoked with a null view. Delete first asks
                // for confirmation through showDeleteDialog.
                SparseBooleanArray checkedPositions = recyclerView.getCheckedItemPositions();
                switch (itemId) {
                    case R.id.action_edit:
                        presenter.createRenameClickListener(checkedPositions)
                                .onClick(null);
                        break;
                    case R.id.action_delete:
                        showDeleteDialog(checkedPositions, mode);
                        break;
                    default:
                        break;
                }
                return true;

            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Undoes what onCreateActionMode set up and nulls the shared mode fields, so later
                // code sees that no selection is active.
                adapter.setEditMode(false);
                if (addButton != null) {
                    addButton.setVisibility(View.VISIBLE);
                }

                inEditMode = false;
                deleteItem = null;
                editItem = null;
                actionMode = null;
                if (recyclerView != null && footerView != null) {
                }
            }
        });
    }

    //删除对话框
    private void showDeleteDialog(final SparseBooleanArray checkedPositions, final ActionMode mode) {
        // The count stays 0 if the list view does not exist, and it is formatted into the delete
        // title. Example: 2 checked rows give common_address_delete_title formatted with 2.
        int count = 0;
        if (recyclerView != null) {
            count = recyclerView.getCheckedItemCount();
        }
        CharSequence title = String.format(ResourceUtils.getString2(R.string.common_address_delete_title),
                count);
        ColorStateList colorRed = ResourceUtils.getColorStateList2(R.color.mz_alert_showat_bottom_red);
        ColorStateList colorBlue = ResourceUtils.getColorStateList2(R.color.mz_alert_showat_bottom_blue);
        // Colors are matched to items by index: entry 0, the delete title, is red and entry 1,
        // cancel, is blue.
        ColorStateList[] colorStateLists = new ColorStateList[2];
        colorStateLists[0] = colorRed;
        colorStateLists[1] = colorBlue;
        CharSequence[] items = new CharSequence[2];
        items[0] = title;
        items[1] = ResourceUtils.getString2(R.string.cancel);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the first entry deletes. Choosing cancel at index 1 leaves the selection
                // and the action mode as they are.
                if(which ==0){
                    presenter.createDeleteClickListener(checkedPositions, mode)
                            .onClick(null);
                }
            }
        };
        DialogUtils.showBottomListDialog(getHostActivity(), items, colorStateLists,onClickListener);

    }

    @Override
    public void onAddressRemoved(int position) {
        // Lets the adapter update the row at the removed position without a full reload.
        adapter.resetAddress(position);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the addresses, so changes made on another screen show on return.
        if (null != presenter) {
            presenter.reloadAddresses();
        }
    }

    @Override
    public void prepareWorker(Bundle bundle) {
        super.prepareWorker(bundle);
        Logger.debug(TAG, TAG + " : onBackResult()");
        // Hands the returned bundle to the presenter after the superclass has processed it.
        presenter.restoreState(bundle);
    }

    @Override
    public void onAddressesChanged(CommonAddressDatabaseBean home,
                                   CommonAddressDatabaseBean company, List<CommonAddressDatabaseBean> adds) {
        // Updates that arrive before createContentView has built the adapter are dropped.
        if (null != adapter) {
            adapter.setFixedAddresses(home, company, adds);
        }
    }

    @Override
    public void setLoginHeaderVisible(boolean visible) {
        // The null check lets this be called before the content view is inflated, in which case it
        // has no effect.
        if (null != unloginHeader) {
            if (visible) {
                unloginHeader.setVisibility(View.VISIBLE);
            } else {
                unloginHeader.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finishActionMode(ActionMode mode) {
        // A null mode is ignored, so callers may pass the current actionMode even when no
        // selection is active.
        if (null != mode) {
            mode.finish();
        }
    }

    @Override
    public void showMessage(int resId) {
        // Shows the message for the given string resource in a dialog on the host activity.
        DialogUtils.showMessageDialog(getHostActivity(), resId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the superclass teardown, when the fragment is being
        // destroyed.
        presenter.release();
    }
}
