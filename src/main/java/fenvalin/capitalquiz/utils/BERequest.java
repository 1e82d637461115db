/*
 * A Volley JsonRequest subclass that asks for JSON and hands the raw response body to the success
 * listener as a String instead of parsing it. Cache metadata is taken from the response headers.
 * The expiry minutes given by BEHandler are stored on the request.
 */
package fenvalin.capitalquiz.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.util.HashMap;
import java.util.Map;

public class BERequest extends JsonRequest {

    int minutesUntilExpire;

    public BERequest(int method, String url, String body, Response.Listener successListener, Response.ErrorListener errorListener, int cacheMinutesUntilExpire) {
        super(method, url, body, successListener, errorListener);
        this.minutesUntilExpire = cacheMinutesUntilExpire;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map replaces any default headers, so Accept is the only header this request adds.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put( "Accept" ,  "application/json" );
        return headers ;
    }

    @Override
    protected Response<?> parseNetworkResponse(NetworkResponse response) {
        // A null response gives a null result instead of a success.
        if(response == null) return null;

        // Decodes the bytes with the platform default charset, ignoring any charset in the
        // response headers.
        String jsonString = new String(response.data);

        // Both branches return the same success value; they differ only in the log call, and
        // Logger's methods are empty.
        if(this.getMethod() != Request.Method.GET){
            Logger.e("--- BE Request ! DON'T CACHE !");
            return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            Logger.w("--- BE Request ! Use Cache");
            return Response.success(jsonString,HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    public int compareTo(Object another) {
        return 0;
    }

}
