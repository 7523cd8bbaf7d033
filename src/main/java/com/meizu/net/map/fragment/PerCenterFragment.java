/*
 * Builds the personal-center screen: a header with the account's nickname, a masked phone number
 * or e-mail and an avatar, three shortcut rows, and a list of feature rows whose descriptions come
 * from stored favorites, the current city and street, and the pedometer. createContentView wires
 * the views and click listeners, then fills the header through updateUserInfo. onResume rebuilds
 * the list through buildMenuItems so its counts stay current. Row clicks and the three shortcuts
 * end in MainMapActivity.handleMenuAction with an integer type code, while the header calls
 * startTasks and the settings menu item opens the settings page.
 */
package com.meizu.net.map.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.net.map.MainMapActivity;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.data.commonaddress.CommonAddressLoader;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.models.CenterItem;
import com.meizu.net.map.service.account.LoginHelper;
import com.meizu.net.map.service.account.FlymeAccountManager;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.SizeVariant;
import com.meizu.net.pedometerprovider.manager.PedometerManager;
import com.meizu.net.pedometerprovider.util.DeviceFeatureUtils;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must be a MainMapActivity, because switchMainTab and the click listener both
 * cast getHostActivity() to it.
 */
public class PerCenterFragment extends BaseMapFragment {
  com.meizu.net.map.adapter.PersonCenterAdapter adapter;
  /**
   * Assigned in createContentView; buildMenuItems calls getString on it, so building the list
   * before that would throw a NullPointerException.
   */
  private Context context;
  private ListView listView;
  private SimpleDraweeView avatarView;
  private View rootView3;
  private TextView nickNameView;
  private TextView userIdView;
  /**
   * 收藏夹数量
   */
  int favoriteCount = 0;

  /**
   * 步数
   */
  int stepCount = 0;

