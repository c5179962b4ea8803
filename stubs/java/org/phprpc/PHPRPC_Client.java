// Stand-in for the PHPRPC client library (org.phprpc), which no registry serves: only the members this app calls.
// Wire form (answered by the backend stand-in stubs/server/java/stubserver/StubServer.java): an HTTP POST to the
// service URL with an application/x-www-form-urlencoded UTF-8 body
//     phprpc_func=<function name>&phprpc_args=<the single argument, a JSON string>
// (phprpc_args is left out when the argument is null). The reply body (UTF-8 JSON) is returned as byte[].
package org.phprpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PHPRPC_Client {

    private static final int TIMEOUT_MS = 30 * 1000;

    private final String url;

    public PHPRPC_Client(String url) {
        this.url = url;
    }

    /**
     * Calls the remote function and returns the reply bytes. Only the first argument is sent (the app always passes
     * one JSON string, or null / ""); byRef is accepted and ignored. Any network failure or non-200 reply throws,
     * which the callers catch.
     */
    public Object invoke(String functionName, Object[] args, boolean byRef) throws IOException {
        StringBuilder body = new StringBuilder("phprpc_func=").append(URLEncoder.encode(functionName, "UTF-8"));
        if (args != null && args.length > 0 && args[0] != null) {
            // The argument is sent as plain text, unlike PHPRPC, whose client sends its arguments
            // PHP-serialized.
            body.append("&phprpc_args=").append(URLEncoder.encode(String.valueOf(args[0]), "UTF-8"));
        }
        byte[] data = body.toString().getBytes("UTF-8");

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("PHPRPC call " + functionName + " failed: HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, n);
                }
                return reply.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
