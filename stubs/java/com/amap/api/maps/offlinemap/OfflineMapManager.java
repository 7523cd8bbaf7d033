// Stand-in for the map SDK's offline-map manager: lists the provinces and cities of the map data
// (stubdata.MapData) as downloadable packages; a download runs one city at a time in steps on the
// main thread, reporting progress to the listener, and ends by writing the city's slice of the data
// to <MapsInitializer.sdcardDir>/vmap/<adcode>.dat. A package counts as downloaded while that file
// is there; it has a new version when the file's version differs from the data's.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.MapsInitializer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import stubdata.MapData;

public class OfflineMapManager {
    /** Time between two progress reports, and percent gained per report. */
    private static final long STEP_MS = 100;
    private static final int LOAD_STEP = 10;
    private static final int UNZIP_STEP = 50;

    public interface OfflineMapDownloadListener {
        /** status: an OfflineMapStatus value; completeCode: percent done of that state. */
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    private final Context context;
    private final OfflineMapDownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, OfflineMapCity> cities = new LinkedHashMap<>();
    private final ArrayList<OfflineMapProvince> provinces = new ArrayList<>();
    private final LinkedList<OfflineMapCity> queue = new LinkedList<>();
    private OfflineMapCity current;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.context = context;
        this.listener = listener;
        MapData d = MapData.get();
        for (MapData.Province p : d.provinces) {
            OfflineMapProvince op = new OfflineMapProvince();
            op.setProvinceName(p.name);
            op.setProvinceCode(p.adcode);
            op.setPinyin(p.pinyin);
            op.setJianpin(p.jianpin);
            provinces.add(op);
        }
        for (MapData.City c : d.cities) {
            OfflineMapCity oc = new OfflineMapCity();
            oc.setCity(c.name);
            oc.setCode(c.code);
            oc.setAdcode(c.adcode);
            oc.setPinyin(c.pinyin);
            oc.setJianpin(c.jianpin);
            oc.setSize(c.size);
            oc.setVersion(c.version);
            String have = fileVersion(c.adcode);
            if (have != null) {
                oc.setState(have.equals(c.version) ? OfflineMapStatus.SUCCESS : OfflineMapStatus.NEW_VERSION);
                oc.setCompleteCode(100);
            }
            cities.put(c.name, oc);
            for (OfflineMapProvince op : provinces) {
                if (op.getProvinceName().equals(c.province)) op.getCityList().add(oc);
            }
        }
    }

