/*
 * Stand-in for Cafe Bazaar's login-check service interface (AIDL): whatever binder it is given,
 * it reports the user as not logged in.
 */
package com.farsitel.bazaar;

import android.os.IBinder;
import android.os.RemoteException;

public interface ILoginCheckService {
    boolean isLoggedIn() throws RemoteException;

    abstract class Stub implements ILoginCheckService {
        public static ILoginCheckService asInterface(IBinder obj) {
            return new ILoginCheckService() {
                @Override
                public boolean isLoggedIn() {
                    return false;
                }
            };
        }
    }
}
