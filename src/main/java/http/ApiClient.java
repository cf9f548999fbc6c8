/*
 * Each call runs on its own new thread: post attaches the saved cookie, builds the body with
 * formBody or multipartBody, and reads the reply with read. The outcome goes back through the
 * main-thread handler, which dismisses the dialog before calling the listener. The cookie lives in
 * AppContext and is replaced whenever a 200 reply carries Set-Cookie.
 */
package http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a request to the server on a background thread and answers on the main thread. Params may be null; their values
 * are sent as text, and a File value makes the request a multipart upload. The server's session cookie is kept for the
 * following requests.
 */
public class ApiClient {
    /**
     * Fixed when the class loads, so all multipart requests in one process share this boundary.
     */
    private static final String BOUNDARY = "----dongzhi" + System.currentTimeMillis();
    /**
     * Bound to the main looper so listener callbacks and dialog dismissal run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shows a waiting dialog with waitingText while the request runs when the text is not empty. onSuccess gets the
     * reply's body; onFailure a network error or a reply other than 200.
     */
    public static void requestNetHandle(Context context, final String url, String waitingText,
            final Map<String, Object> params, final ResultListener listener) {
        // Null or empty text skips the dialog, as when Fragment02 passes "".
        final ProgressDialog dialog = waitingText != null && waitingText.length() > 0
                ? AppConfig.showWaiting(waitingText, context) : null;
        new Thread() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    AppContext app = AppContext.getInstance();
                    if (app != null && app.getCookie() == null) {
                        // until the server has given a session, one request at a time, so that all share that session
                        synchronized (ApiClient.class) {
                            result = post(url, params);
                        }
                    } else {
                        result = post(url, params);
                    }
                } catch (IOException e) {
                    // Only IOException is caught; its toString, such as "java.io.IOException: HTTP
                    // 500", becomes the failure message.
                    error = e.toString();
                }
                final String finalResult = result;
                final String finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (finalError == null) {
                            listener.onSuccess(finalResult);
                        } else {
                            listener.onFailure(finalError);
                        }
                    }
                });
            }
        }.start();
    }

    private static String post(String url, Map<String, Object> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Up to 10 s to connect and 60 s without data on a read before the IOException reaches
        // onFailure.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(60000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        AppContext app = AppContext.getInstance();
        if (app != null && app.getCookie() != null) {
            conn.setRequestProperty("Cookie", app.getCookie());
        }
        boolean multipart = false;
        // A single File value among the params makes the whole request multipart; otherwise it is
        // a URL-encoded form.
        if (params != null) {
            for (Object value : params.values()) {
                multipart |= value instanceof File;
            }
        }
        byte[] body = multipart ? multipartBody(params) : formBody(params);
        conn.setRequestProperty("Content-Type", multipart
                ? "multipart/form-data; boundary=" + BOUNDARY : "application/x-www-form-urlencoded; charset=UTF-8");
        // The body is built in memory first, so its exact length is known and declared up front.
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        int code = conn.getResponseCode();
        // Any other status, e.g. 404, becomes IOException("HTTP 404") and so an onFailure call.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code);
        }
        String cookie = conn.getHeaderField("Set-Cookie");
        if (app != null && cookie != null) {
            // Keeps only the part before the first ';', e.g. "sid=ab12; path=/" is stored as
            // "sid=ab12".
            app.setCookie(cookie.split(";")[0]);
        }
        // The body is decoded as UTF-8 whatever charset the server declares.
        return new String(read(conn.getInputStream()), "UTF-8");
    }

    /**
     * Joins URL-encoded key=value pairs with '&' in the map's order; a null value is sent empty,
     * and null or empty params give a zero-length body, e.g. {tv=zonghe} gives "tv=zonghe".
     */
    private static byte[] formBody(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), "UTF-8"));
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    /**
     * Reached only when a value is a File, so params is non-null. Each entry becomes a part: the
     * boundary line, its headers, a blank line, the content and CRLF; the closing boundary ends
     * the body.
     */
    private static byte[] multipartBody(Map<String, Object> params) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object value = e.getValue();
            StringBuilder head = new StringBuilder("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"")
                    .append(e.getKey()).append('"');
            if (value instanceof File) {
                head.append("; filename=\"").append(((File) value).getName())
                        .append("\"\r\nContent-Type: application/octet-stream");
            }
            out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
            if (value instanceof File) {
                // The whole file is read into memory, so the request size grows with the file.
                out.write(read(new FileInputStream((File) value)));
            } else {
                out.write((value == null ? "" : value.toString()).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * Copies the stream into a byte array 8 KB at a time until it ends, then closes it.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
