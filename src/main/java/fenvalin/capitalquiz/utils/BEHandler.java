/*
 * Builds Volley POST requests for three backend scripts and returns them without sending, so the
 * caller must add each one to a request queue. Every parameter travels in the query string while
 * the JSON body is an empty object. Each request turns off caching, uses the same timeout policy
 * and passes the same expiry value to BERequest. The instance is created lazily on first use.
 */
package fenvalin.capitalquiz.utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public class BEHandler {
    private static BEHandler instance;
    /**
     * Passed to BERequest as its minutes-until-expire argument.
     */
    private final int EXPIRATION_TIME = 60;

    private BEHandler() {}

    public static BEHandler getInstance() {
        if (instance == null) {
            instance = new BEHandler();
        }
        return instance;
    }

    public BERequest getTableData(String table, Response.Listener callback, Response.ErrorListener errorListener) {
        JSONObject data = new JSONObject();
        BERequest request = new BERequest(Request.Method.POST, "http://www.capitals.example/api/quizcapitals/tabledata.php?table=" + table, data.toString(), callback, errorListener, EXPIRATION_TIME);

        request.setShouldCache(false);
        // The first timeout is 15000 ms, and a backoff multiplier of 1.0 keeps later timeouts the
        // same length.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, -1, 1.0f));

        return request;
    }

    /**
     * Table, level, points and device are joined into the URL without encoding, so the device
     * string must not contain characters such as spaces or ampersands.
     */
    public BERequest updateOrInsert(String table, int level, int points, String device, Response.Listener successListener, Response.ErrorListener errorListener) {
        JSONObject data = new JSONObject();
        BERequest request = new BERequest(Request.Method.POST, "http://www.capitals.example/api/quizcapitals/UpdateOrCreate.php?table=" + table + "&level=" + level + "&points=" + points + "&device=" + device, data.toString(), successListener, errorListener, EXPIRATION_TIME);

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(15000, -1, 1.0f));

        return request;
    }

    /**
     * Sends the level and points so the backend script can work out the rank; the listener gets
     * the raw response text.
     */
    public BERequest getRank(String table, int level, int points, Response.Listener getCallback, Response.ErrorListener errorListener) {
        JSONObject data = new JSONObject();
        BERequest request = new BERequest(Request.Method.POST, "http://www.capitals.example/api/quizcapitals/getRank.php?table=" + table + "&level=" + level + "&points=" + points, data.toString(), getCallback, errorListener, EXPIRATION_TIME);

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(15000, -1, 1.0f));

        return request;
    }
}
