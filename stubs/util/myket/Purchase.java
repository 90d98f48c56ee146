/*
 * Stand-in for the Myket billing helper's purchase record (util.myket.Purchase); the stand-in
 * helper never makes one.
 */
package util.myket;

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
