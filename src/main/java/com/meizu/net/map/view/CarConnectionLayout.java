/*
 * Shows the car connection state as a title, status text and icon, and opens the car connection
 * screen when tapped. On the car-key channel it takes the shared CarKitManager, shows its current
 * state and listens for changes. Each change updates the views, and reaching the route-ready or
 * idle state is also recorded in settings. On other channels no manager is used, and the inflated
 * layout keeps its own texts. The listener follows the window: it is added on attach and removed
 * on detach.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.activity.CarConnectActivity;
import com.meizu.net.map.carkit.CarKitManager;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.SettingsManager;

public class CarConnectionLayout extends LinearLayout implements View.OnClickListener {

    ImageView iconView;
    TextView titleView;
    TextView statusView;
    TextView summaryView;

    Context context;

    CarKitManager connectManager;
    private CarKitManager.StateListener stateListener;

    public CarConnectionLayout(Context context) {
        super(context);
        init(context);
    }

    public CarConnectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarConnectionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Everything else depends on this check: without it connectManager stays null, and the
        // attach and detach hooks skip the listener.
        boolean hasCarkeyAPI = MapUtils.isCarkeyChannel(context);
        this.context = context;

        if (hasCarkeyAPI) {
            connectManager = CarKitManager.getInstance(this.context.getApplicationContext());
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.car_connection_layout, null);

        // Views are looked up before the first updateConnectionView, which writes to the title,
        // status and icon views.
        titleView = (TextView) v.findViewById(R.id.car_connection_title);
        summaryView = (TextView) v.findViewById(R.id.car_connection_summary);
        statusView = (TextView) v.findViewById(R.id.status_txt);
        iconView = (ImageView) v.findViewById(R.id.titlePic);
        // The click listener is set on the inflated root, which is the only child of this layout.
        v.setOnClickListener(this);

        if (hasCarkeyAPI) {
            updateConnectionView(connectManager.getState());
        }
        addView(v);

        if (hasCarkeyAPI) {
            // Registering here assigns stateListener during construction, before
            // onAttachedToWindow passes it to addListener.
            registerConnectionListener();
        }
        // Clears the will-not-draw flag so this layout's own drawing is not skipped.
        setWillNotDraw(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every id takes the default branch, so any registered click opens the connection screen.
        switch (id) {
            default:
                CarConnectActivity.start(getContext());
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (connectManager != null) {
            connectManager.addListener(stateListener);
            // Refreshing on attach picks up state changes made while the view was detached and had
            // no listener.
            updateConnectionView(connectManager.getState());
        }
    }

    /**
     * The manager outlives this view, so the listener leaves it with the window and comes back
     * when the view is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (connectManager != null) {
            connectManager.removeListener(stateListener);
        }
    }

    private void registerConnectionListener() {
        connectManager.addListener(stateListener = new CarKitManager.StateListener() {
            @Override
            public void onStateChanged(int newState) {
                updateConnectionView(newState);
                // Route ready stores true and sends route preferences, common addresses and
                // history through the manager. Idle stores false. Other states change only the
                // views.
                if (newState == CarKitManager.STATE_ROUTE_READY) {
                    SettingsManager.getInstance().getEditor().putBoolean("connect_car_success",true).apply();
                    connectManager.sendRoutePreferences();
                    connectManager.sendCommonAddresses();
                    connectManager.sendHistory();
                } else if (newState == CarKitManager.STATE_IDLE){
                    SettingsManager.getInstance().getEditor().putBoolean("connect_car_success",false).apply();
                }
            }
        });
    }

    private void updateConnectionView(int newState) {
        if (newState == CarKitManager.STATE_ROUTE_READY) {
            titleView.setText(ResourceUtils.getString2(R.string.car_connected_title_yes));
            statusView.setText(ResourceUtils.getString2(R.string.car_connected_yes));
            iconView.setImageResource(R.drawable.car_connect);
        } else if (newState == CarKitManager.STATE_IDLE) {
            titleView.setText(ResourceUtils.getString2(R.string.car_connected_title_no));
            statusView.setText(ResourceUtils.getString2(R.string.car_connected_no));
            iconView.setImageResource(R.drawable.car_disconnect);
        } else {
            // Any state other than route ready or idle shows the connecting status with the
            // disconnected icon.
            titleView.setText(ResourceUtils.getString2(R.string.car_connected_title_no));

            statusView.setText(ResourceUtils.getString2(R.string.car_connected_ing));
            iconView.setImageResource(R.drawable.car_disconnect);
        }
    }
}
