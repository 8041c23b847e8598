package com.garletro.internetspeedtester;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches the client position (speedtest-config.php) and the test server list
 * (speedtest-servers-static.php) once. The base address comes from the system property
 * "speedtest.url" and defaults to the public speed test site.
 * <p>
 * isFinished() turns true only when the client position and at least one server were read. On any
 * failure it stays false, so SpeedTestActivity's 60 second wait runs out and the start button
 * comes back.
 */
public class GetSpeedTestHostsHandler extends Thread {

    private static final String DEFAULT_URL = "http://www.speedtest.net";
    private static final int TIMEOUT_MS = 15000;

    // Filled by run() before finished is set, so readers that saw isFinished() see them whole.
    private final HashMap<Integer, String> mapKey = new HashMap<Integer, String>();
    private final HashMap<Integer, List<String>> mapValue = new HashMap<Integer, List<String>>();
    private volatile double selfLat = 0.0;
    private volatile double selfLon = 0.0;
    private volatile boolean finished = false;

    /** Server id to upload URL (the server's url attribute). */
    public HashMap<Integer, String> getMapKey() {
        return mapKey;
    }

    /** Server id to [lat, lon, name, country, cc, sponsor, host]. */
    public HashMap<Integer, List<String>> getMapValue() {
        return mapValue;
    }

    public double getSelfLat() {
        return selfLat;
    }

    public double getSelfLon() {
        return selfLon;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        String base = System.getProperty("speedtest.url", DEFAULT_URL);
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        try {
            if (!readConfig(base + "/speedtest-config.php")) {
                Log.e("GetSpeedTestHosts", "no client position in the config");
                return;
            }
            readServers(base + "/speedtest-servers-static.php");
            if (mapKey.isEmpty()) {
                Log.e("GetSpeedTestHosts", "empty server list");
                return;
            }
            finished = true;
        } catch (Exception e) {
            Log.e("GetSpeedTestHosts", "host list failed: " + e);
        }
    }

    private boolean readConfig(String address) throws Exception {
        HttpURLConnection conn = open(address);
        try {
            XmlPullParser parser = parserFor(conn);
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG && "client".equals(parser.getName())) {
                    String lat = parser.getAttributeValue(null, "lat");
                    String lon = parser.getAttributeValue(null, "lon");
                    if (lat == null || lon == null) {
                        return false;
                    }
                    selfLat = Double.parseDouble(lat);
                    selfLon = Double.parseDouble(lon);
                    return true;
                }
            }
            return false;
        } finally {
            conn.disconnect();
        }
    }

    private void readServers(String address) throws Exception {
        HttpURLConnection conn = open(address);
        try {
            XmlPullParser parser = parserFor(conn);
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev != XmlPullParser.START_TAG || !"server".equals(parser.getName())) {
                    continue;
                }
                String url = parser.getAttributeValue(null, "url");
                String lat = parser.getAttributeValue(null, "lat");
                String lon = parser.getAttributeValue(null, "lon");
                String id = parser.getAttributeValue(null, "id");
                String host = parser.getAttributeValue(null, "host");
                // The activity parses lat/lon and pings host, so a server missing one is skipped.
                if (url == null || lat == null || lon == null || id == null || host == null) {
                    continue;
                }
                try {
                    Double.parseDouble(lat);
                    Double.parseDouble(lon);
                    int serverId = Integer.parseInt(id.trim());
                    mapKey.put(serverId, url);
                    mapValue.put(serverId, new ArrayList<String>(Arrays.asList(lat, lon,
                            attr(parser, "name"), attr(parser, "country"), attr(parser, "cc"),
                            attr(parser, "sponsor"), host)));
                } catch (NumberFormatException e) {
                    Log.e("GetSpeedTestHosts", "bad server entry " + id);
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    private static HttpURLConnection open(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new java.io.IOException("HTTP " + code + " from " + address);
        }
        return conn;
    }

    private static XmlPullParser parserFor(HttpURLConnection conn) throws Exception {
        InputStream in = conn.getInputStream();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        return parser;
    }
}
