// Stand-in for the vendor points service's AIDL interface: the app asks it to award the points of
// one action ("slot").
package com.meizu.score.client;

import android.os.IInterface;
import android.os.RemoteException;

public interface IScoreService extends IInterface {
    ScoreResult requestScore(String packageName, String slot) throws RemoteException;
}
