/*
 * Shows a confirmation dialog at the bottom of the screen, with the delete button's text formatted
 * from a count. A delete tap calls the caller's listener and then dismisses the dialog. Each show
 * call builds a new dialog and view, and the dismiss listener nulls the dialog field, so the
 * button handlers skip dismissing once it is gone. setDeleteEnabled has no effect before the first
 * show, because the button is only created in buildView.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;

public class DeleteAddressDialog  {
	private TextView deleteButton;
	
	private AlertDialog dialog;
	private Context context;
	private View.OnClickListener confirmListener;
	
	public DeleteAddressDialog(Context context,View.OnClickListener clickListener){
		this.context = context;
		this.confirmListener = clickListener;
	}
	
	public void show(int num){
        dialog = new AlertDialog.Builder(context, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_ShowAtBottom).setIconAttribute(android.R.attr.alertDialogIcon).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				DeleteAddressDialog.this.dialog = null;
			}
		});
        View view = buildView(context,num);
        dialog.setView(view);
        dialog.show();
	}
	
	private View buildView(Context context,int num) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.dialog_common_address_delete, null);
        deleteButton = (TextView) rootView.findViewById(R.id.tv_dialog_delete);
        TextView cancelButton = (TextView) rootView.findViewById(R.id.tv_dialog_cancel);
        String format = ResourceUtils.getString2(R.string.common_address_delete_title);
        // num is substituted into the resource's format string and shown as the delete button's
        // label.
        String text = String.format(format, num);
        deleteButton.setText(text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Every freshly built view starts enabled, which also installs the delete click handler.
        setDeleteEnabled(true);
        return rootView;
    }
	
	public void setDeleteEnabled(boolean enabled) {
        if (deleteButton!= null){
            if (enabled) {
                deleteButton.setEnabled(true);
                deleteButton.setTextColor(context.getResources().getColor(R.color.text_color_highlight));
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmListener!=null) {
                        	// The caller's listener runs before dismissal, so the dialog is still
                        	// showing when it executes.
                        	confirmListener.onClick(v);
						}
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                deleteButton.setEnabled(false);
                deleteButton.setTextColor(context.getResources().getColor(R.color.black_color_alpha_30));
                // Clearing the listener means taps on the disabled button have no effect.
                deleteButton.setOnClickListener(null);
            }
        }
    }
	
	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener){
		// Can only be called after show, since the dialog is created there. It replaces the
		// listener that nulls the dialog field, so after this call the handlers can dismiss a
		// dialog that is already closed.
		dialog.setOnDismissListener(dismissListener);
	}
}
