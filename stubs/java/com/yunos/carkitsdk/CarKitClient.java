// Stand-in for the car-kit SDK's client, together with the car head unit at the other end. The head
// unit (named by the system property carkit.deviceName, default "head unit") connects whenever it is
// asked to. Once a registered app sets its route listener, the head unit opens a route for the phone
// (onRouteResult(id, 1, ...)), which it keeps until cancelRoute. Every message the phone sends is recorded (getTransfers()) and reported to the transfer
// listener as started and completed. Route points (message type 6, JSON {"data":{"endPoint":{...}}})
// make the head unit plan a route: it answers onRouteResult(id, 1, ...) and the list of routes it
// holds; without an end point it answers result 0. cancelRoute drops a route. What the head unit
// sends to the phone is passed in through receiveFromHeadUnit and reaches the transfer listener's
// onTransferProgress. Listener calls arrive on the main looper.
package com.yunos.carkitsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CarKitClient {
    /** Message type of route points sent to the head unit. */
    public static final int MSG_ROUTE_POINTS = 6;
    /** Route result code: the route is ready on the head unit. */
    public static final int ROUTE_READY = 1;

    private static CarKitClient instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String deviceName = System.getProperty("carkit.deviceName", "head unit");
    private final List<TransferInfo> transfers = new ArrayList<TransferInfo>();
    private final List<String> routes = new ArrayList<String>();
    private ConnectionListener connectionListener;
    private RouteListener routeListener;
    private TransferListener transferListener;
    private boolean connected;
    private long appId = -1;
    private long nextTransferId = 1;
    private int nextRouteId = 1;

    private CarKitClient() {
    }

    public static synchronized CarKitClient getInstance(Context context) {
        if (instance == null) {
            instance = new CarKitClient();
        }
        return instance;
    }

    /** Connects to the head unit; the listener hears onConnected. */
    public synchronized void connect(final ConnectionListener listener) {
        connectionListener = listener;
        connected = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnected();
                }
            }
        });
    }

    /** Registers the app on the head unit under this id. */
    public synchronized void registerApp(long appId) {
        this.appId = appId;
    }

    public synchronized void setRouteListener(RouteListener listener) {
        routeListener = listener;
        if (connected && appId >= 0 && listener != null) {
            openRoute();
        }
    }

    public synchronized void setTransferListener(TransferListener listener) {
        transferListener = listener;
    }

    /** Sends a message of a type to the head unit; ignored while not connected. */
    public synchronized void sendMessage(long deviceId, int msgType, String message) {
        if (!connected) {
            return;
        }
        final TransferInfo info = new TransferInfo(nextTransferId++, deviceId, msgType, message, System.currentTimeMillis());
        transfers.add(info);
        final TransferListener listener = transferListener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTransferStarted(info);
                    listener.onTransferCompleted(info);
                }
            }
        });
        if (msgType == MSG_ROUTE_POINTS) {
            planRoute(message);
        }
    }

    /** Drops a route the head unit holds. */
    public synchronized void cancelRoute(String routeId) {
        if (routes.remove(routeId)) {
            reportRoutes();
        }
    }

    /** A message the head unit sends to the phone. */
    public synchronized void receiveFromHeadUnit(int msgType, String message) {
        final long id = nextTransferId++;
        transfers.add(new TransferInfo(id, 0, msgType, message, System.currentTimeMillis()));
        final TransferListener listener = transferListener;
        final int type = msgType;
        final String payload = message;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTransferProgress(id, type, payload);
                }
            }
        });
    }

    /** Everything transferred so far, both ways, oldest first. */
    public synchronized List<TransferInfo> getTransfers() {
        return new ArrayList<TransferInfo>(transfers);
    }

    private void planRoute(String message) {
        boolean hasEnd;
        try {
            hasEnd = new JSONObject(message).getJSONObject("data").has("endPoint");
        } catch (JSONException e) {
            hasEnd = false;
        }
        if (hasEnd) {
            openRoute();
        } else {
            reportRouteResult("", 0);
        }
    }

    /** Opens a route on the head unit and tells the phone it is ready. */
    private void openRoute() {
        String routeId = deviceName + " route " + nextRouteId++;
        routes.add(routeId);
        reportRouteResult(routeId, ROUTE_READY);
        reportRoutes();
    }

    private void reportRouteResult(final String routeId, final int result) {
        final RouteListener listener = routeListener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRouteResult(routeId, result, true, false);
                }
            }
        });
    }

    private void reportRoutes() {
        final RouteListener listener = routeListener;
        final List<String> ids = new ArrayList<String>(routes);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRouteIdsUpdated(ids);
                }
            }
        });
    }
}
