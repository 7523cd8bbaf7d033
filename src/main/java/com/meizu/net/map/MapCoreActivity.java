/*
 * Hosts the map app's pages as fragments in one container and keeps the map fragment as the bottom
 * page, hidden while other pages sit above it. Pages are opened by string tag through the openPage
 * overloads, which reach showFragment; that gets or builds the fragment in createFragment, commits
 * a transaction and pushes the tag onto the PageController stack. Back presses pop the
 * PageController stack and the fragment back stack together, and onBackStackChanged keeps
 * currentFragment matched to the top back-stack entry. A launch intent can open a page recorded in
 * pendingRoute, so that backing out of that page finishes the activity. A static instance count
 * decides when Fresco is set up and when shared services are released.
 */
package com.meizu.net.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.meizu.net.map.bottom.PageController;
import com.meizu.net.map.callback.MapPageCallback;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.carkit.CarKitManager;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.common.PendingRoute;
import com.meizu.net.map.crash.CrashHandler;
import com.meizu.net.map.crash.LogManager;
import com.meizu.net.map.host.MapHost;
import com.meizu.net.map.data.commonaddress.CommonAddressManager;
import com.meizu.net.map.fragment.AREditGroupFragment;
import com.meizu.net.map.fragment.ARFragment;
import com.meizu.net.map.fragment.ARGroupFragment;
import com.meizu.net.map.fragment.AllBusLineFragment;
import com.meizu.net.map.fragment.AroundMoreFragment;
import com.meizu.net.map.fragment.AroundSearchFragment;
import com.meizu.net.map.fragment.AroundSearchFragment2;
import com.meizu.net.map.fragment.BackPressFragment;
import com.meizu.net.map.fragment.BaseMapFragment;
import com.meizu.net.map.fragment.BusDetailFragment;
import com.meizu.net.map.fragment.BusRealRemindFragment;
import com.meizu.net.map.fragment.CommonAddressFragment2;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.fragment.NaviSearchFragment;
import com.meizu.net.map.fragment.OfflineMapFragment;
import com.meizu.net.map.fragment.PerCenterFragment;
import com.meizu.net.map.fragment.PictureViewFragment;
import com.meizu.net.map.fragment.PoiCouponDetailFragment;
import com.meizu.net.map.fragment.PoiDetailFragment;
import com.meizu.net.map.fragment.PoiHotelDetailFragment;
import com.meizu.net.map.fragment.SearchResultListFragment;
import com.meizu.net.map.fragment.SettingsFragment;
import com.meizu.net.map.fragment.SwitchCityFragment;
import com.meizu.net.map.fragment.WebViewFragment;
import com.meizu.net.map.service.geo.LocationClientProvider;
import com.meizu.net.map.utils.LocationPrefs;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapConstants;
import com.meizu.net.map.utils.ServiceHelper;
import com.meizu.net.routelibrary.callback.RouteMainFragment;
import subway.SubwayListFragment;
import subway.SubwayRouter;
import subway.SubwayWebFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapCoreActivity extends MapPlatformActivity implements FragmentManager.OnBackStackChangedListener, PageController.PageListener,
    MapHost {

  public static final String TAG2 = MapCoreActivity.class.getSimpleName();
  private FragmentManager fragmentManager;
  /**
   * Count of live instances across the process: raised in onPlatformCreate and lowered in
   * onDestroy. Fresco is initialized when it is zero or less, and shared services are released
   * when it drops back to zero.
   */
  private static int instanceCount = 0;
  /**
   * The page now on top. It is null before the first page is shown and after onDestroy, and it is
   * set by showFragment, onBackStackChanged and the back-press fallback.
   */
  protected BackPressFragment currentFragment;

  // The map fragment kept as the bottom page while other pages are shown above it.
  private RouteMainFragment mapFragment;
  /**
   * The page opened by the launching intent, kept until finishIfLaunchPage finishes the activity
   * from it.
   */
  private PendingRoute pendingRoute;
  /**
   * Groups of page indexes reported by onPagesRemoved, oldest first. Each group is popped all at
   * once on back when the top index equals the group's last value.
   */
  private List<int[]> mergeIndexes = new ArrayList<>();
  // The default handler that was installed before the crash handler.
  private static Thread.UncaughtExceptionHandler previousHandler;

  @Override
  protected void initComponents(Bundle savedInstanceState)
  {
    super.initComponents(savedInstanceState);
    // The listener is set before the first page opens, so that page removals reported by
    // PageController reach onPagesRemoved from the start.
    PageController.getInstance().setListener(this);
    // The map page opens first and off the back stack, so it becomes the bottom page; any page
    // from the intent then opens above it.
    openPage("map_view_frag", false, null);
    handleIntentAction();
  }

  // Opens the page requested by the launching intent and remembers it, so that backing out of it closes the activity.
  protected void handleIntentAction() {
    // Each branch pairs a PendingRoute type with the tag of the page it opened. Only types listed
    // in finishIfLaunchPage() can finish the activity, and only when the shown page's tag equals
    // that tag.
    if (getIntent() != null && getIntent().getAction() != null) {
      if (getIntent().getAction().equals("com.meizu.map.arnavi")) {
        showFragment("ar_frag", true);

        pendingRoute = new PendingRoute(48);
        pendingRoute.setTag("ar_frag");

      } else if (getIntent().getAction().equals("com.meizu.map.bus_detail")){
        openPage("bus_detail_frag", true, getIntent().getBundleExtra("bus_station_list"));

        pendingRoute = new PendingRoute(64);
        pendingRoute.setTag("bus_detail_frag");

      } else if (getIntent().getAction().equals("com.meizu.map.argroup")) {
        showFragment("ar_group_frag", true);

        pendingRoute = new PendingRoute(80);
        pendingRoute.setTag("ar_group_frag");
      } else if (getIntent().getAction().equals("com.meizu.map.mapView")){
            // Opens only the map page and records no pendingRoute, so back presses follow the
            // normal path.
            openPage("map_view_frag", false, null);
      }else if (getIntent().getAction().equals("com.meizu.map.route")) {
        Bundle bundle = getIntent().getBundleExtra("route_info_bundle");
        openPage("map_view_frag", true, bundle);

        pendingRoute = new PendingRoute(96);
        pendingRoute.setTag("map_view_frag");
      } else if (getIntent().getAction().equals("com.meizu.map.metro")) {
        // SubwayRouter opens the subway page itself. The tag it returns is what
        // finishIfLaunchPage() compares the shown page against.
        String tag = openSubwayPage();

        pendingRoute = new PendingRoute(16);
        pendingRoute.setTag(tag);
      }
    }
  }

  private  String openSubwayPage() {
    String tag = SubwayRouter.route(this, this, GlobalLocation.cityCode, GlobalLocation.getLatLngString());
    return tag;
  }
  /**
   * Finishes the activity when the page on top is the launch page, and returns true so that
   * onBackPressed stops. For example, after a "com.meizu.map.bus_detail" launch, pendingRoute has
   * type 64 and tag "bus_detail_frag"; back pressed on that page finishes the activity. It needs
   * currentFragment to be non-null, which onBackPressed checks before calling it.
   */
  private boolean finishIfLaunchPage() {
    switch (pendingRoute.getType()) {
      case 16:
      case 32:
      case 48:
      case 64:
      case 80:
        if(TextUtils.equals(currentFragment.getTag(), pendingRoute.getTag())) {
          finish();
          pendingRoute = null;
          return true;
        }
        break;
      case 96:
        // The route page only closes the activity when the map fragment is not showing a route.
        if(TextUtils.equals(currentFragment.getTag(), pendingRoute.getTag()) && currentFragment instanceof RouteMainFragment
            && !((RouteMainFragment) currentFragment).isRouteShowing()) {
          finish();
          pendingRoute = null;
          return true;
        }
        break;
      default:
        break;
    }
    return false;
  }

  /**
   * Runs the platform's default back handling and skips the page-aware logic below.
   */
  public void superBackPressed() {
    super.onBackPressed();
  }
  @Override
  public void onBackPressed()
  {
    // With no page shown yet there is nothing to pop, so the platform default applies.
    if(currentFragment == null) {
      super.onBackPressed();
    } else {
      int backStackCount = fragmentManager.getBackStackEntryCount();
      // The launch-page check runs only with zero or one back-stack entries, that is when the
      // launch page sits directly on the map or is the map.
      if (backStackCount == 0 || backStackCount == 1) {
        if (pendingRoute != null && finishIfLaunchPage()) {
          return;
        }
      }
      // The page gets the first chance to handle back; a true result from onBackPressed2 means it
      // consumed the press.
      if (!currentFragment.onBackPressed2()) {
        if(currentFragment instanceof  RouteMainFragment) {
            // A map page at the root has nothing beneath it, so the activity finishes; with
            // entries left, the default pops one.
            if(backStackCount == 0) {
              finish();
            } else {
              super.onBackPressed();
            }
        } else {
          // The PageController pop mirrors the fragment pop, which keeps both stacks at the same
          // depth.
          PageController.getInstance().pop();

          // Nothing left to pop: fall back to the map fragment.
          if(!fragmentManager.popBackStackImmediate()) {
            currentFragment = mapFragment;
            replaceFragment(mapFragment, "map_view_frag");
          } else if(mergeIndexes != null && mergeIndexes.size() > 0){
            int popSize = PageController.getInstance().getTopIndex();
            int[] shouldMergeIndexs = mergeIndexes.get(0);
            Logger.info(TAG2+PageController.TAG, "onBackPressed="+popSize+",shouldMergeIndexs="+shouldMergeIndexs[shouldMergeIndexs.length-1]);
            while (popSize == shouldMergeIndexs[shouldMergeIndexs.length-1]) {
              for(int i = 0; i < shouldMergeIndexs.length; i++) {
                PageController.getInstance().pop();
                // If the back stack runs out partway through a group, the map page is restored as
                // the bottom page.
                if(!fragmentManager.popBackStackImmediate()) {
                  currentFragment = mapFragment;
                  replaceFragment(mapFragment, "map_view_frag");
                }
              }
              mergeIndexes.remove(0);
              if(mergeIndexes.size() > 0) {
                shouldMergeIndexs = mergeIndexes.get(0);
                popSize = PageController.getInstance().getTopIndex();
              } else {
                break;
              }
            }
          }
        }
      }
    }
  }

  @Override
  protected void onPlatformCreate() {
    // Runs during the base class's onCreate. The fragment manager and the back-stack listener are
    // set up here only when registered is true.
    super.onPlatformCreate();
    Logger.debug(TAG2, "oncreate coreeee");
    if(registered) {
      initSdk();
      fragmentManager = v();
      fragmentManager.addOnBackStackChangedListener(this);
    }

    // Only the first live instance initializes Fresco; releaseServices shuts it down when the last
    // instance is destroyed.
    if (instanceCount <= 0) {
      initFresco();
    }
    ++instanceCount;
  }

  protected void initFresco() {
    initFresco(getApplicationContext());
  }

  /** The image pipeline's one set of settings, also used by the AR page when it starts first. */
  static void initFresco(Context context) {
    Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
        .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Runs initSdk again for the new intent. The checks inside initSdk stop the crash handler from
    // being saved as its own previous handler and stop the log manager from being started twice.
    initSdk();
  }

  /**
   * init crash and log manager and set default uncaught exception handler
     */

  protected void initSdk() {
    CrashHandler.getInstance().attach(this);
    LogManager.setCrashHandler(CrashHandler.getInstance());
    // The earlier handler is kept only when it is not CrashHandler already. Otherwise a repeated
    // call would overwrite it with CrashHandler, and refresh would have nothing else to restore.
    Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
    if (current != CrashHandler.getInstance()) {
      previousHandler = current;
    }
    Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

    com.a.a.a_2.a(this);
    if(!LogManager.isStarted()) {
      LogManager.start();
    }
  }

  /**
   * Undoes initSdk: it stops the log manager and puts the earlier handler back, but only if
   * CrashHandler is still the default, so a handler installed later is left in place.
   */
  private void refresh() {
    LogManager.stop();
    if (Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.getInstance()) {
      Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }
  }



  @Override protected void onDestroy()
  {
    if(registered) {
      LocationPrefs.saveLocation();
      refresh();
    }

    // Page history is reset here, and the fragment references are dropped so a destroyed instance
    // holds no fragments.
    PageController.getInstance().reset();

    currentFragment = null;
    mapFragment = null;
    --instanceCount;
    if(instanceCount == 0) {
      releaseServices();
    }
    super.onDestroy();
  }

  /**
   * Releases process-wide singletons and shuts down Fresco. onDestroy calls it only when the last
   * live instance goes.
   */
  private void releaseServices() {
    if (ServiceHelper.hasInstance()) {
      ServiceHelper.getInstance().with(getApplicationContext()).release();
    }
    if (CommonAddressManager.getInstance() != null) {
      CommonAddressManager.getInstance().release();
    }
    AroundSearchFragment.releaseHelper();
    LocationClientProvider.release();
    CarKitManager.getInstance(getApplicationContext()).clearListeners();

    Fresco.shutDown();
  }

  public void showFragment(String tag, boolean addToStack)
  {
    // Uses the defaults: no clearing of the stack, no target and no arguments.
    openPage(tag, addToStack, false, false, null);
  }

  @Override public void openPage(String tag, boolean addToStack, Bundle args)
  {
    openPage(tag, addToStack, false, false, args);
  }

  @Override public void openPage(String tag, boolean addToStack, boolean attachTarget)
  {
    openPage(tag, addToStack, false, attachTarget, null);
  }

  @Override public void openPage(String tag, boolean addToStack, boolean attachTarget, Bundle args)
  {
    openPage(tag, addToStack, false, attachTarget, args);
  }

  @Override public void openPage(String tag, boolean addToStack, boolean clearStack, boolean attachTarget, Bundle args)
  {
    showFragment(tag, addToStack, clearStack, attachTarget, args, false);
  }

  /**
   * Shows the page for a tag. With addRootToStack set and a map fragment, it replaces everything
   * and makes the map page the single PageController entry. Otherwise it adds or reveals the page,
   * hides or detaches the previous page, and records the page on both stacks.
   */
  public void showFragment(String tag, boolean addToStack, boolean clearStack, boolean attachTarget, Bundle initialArgs, boolean addRootToStack)
  {
    BackPressFragment fragment = obtainFragment(tag, initialArgs, attachTarget);
    if(addRootToStack && fragment instanceof RouteMainFragment) {
      final String backStateName = tag;
      FragmentTransaction ft2 = fragmentManager.beginTransaction();
      if(currentFragment != null) {
        ft2.remove(currentFragment);
      }
      if(clearStack) {
        int backStackCount = fragmentManager.getBackStackEntryCount();
        // The listener is removed while popping, so that onBackStackChanged does not reassign
        // currentFragment for each intermediate pop.
        fragmentManager.removeOnBackStackChangedListener(this);
        for (int i = 0; i < backStackCount; i++) {
          fragmentManager.popBackStackImmediate();
        }
        fragmentManager.addOnBackStackChangedListener(this);
      }
      ft2.add(R.id.fragment_container, fragment, backStateName);
      ft2.commit();
      PageController.getInstance().clear();
      PageController.getInstance().push(tag);
      currentFragment = fragment;
      return;
    }

    // The requested page, for example the reused map fragment, is already on top, so no
    // transaction is needed.
    if (currentFragment == fragment) {
      currentFragment = fragment;
      return;
    }

    final String backStateName = tag; // Name that appears in the back stack.
    final FragmentTransaction ft = fragmentManager.beginTransaction();


      if(fragment instanceof RouteMainFragment) { // map view fragment
        if(currentFragment == null) { // add map view fragment initially
          if(!fragment.isAdded()) {
            ft.add(R.id.fragment_container, fragment, backStateName);
          } else {
            ft.show(fragment);
          }
          // The map's PageController entry carries a mode suffix, "map_view_frag_" plus the mode;
          // getCurrentMapPage strips it to find the fragment.
          PageController.getInstance().push(backStateName + "_" + MapConstants.MapMode.NORMAL);
        } else { // show map view fragment later
          if (clearStack) {
            int backStackCount = fragmentManager.getBackStackEntryCount();
            fragmentManager.removeOnBackStackChangedListener(this);
            for (int i = 0; i < backStackCount; i++) {
              fragmentManager.popBackStackImmediate();
            }
            fragmentManager.addOnBackStackChangedListener(this);

            // Returning to the map with clearStack empties the page history and resets the map to
            // NORMAL mode.
            PageController.getInstance().clear();
            ((RouteMainFragment)fragment).setMode(MapConstants.MapMode.NORMAL, false);
          }

          ft.show(fragment);

          // When the stack is being cleared, the map gets no back-stack entry, so it becomes the
          // root again.
          if (!clearStack && ft.isAddToBackStackAllowed())
            ft.addToBackStack(backStateName);
        }
      } else { // other fragments
        // Attach or add the fragment and add the transaction to the back stack
        if (fragment.isDetached())
          ft.attach(fragment);
        else
          ft.add(R.id.fragment_container, fragment, backStateName);

        if (ft.isAddToBackStackAllowed())
          ft.addToBackStack(backStateName);
      }

      // Earlier non-map pages are detached: their views go, but the fragment stays. The map is
      // only hidden, so its state survives, and it is remembered as mapFragment.
      if(currentFragment != null && !(currentFragment instanceof RouteMainFragment)) {
          ft.detach(currentFragment);
      } else if (currentFragment != null && currentFragment instanceof RouteMainFragment){
          ft.hide(currentFragment);
          mapFragment = (RouteMainFragment)currentFragment;
      }

    ft.commit();
    setCurrentFragment(fragment);

    // The plain "map_view_frag" tag is not pushed here; the map's entry comes from the push with
    // the mode suffix.
    if(!tag.equals("map_view_frag"))
      PageController.getInstance().push(backStateName);
  }

  public MapPageCallback getCurrentMapPage()
  {
    if(PageController.getInstance().peek() == null)
      return null;

    BaseMapFragment f;
    String name = PageController.getInstance().peek().getName();
    if(name != null && name.startsWith("map_view_frag_"))
      name = "map_view_frag";
    f = (BaseMapFragment) fragmentManager.findFragmentByTag(name);

    return f;
  }

  private void setCurrentFragment(BackPressFragment fragment) {
    currentFragment = fragment;
  }

  private BackPressFragment obtainFragment(String tag, Bundle initialArgs, boolean attachTarget)
  {
    BackPressFragment fragment = createFragment(tag, initialArgs);
    if (attachTarget) {
      // Passes the current page and 0 to the new page's attachTarget.
      fragment.attachTarget(currentFragment, 0);
    }
    return fragment;
  }

  protected BackPressFragment createFragment(String tag, Bundle args) {
    // A fragment already registered under the tag is reused only if it is a RouteMainFragment,
    // which also becomes mapFragment; any other match falls through and a new page is created.
    // Unknown tags give null.
    Fragment fragment = fragmentManager.findFragmentByTag(tag);

    BaseMapFragment mapCallbackFragment = null;

    if (fragment != null) {
      mapCallbackFragment = (BaseMapFragment)fragment;

      // Only the map fragment is reused; other pages are created anew.
      if(fragment instanceof RouteMainFragment) {
        mapFragment = ((RouteMainFragment) mapCallbackFragment);
        return mapCallbackFragment;
      }
    }


    if("ar_frag".equals(tag)) {
      mapCallbackFragment = ARFragment.newInstance(args);
    } else if("ar_group_frag".equals(tag)) {
      mapCallbackFragment = ARGroupFragment.newInstance(args);
    }else if("bus_detail_frag".equals(tag)) {
      mapCallbackFragment = BusDetailFragment.newInstance(args);
    }else if("keyword_search_frag".equals(tag)) {
      mapCallbackFragment = KeywordSearchFragment.openMapResult(args);
    }else if("around_search_frag".equals(tag)) {
      mapCallbackFragment = AroundSearchFragment2.openMapResult(args);
    }else if("more_type_search_frag".equals(tag)) {
      mapCallbackFragment = AroundMoreFragment.openMapResult(args);
    }else if("map_view_frag".equals(tag)) {
      // The map fragment is built once; args apply only on that first creation.
      if(mapFragment == null) {
        mapFragment = RouteMainFragment.newInstance(args);
      }
      mapCallbackFragment = mapFragment;
    }else if("ar_edit_frag".equals(tag)) {
      mapCallbackFragment = AREditGroupFragment.newInstance(args);
    }else if("bus_real_remind_frag".equals(tag)) {
      mapCallbackFragment = BusRealRemindFragment.newInstance(args);
    }else if("settings_frag".equals(tag)) {
      mapCallbackFragment = SettingsFragment.newInstance(args);
    }else if("switch_city_frag".equals(tag)) {
      mapCallbackFragment = SwitchCityFragment.newInstance(args);
    }else if("common_address_frag".equals(tag)) {
      mapCallbackFragment = CommonAddressFragment2.newInstance(args);
    }else if("picture_view_frag".equals(tag)) {
      mapCallbackFragment = PictureViewFragment.newInstance(args);
    }else if("offline_map_frag".equals(tag)) {
      mapCallbackFragment = OfflineMapFragment.newInstance(args);
    }else if("poi_detail_frag".equals(tag)) {
      mapCallbackFragment = PoiDetailFragment.newInstance(args);
    }else if("search_result_list_frag".equals(tag)) {
      mapCallbackFragment = SearchResultListFragment.newInstance(args);
    }else if("route_frag".equals(tag)) {
      // Builds a separate RouteMainFragment from mapFragment, unless one is already registered
      // under "route_frag", which the check above reuses.
      mapCallbackFragment = RouteMainFragment.newInstance(args);
    }else if("subway_city_list_frag".equals(tag)) {
      mapCallbackFragment = SubwayListFragment.newInstance(args);
    }else if ("subway_web_frag".equals(tag)) {
      mapCallbackFragment = SubwayWebFragment.newInstance2(args);
    }else if ("nav_search_frag".equals(tag)) {
      mapCallbackFragment = NaviSearchFragment.newInstance(args);
    }else if ("all_bus_line_frag".equals(tag)){
      mapCallbackFragment = AllBusLineFragment.newInstance(args);
    }else if ("poi_coupon_detail_frag".equals(tag)){
      mapCallbackFragment = PoiCouponDetailFragment.newInstance(args);
    }else if ("poi_hotel_detail_frag".equals(tag)){
      mapCallbackFragment = PoiHotelDetailFragment.newInstance(args);
    }else if ("web_view_frag".equals(tag)){
      mapCallbackFragment = WebViewFragment.newInstance(args);
    }else if ("per_center_frag".equals(tag)){
      mapCallbackFragment = PerCenterFragment.newInstance();
    }else {
      mapCallbackFragment = null;
    }
    return mapCallbackFragment;
  }

  @Override public void onBackStackChanged()
  {
    int count = fragmentManager.getBackStackEntryCount();
    Logger.debug(TAG2, "onBackStackChanged() backStack count =" + count);
    if (0 == count) {
      setCurrentFragment(mapFragment);
    } else {
      FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(count - 1);
      setCurrentFragment((BackPressFragment) fragmentManager.findFragmentByTag(backEntry.getName()));
    }
  }

  private void replaceFragment(BackPressFragment fragment, String tag) {
    final FragmentTransaction ft = fragmentManager.beginTransaction();
    // Clears the map's initial arguments before it is shown again as the fallback page.
    fragment.setInitialArgs(null);
    if (!fragment.isAdded()) {
      ft.add(R.id.fragment_container, fragment, tag);
    } else if (fragment.isDetached()) {
      ft.attach(fragment);
    } else if (fragment.isHidden()) {
      ft.show(fragment);
    } else {
      ft.show(fragment);
    }
    if (ft.isAddToBackStackAllowed()) {
      ft.addToBackStack(tag);
    }
    ft.commit();
  }

  @Override
  public void onPagesRemoved(int[] indexs, boolean newPage) {
    if(newPage) {
      mergeIndexes.clear();
    }
    Logger.info(TAG2+PageController.TAG, "indexs == "+ Arrays.toString(indexs));
    mergeIndexes.add(indexs);
  }

  @Override
  public void onStackChanged() {

  }
}
