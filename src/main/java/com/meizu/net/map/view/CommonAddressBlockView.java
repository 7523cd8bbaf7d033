/*
 * Shows the home and company entries plus a "more" entry for other saved addresses, and handles
 * what each tap does. Taps record in addressType which slot is being chosen, then either report
 * the inherited homeBean or companyBean through callback or open the keyword-search picker.
 * saveCommonAddress later reads addressType to tag the picked PoiItem, stores it through
 * CommonAddressLoader and reloads that slot. The edit dialog removes a slot, deletes it or makes a
 * launcher shortcut for it. setHomeAddress, setCompanyAddress and updateMoreVisibility only redraw
 * the rows from the data they are given.
 */
package com.meizu.net.map.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.data.commonaddress.CommonAddressLoader;
import com.meizu.net.map.data.network.ScoreManager;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.ScoreStore;
import com.meizu.net.map.utils.ShortcutIntents;
import com.meizu.net.pedometerprovider.util.EventTracker;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 常用地址View
 */
public class CommonAddressBlockView extends BaseCommonAddressView {

	private TextView homeTitle;
	private TextView homeAddress;
	private TextView homeSingleTitle;
	private View homeEditArea;
	private TextView companyTitle;
	private TextView companyAddress;
	private TextView companySingleTitle;
	private View companyEditArea;

	private ViewGroup homeLayout;
	private ViewGroup companyLayout;

	private RelativeLayout moreLayout;// 更多地址
	private View dividerLine;
	/**
	 * Set from outside through setmTagType and used only to choose the statistics label sent for
	 * the more-entry tap and for shortcut creation.
	 */
	private TagType tagType = TagType.NONE;
	/**
	 * Which slot the next saveCommonAddress call fills. A home or company tap and the
	 * start*Selection methods write it, and saving leaves it as it is.
	 */
	private AddressType addressType = AddressType.NONE;

	private Context context;
	private Activity activity;

	/**
	 * Loaded in initViews. A saved name equal to this text is treated as having no real name, so
	 * its address is shown instead.
	 */
	private String pointOnMapText = "";//过滤掉标记为非名称的情况

	private enum AddressType {
		HOME, COMPANY, USER_DEFINE, NONE,
	}

	public enum TagType {
		NONE, ROUTE, NAVI
	}

