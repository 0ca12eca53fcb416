/*
 * Stand-in for ir.yooneskh.yutil.network.YNetwork of the yutil helper library: JSON over HTTP and
 * the connectivity checks.
 */
package ir.yooneskh.yutil.network;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class YNetwork {

    /**
     * POSTs body as JSON to url on a new background thread and hands the outcome to the processor
     * on the main thread: -2 when there is no connectivity (nothing is sent), -1 on an I/O failure,
     * else the HTTP status with the body text (the error body for a non-2xx status).
     */
    public static void post(Context context, final String url, final JsonObject body,
                            final YNetworkResultProcessor processor) {
        if (!checkHasInternet(context)) {
            deliver(processor, -2, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String text;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    code = connection.getResponseCode();
                    text = read(code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                } catch (IOException e) {
                    code = -1;
                    text = null;
                }
                deliver(processor, code, text);
            }
        }, "YNetwork").start();
    }

    private static void deliver(final YNetworkResultProcessor processor, final int code, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                processor.process(code, text);
            }
        });
    }

    /** The stream's text as UTF-8; "" for no stream. */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /** True when Android reports a connected active network. */
    public static boolean checkHasInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the GPS location provider is on. */
    public static boolean checkGPSEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
