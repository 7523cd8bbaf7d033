/*
 * Fetches input suggestions for a keyword from a remote service and hands them to an
 * Inputtips.InputtipsListener as MzMapTip objects. requestTips runs the POST, reads the response
 * and parses the JSON on a new background thread. It then posts the outcome to the activity's UI
 * thread. Each caught failure goes through notifyError, which reports a null list instead. The
 * activity and listener from the constructor are the only state, and both threads use them.
 */
package com.meizu.net.map.mzserver;

import android.app.Activity;

import com.amap.api.services.help.Inputtips;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputTipsSearch {
    private Activity activity;
    private Inputtips.InputtipsListener listener;
    public static final String TAG = InputTipsSearch.class.getSimpleName();

    public InputTipsSearch(Activity activity, Inputtips.InputtipsListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Returns at once. Each call starts its own thread with no cancellation, so the results of two
     * quick calls may arrive in either order. Both a result list and a failure arrive with 0 as
     * the second listener argument.
     */
    public void requestTips(String keyword, String city) {

        new Thread() {
            @Override
            public void run() {
                HttpClient client = HttpClientProvider.getClient();

                // The fixed path goes through NetworkManager.server, and its return value is the
                // URL posted to.
                String url = com.meizu.net.map.data.network.NetworkManager.server("http://map.service.example/map/android/unauth/inputtip.do");
                HttpPost request = new HttpPost(url);

                // Sent as a UTF-8 form body with fields keywords and city; a null city is put into
                // the pair as is.
                List params = new ArrayList();

                params.add(new BasicNameValuePair("keywords", keyword));
                params.add(new BasicNameValuePair("city", city));

                    UrlEncodedFormEntity urlEntity = null;
                    try {
                        urlEntity = new UrlEncodedFormEntity(params, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        notifyError();
                        return;
                    }
                    request.setEntity(urlEntity);

                    HttpResponse response;
                    try {
                        Logger.debug(TAG," start http request : key = "+keyword +" city = "+city);
                        response = client.execute(request);
                    } catch (IOException e) {
                        e.printStackTrace();
                        notifyError();
                        return;
                    }
                    // Only status 200 is read; any other code, including other 2xx codes, is
                    // reported as an error without reading the body.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = null;

                        try {
                            strResult = EntityUtils.toString(response.getEntity());
                        } catch (IOException e) {
                            e.printStackTrace();
                            notifyError();
                            return;
                        }

                        Logger.debug(TAG,"http response = "+strResult);

                        final List tips = new ArrayList();

                        JSONObject json = null;
                        try {
                            json = new JSONObject(strResult);
                            // Expects a top-level "value" array whose elements each carry id,
                            // code, name, district, adcode and location. A missing key throws
                            // JSONException, which drops the tips parsed so far and reports an
                            // error.
                            JSONArray valArr = json.getJSONArray("value");

                            for (int i = 0; i < valArr.length(); i++){
                                JSONObject jsonObject = (JSONObject)valArr.get(i);
                                String id = jsonObject.getString("id");
                                String code = jsonObject.getString("code");
                                String name = jsonObject.getString("name");
                                String arena = jsonObject.getString("district");
                                String adcode = jsonObject.getString("adcode");
                                String location = jsonObject.getString("location");

                                // The location text goes through MapUtils.reverseLatLng, and the
                                // tip stores that result rather than the raw value; district goes
                                // in as the arena argument.
                                location = MapUtils.reverseLatLng(location);

                                Logger.debug(TAG,"jason id = "+id +" code = "+code +" name = "+name);
                                MzMapTip tp = new MzMapTip(id,code,name,arena,adcode,location);
                                tips.add(tp);
                            }

                            // Posted only after the whole array has parsed, so the listener gets
                            // either the full list, which is empty when "value" has no elements,
                            // or null via notifyError.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (listener != null) {
                                        listener.onGetInputtips(tips, 0);
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            notifyError();
                        }

                    } else {
                        Logger.debug(TAG,"http response fail !!!!!!!!!!!");
                        notifyError();
                    }
            }
        }.start();
    }


    /**
     * Called from the worker thread. It posts to the UI thread so the listener sees failures on
     * the same thread as successes, and a null listener drops the call.
     */
    private void notifyError() {
        Logger.debug("returnError");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (listener != null) {
                    Logger.debug("mListener.onGetInputtips(null, 0);");
                    listener.onGetInputtips(null, 0);
                }
            }
        });
    }
}