	public CommonAddressBlockView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public CommonAddressBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CommonAddressBlockView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Inflates the block layout, adds it to this view, looks up each row view and wires the click
	 * handlers. All three constructors call it after storing context, which the inflater lookup
	 * needs.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.view_common_address_block, null);
		addView(root);

		homeLayout = (ViewGroup) root.findViewById(R.id.layout_home);
		companyLayout = (ViewGroup) root.findViewById(R.id.layout_company);

		homeTitle = (TextView) root.findViewById(R.id.home_title);
		homeAddress = (TextView) root.findViewById(R.id.home_address);
		homeSingleTitle = (TextView) root.findViewById(R.id.home_single_title);
		homeEditArea = (View)root.findViewById(R.id.home_edit_click_area);
		companyTitle = (TextView) root.findViewById(R.id.company_title);
		companyAddress = (TextView) root.findViewById(R.id.company_address);
		companySingleTitle = (TextView) root.findViewById(R.id.company_single_title);
		companyEditArea = (View)root.findViewById(R.id.company_edit_click_area);
		dividerLine = root.findViewById(R.id.line_common_address);
		moreLayout = (RelativeLayout) root
				.findViewById(R.id.layout_more_common_address);
		setClickListeners();

		pointOnMapText = ResourceUtils.getString2(R.string.common_address_point_on_map);
	}

	private void setClickListeners() {
		homeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recorded first so that a picker result arriving later is saved as the home
				// address.
				addressType = AddressType.HOME;
				if (callback != null) {
					callback.onCommonAddressSelected(homeBean);
				}
				// With no home saved, the tap also opens the picker. The callback above still runs
				// first and receives null.
				if(homeBean == null){
					startHomeSelection();
				}
				if(v != null)
				{
					// Hides the pressed background drawable once the tap is handled.
					Drawable drawable = v.getBackground();
			        if(drawable != null)
			        {
			        	drawable.setVisible(false, false);
			        }  
				}
			}
		});
		companyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as the home row, but it reports through onCommonAddressEdited.
				addressType = AddressType.COMPANY;
				if (callback != null) {
					callback.onCommonAddressEdited(companyBean);
				}
				if(companyBean == null){
					startCompanySelection();
				}	
				if(v != null)
				{
					Drawable drawable = v.getBackground();
			        if(drawable != null)
			        {
			        	drawable.setVisible(false, false);
			        }  
				}

			}
		});
		moreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag type picks the statistics label; NONE sends an empty label.
				String title = "";
				switch(tagType)
				{
				case ROUTE:
					title = "route_check_more";
					break;
				case NAVI:
					title = "navi_check_more";
					break;
				default:
					title = "";
					break;
				}
				DataStatistics.getInstance().commonAddressCheckmore(title);
				if (addressList != null && addressList.size() > 0) {
					// One label per saved address, in the same order as addressList, so the index
					// the dialog reports maps straight back to an entry.
					String[] strArray = new String[addressList.size()];
					for (int i = 0; i < addressList.size(); i++) {
						String name = addressList.get(i).getName();
						// A name that is empty or equal to this fixed text is replaced by the
						// address when one exists. For example, an empty name with address "5 Main
						// St" is listed as "5 Main St". Names must be non-null here.
						if(name.equals("地图上的点") || name.equals("")){
							String address = addressList.get(i).getAddress();
							if(address != null && address.length() > 0){
								strArray[i] = address;
							}else{
								strArray[i] = name;
							}
						}
					else{
						strArray[i] = name;
					}
				}
				flyme.support.v7.app.c_2 alertDlg = new flyme.support.v7.app.c_2.a_2(context,
						R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_MzButtonBarVertical)
						.a(ResourceUtils.getString2(R.string.common_address_more_address))
						.a(strArray, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The size check guards against addressList having changed since
								// the labels were built.
								if (callback != null && addressList != null
										&& addressList.size() > which) {
									callback.onCommonAddressAdded(addressList
											.get(which));
								}
							}
						}).a();
				alertDlg.show();
			}
			if(v != null)
			{
				Drawable drawable = v.getBackground();
		        if(drawable != null)
		        {
		        	drawable.setVisible(false, false);
		        }  
			}
		}
	});
		homeEditArea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The edit areas are visible only while that slot has a saved address (see
				// resolveAddressName).
				showEditDialog(true);				
			}
		});
		companyEditArea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEditDialog(false);				
			}
		});
	}

	/**
	 * Offers the items of R.array.edit_common_address for the home slot (isHome) or the company
	 * slot. The switch below relies on that array's order: 0 reports removal and reopens the
	 * picker, 1 deletes through CommonAddressLoader, and 2 creates a launcher shortcut.
	 */
	private void showEditDialog(final boolean isHome){
		flyme.support.v7.app.c_2.a_2 alertDialog = new flyme.support.v7.app.c_2.a_2(
				context,
				R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_MzButtonBarVertical)
				.a(ResourceUtils.getStringArray2(R.array.edit_common_address), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0:
							if(isHome){
								if(callback != null){
									callback.onCommonAddressRemoved(homeBean);
								}
								startHomeSelection();
							}else{
								if(callback != null){
									callback.onCommonAddressRemoved(companyBean);
								}
								startCompanySelection();
							}
							break;
						case 1:
							CommonAddressDatabaseBean bean = null;
							if (isHome) {
								bean = homeBean;
							} else {
								bean = companyBean;
							}
							// The delete runs on a new thread and its result arrives on the main
							// thread, so the reload in onCompleted can touch views.
							CommonAddressLoader.getInstance()
									.removeCommonAddress(bean)
									.subscribeOn(Schedulers.newThread())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Subscriber() {

										@Override
										public void onCompleted() {
											if (isHome) {
												loadHomeAddress();
											} else {
												loadCompanyAddress();
											}
										}

										@Override
										public void onError(Throwable e) {
											// Errors are only logged, first the message and then
											// each stack frame; the row is left unchanged.
											if (e != null) {
												Logger.e(
														"CommonAddress Log",
														"CommonAddress Error: removeCommonAddress"
																+ e.getMessage());
												StackTraceElement[] stack = e
														.getStackTrace();
												int len = stack.length;
												for (int i = 0; i < len; i++) {
													Logger.e(
															"CommonAddress Log",
															"stack: "
																	+ stack[i]
																			.toString());
												}
											}
										}

										@Override
										public void onNext(Object o) {

										}
									});
							break;
						case 2:
							String versionName = "";
							switch(tagType)
							{
							case ROUTE:
								versionName = "com_add_shortcut_route";
								break;
							case NAVI:
								versionName = "com_add_shortcut_navi";							
								break;
							default:
								versionName = "";
								break;
							}
							// The score prompt needs an Activity, so it is skipped until
							// setActivity has been called.
							if(activity != null){
								ScoreManager.getInstance().showScore(activity, ScoreStore.CODE_1003);
							}
							
							Intent shortcutIntent = null;
							if(isHome){
								shortcutIntent = ShortcutIntents.createHomeShortcutIntent(context);
								DataStatistics.getInstance().commonAddressAddHomeShortcut(versionName);
							}else{
								shortcutIntent = ShortcutIntents.createCompanyShortcutIntent(context);
								DataStatistics.getInstance().commonAddressAddCompanyShortcut(versionName);
							}
							// The shortcut is delivered as a broadcast built by ShortcutIntents.
							// The shortcut_toast_text message and a create_shortcut event follow.
							context.sendBroadcast(shortcutIntent);

							com.meizu.common.widget.c_2.a(context,
									ResourceUtils
											.getString2(R.string.shortcut_toast_text),
									Toast.LENGTH_SHORT).show();
							
							EventTracker.onEvent("create_shortcut");
							break;
						default:
							break;
						}
					}
				});
		if(isHome){
			alertDialog.a(ResourceUtils.getString2(R.string.common_address_home));
		}else{
			alertDialog.a(ResourceUtils.getString2(R.string.common_address_company));
		}
		alertDialog.a();
		alertDialog.b();
	}
	
	/**
	 * Returns the text for one row and toggles its edit area. A saved address shows its name,
	 * falling back to its address when the name is empty or equals the map-point text. No saved
	 * address gives the set-home or set-company prompt and hides the edit area. For example, a
	 * bean whose name is the map-point text and whose address is "Park Rd" yields "Park Rd".
	 */
	private String resolveAddressName(CommonAddressDatabaseBean addressBean, View editArea, boolean isHome){
		String addressName = "";
		if (addressBean != null) {
			addressName = addressBean.getName();
			String addressAddress = addressBean.getAddress();
			if(TextUtils.isEmpty(addressName) || addressName.equals(pointOnMapText)){
				addressName = addressAddress;
			}
			editArea.setVisibility(View.VISIBLE);
		} else {
			if(isHome){
				addressName = ResourceUtils.getString2(R.string.common_address_set_home);
			}else{
				addressName = ResourceUtils.getString2(R.string.common_address_set_company);
			}
			editArea.setVisibility(View.GONE);
		}
		return addressName;
	}
	
	@Override
	public void setHomeAddress(CommonAddressDatabaseBean addressBean) {
		String addressName = resolveAddressName(addressBean, homeEditArea, true);
		updateAddressViews(addressName, homeTitle, homeAddress, homeSingleTitle);
	}

	@Override
	public void setCompanyAddress(CommonAddressDatabaseBean addressBean) {
		String addressName = resolveAddressName(addressBean, companyEditArea, false);
		updateAddressViews(addressName, companyTitle,
				companyAddress, companySingleTitle);
	}
	
	/**
	 * An empty name, which is possible when a saved bean has neither name nor address, shows only
	 * the single-line title. Otherwise the title and the address text are shown together.
	 */
	private void updateAddressViews(String addressName,TextView addressTitle, TextView addressTextView, TextView singleTitle){
		if (TextUtils.isEmpty(addressName)) {
			singleTitle.setVisibility(View.VISIBLE);
			addressTitle.setVisibility(View.GONE);
			addressTextView.setVisibility(View.GONE);
		} else {
			addressTextView.setText(addressName);
			addressTitle.setVisibility(View.VISIBLE);
			addressTextView.setVisibility(View.VISIBLE);
			singleTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateMoreVisibility(List<CommonAddressDatabaseBean> addressList) {
		if (addressList != null && addressList.size() > 0) {
			moreLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
		} else {
			moreLayout.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the picked place in the slot recorded in addressType. Call it after a home or company
	 * tap or a start*Selection call; otherwise the bean is stored with a null tag and no row is
	 * reloaded.
	 */
	public void saveCommonAddress(PoiItem item) {
		// Copied to a final local so that the completion handler reloads the slot chosen at call
		// time, even if addressType changes in the meantime.
		final AddressType type = addressType;
		String tag = null;
		switch (type) {
		case HOME:
			tag = "HOME";
			DataStatistics.getInstance().commonAddressAdjust("HOME");
			if(activity != null){
				ScoreManager.getInstance().showScore(activity, ScoreStore.CODE_1001);
			}
			break;
		case COMPANY:
			tag = "COMPANY";
			DataStatistics.getInstance().commonAddressAdjust("COMPANY");
			if(activity != null){
				ScoreManager.getInstance().showScore(activity, ScoreStore.CODE_1002);
			}
			break;
		default:
			tag = null;
			break;
		}
		// The statistics and score prompts above run before the save, so they fire even if the
		// save later fails.
		CommonAddressDatabaseBean addressBean = new CommonAddressDatabaseBean(
				context, item, tag, null, false);

		CommonAddressLoader.getInstance().addCommonAddress(addressBean)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {

					@Override
					public void onCompleted() {

						switch (type) {
						case HOME:
							loadHomeAddress();
							break;
						case COMPANY:
							loadCompanyAddress();
							break;
						default:
							break;
						}
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(Object o) {
					}
				});
	}

	private void startHomeSelection() {
		addressType = AddressType.HOME;
		launchPoiPicker();
	}

	private void startCompanySelection() {
		addressType = AddressType.COMPANY;
		launchPoiPicker();
	}

	/**
	 * Opens the keyword search for a result only when the hosting context is a
	 * UiCallbacks.PageNavigator. Otherwise nothing opens, though addressType has already been set.
	 */
	private void launchPoiPicker() {
		if (getContext() instanceof UiCallbacks.PageNavigator) {
			KeywordSearchFragment
					.launchForResult(((UiCallbacks.PageNavigator) getContext()));
		}
	}

	/**
	 * Accessors for the tag type that labels the statistics events.
	 */
	public TagType getmTagType() {
		return tagType;
	}

	public void setmTagType(TagType tagType) {
		this.tagType = tagType;
	}

}
