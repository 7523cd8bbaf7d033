package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.data.commonaddress.CommonAddressLoader;
import com.meizu.net.map.utils.Logger;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the views that show the saved common addresses (home, company and the user defined
 * ones). Loading runs on a new thread and the results are applied on the main thread through
 * setHomeAddress, setCompanyAddress and showAddressList / updateMoreVisibility.
 */
public abstract class BaseCommonAddressView extends LinearLayout {
    private static final String TAG = "CommonAddress Log";

    protected Context viewContext;
    protected CommonAddressDatabaseBean homeBean;
    protected CommonAddressDatabaseBean companyBean;
    /**
     * The user defined addresses (the full list in CommonAddressListView).
     */
    protected List<CommonAddressDatabaseBean> addressList;
    /**
     * Told about taps on the home, company and listed addresses.
     */
    protected CommonAddressCallback callback;
    /**
     * Same listener as callback; the list view reports row taps through it.
     */
    protected CommonAddressCallback addressListener;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BaseCommonAddressView(Context context) {
        super(context);
        viewContext = context;
    }

    public BaseCommonAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewContext = context;
    }

    public BaseCommonAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewContext = context;
    }

    public void setCommonAddressClickListener(CommonAddressCallback listener) {
        this.callback = listener;
        this.addressListener = listener;
    }

    /**
     * Reloads home, company and the address list.
     */
    public void refreshAddresses() {
        loadHomeAddress();
        loadCompanyAddress();
        refreshAddressList();
    }

    protected void loadHomeAddress() {
        load(CommonAddressLoader.getInstance().loadHomeAddresses(), new ListReceiver() {
            @Override
            public void onList(List<CommonAddressDatabaseBean> list) {
                homeBean = first(list);
                setHomeAddress(homeBean);
            }
        });
    }

    protected void loadCompanyAddress() {
        load(CommonAddressLoader.getInstance().loadCompanyAddresses(), new ListReceiver() {
            @Override
            public void onList(List<CommonAddressDatabaseBean> list) {
                companyBean = first(list);
                setCompanyAddress(companyBean);
            }
        });
    }

    /**
     * Loads the user defined addresses into addressList and updates the "more" entry.
     */
    public void refreshAddressList() {
        load(CommonAddressLoader.getInstance().loadUserDefinedAddresses(), new ListReceiver() {
            @Override
            public void onList(List<CommonAddressDatabaseBean> list) {
                addressList = list;
                updateMoreVisibility(list);
            }
        });
    }

    public abstract void setHomeAddress(CommonAddressDatabaseBean bean);

    public abstract void setCompanyAddress(CommonAddressDatabaseBean bean);

    public void showAddressList(List<CommonAddressDatabaseBean> addresses) {
        addressList = addresses;
    }

    public void updateMoreVisibility(List<CommonAddressDatabaseBean> addresses) {
    }

    /**
     * Stops pending loads and drops the listener.
     */
    public void release() {
        subscriptions.clear();
        callback = null;
        addressListener = null;
    }

    private void load(Observable observable, final ListReceiver receiver) {
        subscriptions.add(observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "CommonAddress Error: load " + (e == null ? "" : e.getMessage()));
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        receiver.onList((List<CommonAddressDatabaseBean>) o);
                    }
                }));
    }

    private static CommonAddressDatabaseBean first(List<CommonAddressDatabaseBean> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private interface ListReceiver {
        void onList(List<CommonAddressDatabaseBean> list);
    }

    /**
     * Taps on common addresses. Home taps come as onCommonAddressSelected, company taps as
     * onCommonAddressEdited, picks from the other addresses as onCommonAddressAdded and removals as
     * onCommonAddressRemoved. Implementers override what they use.
     */
    public interface CommonAddressCallback {
        default void onCommonAddressSelected(CommonAddressDatabaseBean bean) {
        }

        default void onCommonAddressEdited(CommonAddressDatabaseBean bean) {
        }

        default void onCommonAddressAdded(CommonAddressDatabaseBean bean) {
        }

        default void onCommonAddressRemoved(CommonAddressDatabaseBean bean) {
        }
    }

    /**
     * Taps on the home, office and other address rows.
     */
    public interface OnCommonAddressClickListener {
        void onHomeClick(CommonAddressDatabaseBean bean);

        void onOfficeClick(CommonAddressDatabaseBean bean);

        void onAddressClick(CommonAddressDatabaseBean bean);
    }
}
