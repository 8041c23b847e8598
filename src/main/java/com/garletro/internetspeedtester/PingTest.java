package com.garletro.internetspeedtester;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings a host with the system "ping" command and reads each reply's round trip time as it
 * arrives. Rates are in milliseconds and stay 0 when no reply came back.
 */
public class PingTest extends Thread {

    private static final Pattern TIME = Pattern.compile("time[=<]\\s*([0-9]+(?:\\.[0-9]+)?)\\s*ms");

    private final String host;
    private final int count;
    private volatile double instantRtt = 0;
    private volatile double avgRtt = 0;
    private volatile boolean finished = false;

    public PingTest(String host, int count) {
        this.host = host;
        this.count = count;
    }

    /** The last reply's round trip time in ms. */
    public double getInstantRtt() {
        return instantRtt;
    }

    /** The mean round trip time of the replies so far in ms. */
    public double getAvgRtt() {
        return avgRtt;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        Process process = null;
        try {
            // -w bounds the whole run, so an unreachable host cannot hold the test for long.
            ProcessBuilder builder = new ProcessBuilder("ping", "-c", String.valueOf(count),
                    "-w", String.valueOf(count + 4), host);
            builder.redirectErrorStream(true);
            builder.environment().put("LC_ALL", "C");
            process = builder.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            double sum = 0;
            int replies = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TIME.matcher(line);
                if (m.find()) {
                    double rtt = Double.parseDouble(m.group(1));
                    replies++;
                    sum += rtt;
                    instantRtt = rtt;
                    avgRtt = sum / replies;
                }
            }
            process.waitFor();
        } catch (Exception e) {
            Log.e("PingTest", "ping failed: " + e);
        } finally {
            if (process != null) {
                process.destroy();
            }
            finished = true;
        }
    }
}
