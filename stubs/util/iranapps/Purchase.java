/*
 * Stand-in for the IranApps billing helper's purchase record (util.iranapps.Purchase); the stand-in
 * helper never makes one.
 */
package util.iranapps;

public class Purchase {
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    Purchase(String sku, String token, String developerPayload) {
        mSku = sku;
        mToken = token;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
