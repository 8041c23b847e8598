/*
 * Runs as its own thread, fetching images in SIZES order and counting every byte against one start
 * time. It stops at the time limit, a non-200 response, the end of the list or the first
 * exception. Other threads poll the volatile fields. finished is set last, so a reader that sees
 * it true also sees the final rate.
 */
package com.garletro.internetspeedtester;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads random<N>x<N>.jpg files of growing size from the server's base URL, one after the
 * other, for at most TIME_LIMIT_MS. Rates are in Mbps (megabits per second); the instant rate is
 * the running average since the first byte was asked for.
 */
public class HttpDownloadTest extends Thread {

    private static final int[] SIZES = {350, 500, 750, 1000, 1500, 2000, 2500, 3000, 3500, 4000};
    private static final long TIME_LIMIT_MS = 4000;

    private final String baseUrl;
    private volatile double instantDownloadRate = 0;
    private volatile double finalDownloadRate = 0;
    private volatile boolean finished = false;

    public HttpDownloadTest(String baseUrl) {
        // The trailing slash lets file names be appended directly.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public double getInstantDownloadRate() {
        return instantDownloadRate;
    }

    public double getFinalDownloadRate() {
        return finalDownloadRate;
    }

    public boolean isFinished() {
        return finished;
    }

    static double toMbps(long bytes, long nanos) {
        // Example: 5,000,000 bytes in 2e9 ns is 40,000,000 bits / 1e6 / 2 s = 20 Mbps. Zero or
        // negative elapsed time gives 0 rather than a division by zero.
        return nanos <= 0 ? 0 : bytes * 8.0 / 1000000.0 / (nanos / 1e9);
    }

    @Override
    public void run() {
        long start = System.nanoTime();
        long bytes = 0;
        byte[] buffer = new byte[16 * 1024];
        try {
            files:
            for (int size : SIZES) {
                // Each connection's connect and read timeouts are set to the budget left, so a
                // stalled server throws within the remaining time and ends the test.
                long leftMs = TIME_LIMIT_MS - (System.nanoTime() - start) / 1000000;
                if (leftMs <= 0) {
                    break;
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + "random" + size + "x" + size + ".jpg").openConnection();
                conn.setConnectTimeout((int) leftMs);
                conn.setReadTimeout((int) leftMs);
                try {
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        break;
                    }
                    InputStream in = conn.getInputStream();
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes += n;
                        long elapsed = System.nanoTime() - start;
                        instantDownloadRate = toMbps(bytes, elapsed);
                        // The limit is checked after each buffer read, so the run can pass 4000 ms
                        // by one read. The labelled break leaves both loops.
                        if (elapsed >= TIME_LIMIT_MS * 1000000) {
                            break files;
                        }
                    }
                } finally {
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
            Log.e("HttpDownloadTest", "download failed: " + e);
        } finally {
            finalDownloadRate = toMbps(bytes, System.nanoTime() - start);
            if (bytes > 0) {
                instantDownloadRate = finalDownloadRate;
            }
            finished = true;
        }
    }
}