    // ---- lists ----

    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        return new ArrayList<>(provinces);
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        return new ArrayList<>(cities.values());
    }

    /** Packages being worked on or left unfinished. */
    public ArrayList<OfflineMapCity> getDownloadingCityList() {
        ArrayList<OfflineMapCity> out = new ArrayList<>();
        for (OfflineMapCity c : cities.values()) {
            int s = c.getState();
            if (s != OfflineMapStatus.SUCCESS && s != OfflineMapStatus.NEW_VERSION && s != OfflineMapStatus.CHECKUPDATES) {
                out.add(c);
            }
        }
        return out;
    }

    /** Packages that are downloaded. */
    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        ArrayList<OfflineMapCity> out = new ArrayList<>();
        for (OfflineMapCity c : cities.values()) {
            if (c.getState() == OfflineMapStatus.SUCCESS || c.getState() == OfflineMapStatus.NEW_VERSION) out.add(c);
        }
        return out;
    }

    public OfflineMapCity getItemByCityName(String name) {
        if (name == null) return null;
        for (OfflineMapCity c : cities.values()) {
            if (name.equals(c.getCity()) || name.equals(c.getPinyin())
                    || c.getCity().equals(name + "市")) {
                return c;
            }
        }
        return null;
    }

    public OfflineMapCity getItemByCityCode(String code) {
        for (OfflineMapCity c : cities.values()) {
            if (c.getCode().equals(code) || c.getAdcode().equals(code)) return c;
        }
        return null;
    }

    public OfflineMapProvince getItemByProvinceName(String name) {
        for (OfflineMapProvince p : provinces) {
            if (p.getProvinceName().equals(name)) return p;
        }
        return null;
    }

    // ---- actions ----

    public void downloadByCityName(String name) {
        download(getItemByCityName(name), name);
    }

    public void downloadByCityCode(String code) {
        download(getItemByCityCode(code), code);
    }

    public void downloadByProvinceName(String name) {
        OfflineMapProvince p = getItemByProvinceName(name);
        if (p == null) {
            report(OfflineMapStatus.START_DOWNLOAD_FAILD, 0, name);
            return;
        }
        for (OfflineMapCity c : p.getCityList()) download(c, c.getCity());
    }

    private void download(final OfflineMapCity city, final String asked) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (city == null) {
                    listener(OfflineMapStatus.START_DOWNLOAD_FAILD, 0, asked);
                    return;
                }
                int s = city.getState();
                if (s == OfflineMapStatus.SUCCESS || city == current || queue.contains(city)) return;
                if (s == OfflineMapStatus.NEW_VERSION || s == OfflineMapStatus.CHECKUPDATES) city.setCompleteCode(0);
                city.setState(OfflineMapStatus.WAITING);
                queue.add(city);
                listener(OfflineMapStatus.WAITING, city.getcompleteCode(), city.getCity());
                if (current == null) next();
            }
        });
    }

    /** Pauses the package being downloaded; the next waiting one starts. */
    public void pause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current == null) return;
                handler.removeCallbacks(step);
                OfflineMapCity c = current;
                current = null;
                c.setState(OfflineMapStatus.PAUSE);
                listener(OfflineMapStatus.PAUSE, c.getcompleteCode(), c.getCity());
                next();
            }
        });
    }

    /** Puts paused and stopped packages back in the queue. */
    public void restart() {
        for (OfflineMapCity c : cities.values()) {
            if (c.getState() == OfflineMapStatus.PAUSE || c.getState() == OfflineMapStatus.STOP) download(c, c.getCity());
        }
    }

    /** Stops the package being downloaded and every waiting one; what was done is kept. */
    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(step);
                List<OfflineMapCity> stopped = new ArrayList<>(queue);
                if (current != null) stopped.add(0, current);
                current = null;
                queue.clear();
                for (OfflineMapCity c : stopped) {
                    c.setState(OfflineMapStatus.STOP);
                    listener(OfflineMapStatus.STOP, c.getcompleteCode(), c.getCity());
                }
            }
        });
    }

    /** Removes a package (downloaded or not): its file goes and it is no longer downloaded. */
    public void remove(final String name) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OfflineMapCity c = getItemByCityName(name);
                if (c == null) {
                    if (listener != null) listener.onRemove(false, name, "no such city");
                    return;
                }
                queue.remove(c);
                if (c == current) {
                    handler.removeCallbacks(step);
                    current = null;
                    next();
                }
                File f = file(c.getAdcode());
                boolean ok = !f.exists() || f.delete();
                if (ok) {
                    c.setState(OfflineMapStatus.CHECKUPDATES);
                    c.setCompleteCode(0);
                }
                if (listener != null) listener.onRemove(ok, c.getCity(), ok ? "" : "cannot delete " + f);
            }
        });
    }

    /** Compares the downloaded package with the data; a newer one is reported and marked NEW_VERSION. */
    public void updateOfflineCityByName(final String name) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OfflineMapCity c = getItemByCityName(name);
                boolean hasNew = false;
                if (c != null) {
                    String have = fileVersion(c.getAdcode());
                    hasNew = have != null && !have.equals(c.getVersion());
                    if (hasNew) c.setState(OfflineMapStatus.NEW_VERSION);
                }
                if (listener != null) listener.onCheckUpdate(hasNew, c == null ? name : c.getCity());
            }
        });
    }

    /** Stops all work of this manager; unfinished packages are left paused. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (current != null) current.setState(OfflineMapStatus.PAUSE);
        current = null;
        for (OfflineMapCity c : queue) c.setState(OfflineMapStatus.PAUSE);
        queue.clear();
    }

    // ---- the download ----

    private void next() {
        current = queue.poll();
        if (current == null) return;
        current.setState(OfflineMapStatus.LOADING);
        listener(OfflineMapStatus.LOADING, current.getcompleteCode(), current.getCity());
        handler.postDelayed(step, STEP_MS);
    }

    /** One step: LOADING 0..100, then UNZIP 0..100, then the file is written and SUCCESS. */
    private void advance() {
        OfflineMapCity c = current;
        if (c == null) return;
        if (c.getState() == OfflineMapStatus.LOADING) {
            // Progress grows by the fixed LOAD_STEP per report whatever the package size. Every
            // city therefore takes ten reports to load and two to unzip, about 1.2 s in all,
            // unlike the SDK's manager, whose percent follows the bytes actually received over the
            // network.
            c.setCompleteCode(Math.min(100, c.getcompleteCode() + LOAD_STEP));
            listener(OfflineMapStatus.LOADING, c.getcompleteCode(), c.getCity());
            if (c.getcompleteCode() >= 100) {
                c.setState(OfflineMapStatus.UNZIP);
                c.setCompleteCode(0);
                listener(OfflineMapStatus.UNZIP, 0, c.getCity());
            }
            handler.postDelayed(step, STEP_MS);
        } else if (c.getState() == OfflineMapStatus.UNZIP && c.getcompleteCode() < 100) {
            c.setCompleteCode(Math.min(100, c.getcompleteCode() + UNZIP_STEP));
            listener(OfflineMapStatus.UNZIP, c.getcompleteCode(), c.getCity());
            handler.postDelayed(step, STEP_MS);
        } else {
            current = null;
            try {
                write(c);
                c.setState(OfflineMapStatus.SUCCESS);
                c.setCompleteCode(100);
                listener(OfflineMapStatus.SUCCESS, 100, c.getCity());
            } catch (IOException e) {
                c.setState(OfflineMapStatus.EXCEPTION_SDCARD);
                c.setCompleteCode(0);
                listener(OfflineMapStatus.EXCEPTION_SDCARD, 0, c.getCity());
            }
            next();
        }
    }

    private void listener(int status, int completeCode, String name) {
        if (listener != null) listener.onDownload(status, completeCode, name);
    }

    private void report(final int status, final int completeCode, final String name) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener(status, completeCode, name);
            }
        });
    }

    // ---- files ----

    private File dir() {
        String base = MapsInitializer.sdcardDir;
        File root = base == null || base.isEmpty() ? new File(context.getFilesDir(), "offlinemap") : new File(base);
        return new File(root, "vmap");
    }

    private File file(String adcode) {
        return new File(dir(), adcode + ".dat");
    }

    /** Version in the city's file, or null when there is no readable file. */
    private String fileVersion(String adcode) {
        File f = file(adcode);
        if (!f.isFile()) return null;
        try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            JsonObject o = new Gson().fromJson(r, JsonObject.class);
            return o != null && o.has("version") ? o.get("version").getAsString() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The city's package: its entry, version, places, roads and bus lines from the map data. */
    private void write(OfflineMapCity c) throws IOException {
        MapData d = MapData.get();
        MapData.City city = d.city(c.getAdcode());
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("version", c.getVersion());
        pack.put("city", city);
        List<MapData.Place> places = new ArrayList<>();
        for (MapData.Place p : d.places) if (p.cityName.equals(c.getCity())) places.add(p);
        List<MapData.Road> roads = new ArrayList<>();
        for (MapData.Road r : d.roads) if (c.getCity().equals(r.cityName)) roads.add(r);
        List<MapData.BusLine> lines = new ArrayList<>();
        for (MapData.BusLine l : d.busLines) if (c.getCode().equals(l.cityCode)) lines.add(l);
        pack.put("places", places);
        pack.put("roads", roads);
        pack.put("busLines", lines);
        File dir = dir();
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file(c.getAdcode())), StandardCharsets.UTF_8)) {
            new Gson().toJson(pack, w);
        }
    }
}
