// Scheme: POST http://license.vendor.example/<MethodName>, form fields p0,p1,... = the arguments in call order (an array argument gives one field per element), UTF-8 urlencoded; the reply body is the plain result string (for String[] results: its lines, split on "\n").
package ir.drararia.Purchase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the vendor's licence and sales web service. Every method blocks (callers run it on a
 * worker thread). When the service cannot be reached, a method returns NO_REPLY (or -100, or
 * {NO_REPLY}, or "-100,-100" where callers split the reply on ","), a code no caller takes for
 * success; the request* methods return null, which their callers check.
 */
public class CallWebSerices {

    private static final String SERVICE_URL = "http://license.vendor.example/";
    private static final String NO_REPLY = "-100";
    private static final String NO_REPLY_PAIR = NO_REPLY + "," + NO_REPLY;

    /** The device's gift state, or -100. */
    public static int GiftState(String deviceId) {
        return toInt(call("GiftState", deviceId));
    }

    /** "90,<state>,<processId>", or null. */
    public static String requestGiftActive(int prodId, int giftId, String serial, String deviceId, String additionalData) {
        return call("requestGiftActive", prodId, giftId, serial, deviceId, additionalData);
    }

    /** "90,<state>,<processId>", or null. */
    public static String requestActive(int prodId, String serial, String deviceId, String additionalData) {
        return call("requestActive", prodId, serial, deviceId, additionalData);
    }

    /** "110,<state>,<token>", or null. */
    public static String requestDirectActive(int prodId, String userInfo, String code, String deviceId, String additionalData) {
        return call("requestDirectActive", prodId, userInfo, code, deviceId, additionalData);
    }

    /** "<chid>,<state>,...". */
    public static String verifyActive(int prodId, String serial, String deviceId, String additionalData, String processId) {
        return orElse(call("verifyActive", prodId, serial, deviceId, additionalData, processId), NO_REPLY_PAIR);
    }

    /** "<chid>,<state>,...". */
    public static String submitActive(int prodId, String serial, String deviceId, String additionalData, String processId) {
        return orElse(call("submitActive", prodId, serial, deviceId, additionalData, processId), NO_REPLY_PAIR);
    }

    /** "<chid>,<state>,..."; "93,10..." when the device is active on the service. */
    public static String ReActive(int prodId, String deviceId, String additionalData) {
        return orElse(call("ReActive", prodId, deviceId, additionalData), NO_REPLY_PAIR);
    }

    /** 0 when stored. */
    public static int SetDeviceActiveMode(int prodId, String deviceId, int activeMode, int addData, String contact) {
        return toInt(call("SetDeviceActiveMode", prodId, deviceId, activeMode, addData, contact));
    }

    /** "0[^profile data]" when stored. */
    public static String SetDeviceActiveModeByProfile(int prodId, String deviceId, int activeMode, int addData, String cartInfo) {
        return orElse(call("SetDeviceActiveModeByProfile", prodId, deviceId, activeMode, addData, cartInfo), NO_REPLY);
    }

    /** Mode 3: "labels:prices"; mode 2: "109^10^<type>^<text>" for a discount code. */
    public static String GetAmount(int prodId, String discountCode, int mode) {
        return orElse(call("GetAmount", prodId, discountCode, mode), NO_REPLY);
    }

    /** {"0", mode, costPaid, reagentFlag} for a valid market purchase, else {error code, ...}. */
    public static String[] MarketIsValidate(String[] purchase) {
        String reply = call("MarketIsValidate", (Object[]) purchase);
        return reply == null ? new String[]{NO_REPLY} : reply.split("\n", -1);
    }

    /** "<mode>" or "<mode>ɋ<full name>ɋ<mobile>". */
    public static String GetActiveMode(int prodId, String deviceId) {
        return orElse(call("GetActiveMode", prodId, deviceId), NO_REPLY);
    }

    /** "<flags>ɋ<row>@<row>@<row>@<row>ɋ<share text>", or "-1..." for none. */
    public static String ReagentProfile(int prodId, String deviceId) {
        return orElse(call("ReagentProfile", prodId, deviceId), NO_REPLY);
    }

    /** "0" sent; "-1", "-2", "-3" refused (device, length, code). */
    public static String ReagentSheba(int prodId, String deviceId, String sheba) {
        return orElse(call("ReagentSheba", prodId, deviceId, sheba), NO_REPLY);
    }

    /** "106,10,<acceptReagent>,<cartId>,<cost>" for an opened sale. */
    public static String SaleRequest(int prodId, String deviceId, String additionalData, String info) {
        return orElse(call("SaleRequest", prodId, deviceId, additionalData, info), NO_REPLY);
    }

    private static String orElse(String reply, String failure) {
        return reply == null ? failure : reply;
    }

    private static int toInt(String reply) {
        if (reply == null) return Integer.parseInt(NO_REPLY);
        try {
            return Integer.parseInt(reply.trim());
        } catch (NumberFormatException e) {
            return Integer.parseInt(NO_REPLY);
        }
    }

    /** POSTs the arguments to the method; the reply body without its final line break, or null. */
    private static String call(String method, Object... args) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                if (i > 0) form.append('&');
                form.append('p').append(i).append('=')
                        .append(URLEncoder.encode(args[i] == null ? "" : String.valueOf(args[i]), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(SERVICE_URL + method).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) reply.write(buffer, 0, n);
            in.close();
            String text = reply.toString("UTF-8").replace("\r\n", "\n");
            return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
