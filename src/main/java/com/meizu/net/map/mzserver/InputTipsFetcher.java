/*
 * Fetches search-as-you-type suggestions from the map server and hands them to an Inputtips
 * listener. Each fetchTips call starts its own thread. That thread posts the keyword and city as a
 * UTF-8 form, parses the JSON reply into MzMapTip objects and posts the list back through
 * activity.runOnUiThread. Each handled failure goes through notifyError instead, which delivers a
 * null list on the UI thread. Because calls run independently, replies to overlapping calls can
 * arrive in any order.
 */
package com.meizu.net.map.mzserver;

import android.app.Activity;

import com.amap.api.services.help.Inputtips;
import com.meizu.net.map.utils.MapUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputTipsFetcher {

    public static final String TAG = InputTipsFetcher.class.getSimpleName();

    /**
     * Used only to post results back to the UI thread; it is held for the life of this fetcher.
     */
    private Activity activity;
    /**
     * May be null; both delivery paths check it on the UI thread and skip the callback when it is.
     */
    private Inputtips.InputtipsListener listener;

    public InputTipsFetcher(Activity activity, Inputtips.InputtipsListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchTips(final String keyword, final String city) {
        new Thread() {
            @Override
            public void run() {
                HttpClient httpClient = HttpClientProvider.getClient();
                HttpPost httpPost = new HttpPost(com.meizu.net.map.data.network.NetworkManager.server("http://maps.example/map/android/unauth/inputtip.do"));
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("keywords",keyword));
                params.add(new BasicNameValuePair("city",city));
                UrlEncodedFormEntity formEntity = null;
                try {
                    formEntity = new UrlEncodedFormEntity(params, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    notifyError();
                    return;
                }
                httpPost.setEntity(formEntity);
                HttpResponse httpResponse = null;
                try {
                    com.meizu.net.map.utils.LogUtils.debug(TAG, " start http request : key = " + keyword + " city = " + city);
                    httpResponse = httpClient.execute(httpPost);
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyError();
                    return;
                }
                // Only status 200 counts as success. Any other code, including other 2xx codes, is
                // reported as an error without reading the body.
                if(httpResponse.getStatusLine().getStatusCode() == 200) {
                    String response = null;
                    try {
                        response = EntityUtils.toString(httpResponse.getEntity());
                    } catch (IOException e) {
                        e.printStackTrace();
                        notifyError();
                        return;
                    }
                    com.meizu.net.map.utils.LogUtils.debug(TAG, "http response = " + response);
                    final List tips = new ArrayList<MzMapTip>();
                    try {
                        // The reply must be an object whose "value" array holds objects with id,
                        // code, name, district, adcode and location strings. A missing key throws
                        // JSONException, which drops the whole list and reports an error instead
                        // of returning partial results.
                        JSONArray array = new JSONObject(response).getJSONArray("value");
                        for(int i = 0; i < array.length(); ++i) {
                            JSONObject item = (JSONObject) array.get(i);
                            String id = item.getString("id");
                            String typeCode = item.getString("code");
                            String name = item.getString("name");
                            String district = item.getString("district");
                            String adCode = item.getString("adcode");
                            // The location text is passed through MapUtils.reverseLatLng before it
                            // is stored in the tip.
                            String location = MapUtils.reverseLatLng(item.getString("location"));
                            com.meizu.net.map.utils.LogUtils.debug(TAG, "jason id = " + id + " code = " + typeCode + " name = " + name);
                            tips.add(new MzMapTip(id, typeCode, name, district, adCode, location));
                        }
                        // The list is complete before it is posted, so the UI thread reads it only
                        // after the loop has filled it. Success passes 0 as the second argument,
                        // the same value notifyError passes.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null)
                                    listener.onGetInputtips(tips, 0);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notifyError();
                    }
                } else {
                    com.meizu.net.map.utils.LogUtils.debug(TAG, "http response fail !!!!!!!!!!!");
                    notifyError();
                    return;
                }

            }
        }.start();
    }

    private void notifyError() {
        com.meizu.net.map.utils.LogUtils.debug("returnError");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    com.meizu.net.map.utils.LogUtils.debug("mListener.onGetInputtips(null, 0);");
                    listener.onGetInputtips(null, 0);
                }
            }
        });
    }

}
