/*
 * Shows a list dialog of saved common addresses and hands the tapped entry to a callback. The
 * constructor only stores the context, list and callback. showAddressDialog builds one label per
 * entry, then creates and shows the dialog. The click listener dismisses the dialog before passing
 * the matching bean on.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.content.DialogInterface;

import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.utils.ResourceUtils;

import java.util.List;

import flyme.support.v7.app.AlertDialog;

public class CommonAddressDialog {
    private Context context;
    private List<CommonAddressDatabaseBean> addresses;
    private BaseCommonAddressView.CommonAddressCallback callback;
    private AlertDialog dialog;

    public CommonAddressDialog(Context context,List<CommonAddressDatabaseBean> addresses,BaseCommonAddressView.CommonAddressCallback callback){
        this.context=context;
        this.addresses=addresses;
        this.callback=callback;
    }

    public void showAddressDialog(){
        // A null or empty list shows nothing, and no dialog is created.
        if(addresses == null || addresses.size()<=0)
            return;
        String[] items=new String[addresses.size()];
        for(int i=0;i<addresses.size();i++){
            String name=addresses.get(i).getName();
			// Entries whose name equals the fixed literal or is empty are labelled with their
			// address instead. If that address is null or empty, the name is used. Labels keep the
			// list's index order, so the click index maps back to the same bean.
			if(name.equals("\u5730\u56fe\u4e0a\u7684\u70b9") || name.equals(("")))
			{
				String address=addresses.get(i).getAddress();
				if(address != null && address.length() > 0) {
					items[i] = address;
				}else
					items[i]=name;
			}else
                items[i]=name;
        }

        dialog=new AlertDialog.Builder(context, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_MzButtonBarVertical)
        .setTitle(ResourceUtils.getString2(R.string.common_address))
        .setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The index is checked against the current size because the listener reads the
                // stored list reference at click time.
                if(addresses!=null && addresses.size()>i){
                    if(dialog!=null)
                        dialog.dismiss();
                    if(callback!=null){
                        callback.onCommonAddressSelected(addresses.get(i));
                    }
                }
            }
        }).create();
        dialog.show();
    }
}
