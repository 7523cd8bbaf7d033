/*
 * Shows the common addresses in a list, or an empty-state view when there are none. Every
 * constructor builds the view through setupView, which wires the adapter and the click handler and
 * then calls showAddressList. refreshAddressList reloads the addresses in the background and
 * passes them back through showAddressList. The addressList field from the base class is what item
 * clicks read, so each shown list replaces it.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meizu.net.map.R;
import com.meizu.net.map.adapter.CommonAddressListAdapter;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.data.commonaddress.CommonAddressLoader;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonAddressListView extends BaseCommonAddressView {
    private ListView listView;
    private CommonAddressListAdapter adapter;
    private MapEmptyView emptyView = null;

    public CommonAddressListView(Context context) {
        super(context);
        initView();
    }


    public CommonAddressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonAddressListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    /**
     * Shows the given list straight away; passing null gives the same result as the other
     * constructors.
     */
    public CommonAddressListView(Context context, List<CommonAddressDatabaseBean> list) {
        super(context);
        setupView(list);
    }

    private void initView() {
        setupView(null);
    }


    /**
     * The adapter starts with no data and is filled by showAddressList; the inflated tree is
     * attached as a child only after that first call.
     */
    private void setupView(List<CommonAddressDatabaseBean> addresses) {
        LayoutInflater inflate = (LayoutInflater) viewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.view_common_address_list, null);
        listView = (ListView) view.findViewById(R.id.lv_common_address);
        emptyView = (MapEmptyView) view.findViewById(R.id.empty_view);
        emptyView.setBackgroundColor(getResources().getColor(R.color.white));

        adapter = new CommonAddressListAdapter(getContext(), null, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Clicks are dropped when there is no listener or the position is past the stored
                // list, for example position 3 in a three-entry list.
                if (addressListener == null || addressList == null || addressList.size() <= position) {
                    return;
                }
                addressListener.onCommonAddressSelected(addressList.get(position));
            }
        });

        showAddressList(addresses);
        addView(view);
    }

    @Override
    public void refreshAddressList() {
        // Loading runs on a new thread and results arrive on the main thread because
        // showAddressList changes view visibility; errors are ignored, so a failed load leaves the
        // current list shown.
        CommonAddressLoader.getInstance().loadAllAddresses().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // The subscriber is raw, so each emitted item is cast to a list of address beans.
                List<CommonAddressDatabaseBean> data = (List<CommonAddressDatabaseBean>) o;
                applyList(data);
            }

            public void applyList(List<CommonAddressDatabaseBean> addresses) {
                addressList = addresses;
                showAddressList(addresses);
            }
        });
    }

    @Override
    public void setHomeAddress(CommonAddressDatabaseBean bean) {

    }

    @Override
    public void setCompanyAddress(CommonAddressDatabaseBean bean) {

    }

    @Override
    public void showAddressList(List<CommonAddressDatabaseBean> addresses) {
        addressList = addresses;

        // For null or empty input the adapter is not updated and is only hidden behind the empty
        // view, so old rows can stay in it.
        if (addresses != null && addresses.size() > 0) {
            if (adapter != null) {
                adapter.setAddresses(addressList);
            }
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every constructor creates the adapter, so after construction the listener always reaches it.
     */
    public void setOnItemBtnClickListener(OnNaviClickListener clickListener) {
        if(adapter != null) {
            adapter.setListener(clickListener);
        }
    }

    public interface OnNaviClickListener {
        public void onNaviClick(CommonAddressDatabaseBean bean);
    }
}