  public static BaseMapFragment newInstance() {
    Logger.log("PerCenterFragment", "OfflineMapFragment getInstance");
    return new PerCenterFragment();
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView3 = inflater.inflate(R.layout.per_center_gragment, container, false);
    // One listener serves the header and all three shortcut rows and dispatches on the clicked
    // view's id.
    final PerCenterClickListener listener = new PerCenterClickListener();
    context = MapApplication.getAppContext();
    avatarView = (SimpleDraweeView) rootView3.findViewById(R.id.person_icon);
    nickNameView = (TextView) rootView3.findViewById(R.id.nick_name);
    userIdView = (TextView) rootView3.findViewById(R.id.user_id);
    listView = (ListView) rootView3.findViewById(R.id.per_list);
    rootView3.findViewById(R.id.userlyoaut).setOnClickListener(listener);
    rootView3.findViewById(R.id.didi_item).setOnClickListener(listener);
    rootView3.findViewById(R.id.bus_item).setOnClickListener(listener);
    rootView3.findViewById(R.id.nav_item).setOnClickListener(listener);
    adapter = new com.meizu.net.map.adapter.PersonCenterAdapter(context, buildMenuItems());
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is rebuilt rather than read from the adapter, so a position indexes the order
        // buildMenuItems produces: position 0 is the AR row (type 2), and position 3 is the subway
        // row (type 1).
        List<CenterItem> menuItems = buildMenuItems();
        if (menuItems == null || menuItems.size() < 0) {
          return;
        }
        CenterItem item = menuItems.get(position);
        switchMainTab(item.getType());
      }
    });
    // Runs only after nickNameView and the other header views are assigned above, so the header is
    // filled on first display.
    updateUserInfo();
    return rootView3;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_per_center, menu);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebuilding on each resume picks up favorites, location and step changes made while the page
    // was hidden; adapter must already exist from createContentView.
    refreshAdapter();
  }

  private void refreshAdapter() {
    adapter.setItems(buildMenuItems());
    adapter.notifyDataSetChanged();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the settings item is consumed here; any other id returns whatever the base class
    // decides.
    boolean ret = true;
    if (item.getItemId() == R.id.item_settting) {
      getNavigator().openPage("settings_frag", true, true, false, null);
    } else {
      ret = super.onOptionsItemSelected(item);
    }
    return ret;
  }

  public void updateUserInfo() {
    // nickNameView is set only in createContentView, so a call made before the view exists returns
    // without touching any view.
    if (nickNameView == null) {
      return;
    }

    if (FlymeAccountManager.getInstance().isLoggedIn()) {
      String nickName = FlymeAccountManager.getInstance().getUserInfo().getNickname();
      nickNameView.setText(nickName);
      String phone = FlymeAccountManager.getInstance().getUserInfo().getPhone();
      String mail = FlymeAccountManager.getInstance().getUserInfo().getEmail();
      userIdView.setVisibility(View.VISIBLE);
      // A phone of 9 or more characters keeps its first three characters and everything from index
      // 7, e.g. 12345678901 becomes 123****8901; shorter phones show unmasked, and with no phone
      // the e-mail is shown instead.
      if (!TextUtils.isEmpty(phone)) {
        String newPhone = phone;
        if (phone.length() >= 9) {
          newPhone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        userIdView.setText(newPhone);
      } else {
        userIdView.setText(mail);
      }
      String imageUrl = FlymeAccountManager.getInstance().getHeadIcon();
      // Without a head icon URL the avatar keeps whatever image it already had.
      if (!TextUtils.isEmpty(imageUrl)) {
        String url = LoginHelper.applyImageSize(imageUrl, SizeVariant.ORIGINAL);
        avatarView.setImageURI(Uri.parse(url));

      }
      // The isStarted checks make start run only when the loader is stopped and stop run only when
      // it is running, tying the loader to the login state.
      if (!CommonAddressLoader.isStarted()) {
        CommonAddressLoader.getInstance().start();
      }
    } else {
      nickNameView.setText(R.string.setting_account_not_login);
      avatarView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.account_default));
      userIdView.setVisibility(View.GONE);
      if (CommonAddressLoader.isStarted()) {
        CommonAddressLoader.getInstance().stop();
      }
    }
  }

  /**
   * Rows come in a fixed order: AR, offline maps, favorites, subway, and the pedometer last when
   * present. Each call queries MapDataStore and possibly PedometerManager, and it runs on every
   * resume and every row click.
   */
  private List<CenterItem> buildMenuItems() {
    List<CenterItem> items = new ArrayList<>();
    CenterItem Arnavi = new CenterItem(
        2,
        R.drawable.percenter_ar,
        R.string.forcetouch_ar_navi,
        context.getString(R.string.per_des_ar));
    items.add(Arnavi);
    CenterItem offLineMap = new CenterItem(
        4, R.drawable.percenter_download,
        R.string.offline_map_title,
        context.getString(R.string.per_des_offline));
    items.add(offLineMap);

    MapDataStore smds = new MapDataStore();
    List<?> commonAddresses = smds.getValidCommonAddresses();
    // The favorites description is the per_des_fav format string filled with this count.
    favoriteCount = commonAddresses.size();
    String commontext = String
        .format(ResourceUtils.getString2(R.string.per_des_fav), favoriteCount);
    CenterItem commonAddress =
        new CenterItem(3, R.drawable.percenter_fav,
            R.string.favorite, commontext);
    items.add(commonAddress);

    //搜索地铁
    String cityCode;
    boolean subwayopen = false;
    String[] strs = ResourceUtils.getStringArray2(R.array.subwaylist_names);
    // Each subway city entry is split on '#' and its first field compared with the current city
    // code, e.g. "A#B" yields "A"; a null city code never matches, which keeps the no-subway text.
    for (String str : strs) {// 城市的每一项
      cityCode = str.split("#")[0];// 城市的码
      if (GlobalLocation.cityCode != null && GlobalLocation.cityCode.equals(cityCode)) {
        subwayopen = true;
        break;
      }
    }

    String den = context.getString(R.string.per_des_nosubway);
    if (subwayopen) {
      // With subway support, the description is the current street or, when no street is known, a
      // default prefix, followed by the module name.
      if (TextUtils.isEmpty(GlobalLocation.street)) {
        den = context.getString(R.string.subway_chakan) + context.getString(R.string.module_name);
      } else {
        den = GlobalLocation.street + context.getString(R.string.module_name);
      }
    }
    CenterItem subway = new CenterItem(
        1, R.drawable.percenter_subway,
        R.string.metro_map,
        den);
    items.add(subway);

    // The pedometer row appears only when the device supports the feature and the user is not a
    // guest.
    if (DeviceFeatureUtils.isSupported(context)) {
      if (!MapUtils.isGuestUser()) {
        stepCount = PedometerManager.getInstance(context).getStepCount();
        String stepcommentext = String
            .format(ResourceUtils.getString2(R.string.per_des_pedo), stepCount);
        CenterItem deometer = new CenterItem(5,
            R.drawable.percenter_pedo,
            R.string.pedo_step,
            stepcommentext);
        items.add(deometer);
      }
    }
    return items;
  }

  private void switchMainTab(int type) {
    MainMapActivity activity = (MainMapActivity) getHostActivity();
    activity.handleMenuAction(type);
  }

  @Override
  protected void setupActionBar(ActionBar actionbarHelper) {
    // Without setHasOptionsMenu(true), Android would not call onCreateOptionsMenu and the settings
    // item would never show.
    setHasOptionsMenu(true);
    configureActionBar(true, true, R.string.per_center);
    registry.setFinishCallback(this);
  }

  @Override
  protected String getPageName() {
    return "PerCenterPage";
  }

  class PerCenterClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      MainMapActivity activity = (MainMapActivity) getHostActivity();
      // The shortcuts pass fixed codes to handleMenuAction: the didi item 7, the bus item 6 and
      // the nav item 8.
      switch (view.getId()) {
        case R.id.userlyoaut:
          activity.startTasks();
          break;
        case R.id.didi_item:
          activity.handleMenuAction(7);
          break;
        case R.id.bus_item:
          activity.handleMenuAction(6);
          break;
        case R.id.nav_item:
          activity.handleMenuAction(8);
          break;
        default:
          break;
      }
    }
  }
}
