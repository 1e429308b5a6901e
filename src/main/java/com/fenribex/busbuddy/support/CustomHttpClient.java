/*
 * Encodes the pairs as an application/x-www-form-urlencoded body, posts it over one
 * HttpURLConnection and reads the whole reply into a string. The calling thread is blocked until
 * the reply arrives, for up to the connect and read timeouts, so callers must not use the main
 * thread. The connection is disconnected in finally, on success or on failure.
 */
package com.fenribex.busbuddy.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Posts form fields to the school's web services.
 */
public class CustomHttpClient {

    /**
     * Posts the pairs form-encoded and returns the response body. An error status or an
     * unreachable host throws.
     */
    public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws IOException {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : postParameters) {
            // '&' goes only between pairs: [a=1, b=2] gives "a=1&b=2", and an empty list posts an
            // empty body.
            if (form.length() > 0) {
                form.append('&');
            }
            // Both name and value are URL-encoded as UTF-8, so a space becomes '+' and a literal
            // '&' becomes "%26" and cannot split a field.
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 30 s to connect and 60 s for each read; going over either limit throws
            // SocketTimeoutException, which is an IOException.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits for the status line. Any 4xx or 5xx
            // becomes an IOException that carries the code and the URL, so callers never get an
            // error body as a result.
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the reply in 4 KB chunks until read returns -1 at the end of the body, then
            // decodes all of it as UTF-8 at once, so a multi-byte character split across two
            // chunks is still decoded correctly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
