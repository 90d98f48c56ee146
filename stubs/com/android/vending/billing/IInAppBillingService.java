/*
 * Stand-in for the in-app billing service interface (AIDL) that the IranApps binding hands over:
 * it has no methods, because the code only keeps the interface and never calls it.
 */
package com.android.vending.billing;

import android.os.IBinder;

public interface IInAppBillingService {

    abstract class Stub implements IInAppBillingService {
        public static IInAppBillingService asInterface(IBinder obj) {
            return new IInAppBillingService() {
            };
        }
    }
}
