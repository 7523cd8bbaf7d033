/*
 * Lets the user start or stop the car connection held by CarKitManager and keeps the screen in
 * step with its state. onCreate sets the layout and calls setupConnection, which binds the views
 * and registers this activity as a state listener. If the stored "connect_car_success" flag is set
 * and the link is not already route-ready, it calls start() again, then draws the state it read.
 * Later state changes reach onStateChanged through the listener. onDestroy saves whether the state
 * is route-ready, for the next launch to read, and then unregisters the listener.
 */
package com.meizu.net.map.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.SettingsManager;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.carkit.CarKitManager;

public class CarConnectActivity extends AppCompatActivity implements View.OnClickListener, CarKitManager.StateListener {

    private TextView titleView;
    private TextView introView;
    private ImageView trunkImage;
    private ImageView carImage;
    private Button connectButton;
    private int disconnectedColor;
    private int connectedColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_connect);
        setupConnection();
    }

    private void setupConnection() {
        initViews();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // The listener is registered before start() is called, so transitions caused by that call
        // can be delivered to onStateChanged.
        CarKitManager.getInstance(this).addListener(this);
        boolean lastSuccess = SettingsManager.getInstance().getPreferences().getBoolean("connect_car_success", false);
        int state = CarKitManager.getInstance(this).getState();
        // reconnect automatically if the last session ended connected
        if (state != CarKitManager.STATE_ROUTE_READY && lastSuccess) {
            CarKitManager.getInstance(this).start();
        }
        // This draws the state read before start() was called, so a restarted link first shows its
        // old state until the listener reports a change.
        onStateChanged(state);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void initViews() {
        titleView = (TextView)findViewById(R.id.meizu_map);
        introView = (TextView)findViewById(R.id.car_introduce);
        trunkImage = (ImageView)findViewById(R.id.trunk);
        carImage = (ImageView)findViewById(R.id.car);
        connectButton = (Button)findViewById(R.id.car_btn);
        connectButton.setOnClickListener(this);
        // Both colours are resolved once here; showConnected and showDisconnected only apply them
        // to the title.
        disconnectedColor = ResourceUtils.getColor2(R.color.fifteen_black);
        connectedColor = ResourceUtils.getColor2(R.color.car_title_black);
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, CarConnectActivity.class));
    }

    public void showConnected() {
        titleView.setTextColor(connectedColor);
        introView.setText(R.string.car_introduce_connect);
        trunkImage.setImageResource(R.drawable.trunk_light);
        carImage.setImageResource(R.drawable.car_red);
        connectButton.setText(R.string.car_disconnect);
    }

    public void showDisconnected() {
        titleView.setTextColor(disconnectedColor);
        introView.setText(R.string.car_introduce);
        trunkImage.setImageResource(R.drawable.trunk_gray);
        carImage.setImageResource(R.drawable.car_gray);
        connectButton.setText(R.string.car_connect);
    }

    /**
     * Only the button text changes, so the title colour and images keep whatever the previous
     * state set.
     */
    public void showConnecting() {
        connectButton.setText(R.string.car_connecting);
    }

    @Override
    protected void onDestroy() {
        // The flag is true only when the link is route-ready at destroy time; setupConnection uses
        // it to decide on an automatic start.
        SettingsManager.getInstance().getEditor().putBoolean("connect_car_success",
                CarKitManager.getInstance(this).getState() == CarKitManager.STATE_ROUTE_READY).apply();
        CarKitManager.getInstance(this).removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // In any state other than route-ready or idle (a connection in progress), a click does
        // nothing.
        if (CarKitManager.getInstance(this).getState() == CarKitManager.STATE_ROUTE_READY) {
            CarKitManager.getInstance(this).stop();
        } else if (CarKitManager.getInstance(this).getState() == CarKitManager.STATE_IDLE) {
            CarKitManager.getInstance(this).start();
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Idle maps to the disconnected look, route-ready to the connected look, and every other
        // state value to the connecting text.
        if (state == CarKitManager.STATE_IDLE) {
            showDisconnected();
        } else if (state == CarKitManager.STATE_ROUTE_READY) {
            showConnected();
        } else {
            showConnecting();
        }
    }
}
