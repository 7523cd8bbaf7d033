// Stand-in for the vendor points service (the binder a points app hands out for the action
// "sdk.meizu.score.SCORE_MANAGER"). It is the service itself, in this process: it keeps a ledger of
// the points actions each app has redeemed. A slot is one action token and is redeemed once: the
// first time it awards its points and experience, later it is refused (error 1). A slot that is a
// JSON object {"score":N,"experience":M} awards N and M; any other slot awards 1 point.
// asInterface hands back the service for a binder made here (there is no other process).
package com.meizu.score.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScoreServiceStub extends Binder implements IScoreService {
    public static final String DESCRIPTOR = "com.meizu.score.client.IScoreService";

    /** Redeemed actions, "package slot score experience" per line, oldest first. */
    private final List<String> ledger = new ArrayList<String>();
    private final Set<String> redeemed = new HashSet<String>();
    private final Map<String, Integer> totals = new HashMap<String, Integer>();

    public ScoreServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IScoreService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof IScoreService ? (IScoreService) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public synchronized ScoreResult requestScore(String packageName, String slot) {
        if (slot == null || slot.length() == 0) {
            return new ScoreResult(false, 0, 0, 2, "empty action");
        }
        if (!redeemed.add(packageName + "\n" + slot)) {
            return new ScoreResult(false, 0, 0, 1, "action already redeemed");
        }
        int score = 1;
        int experience = 0;
        try {
            JSONObject json = new JSONObject(slot);
            score = json.optInt("score", 0);
            experience = json.optInt("experience", 0);
        } catch (JSONException notJson) {
            // a plain action token: one point
        }
        ledger.add(packageName + " " + slot + " " + score + " " + experience);
        Integer total = totals.get(packageName);
        totals.put(packageName, (total == null ? 0 : total) + score);
        return new ScoreResult(true, score, experience, 0, null);
    }

    /** The redeemed actions so far. */
    public synchronized List<String> getLedger() {
        return new ArrayList<String>(ledger);
    }

    /** Points an app has collected. */
    public synchronized int getTotal(String packageName) {
        Integer total = totals.get(packageName);
        return total == null ? 0 : total;
    }
}
