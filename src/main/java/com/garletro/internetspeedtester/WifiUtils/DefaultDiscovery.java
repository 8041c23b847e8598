package com.garletro.internetspeedtester.WifiUtils;

import android.util.Log;

import com.garletro.internetspeedtester.WifiDetectorActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Probes every address of the range with a few threads and a short timeout, and lists each one
 * that answers in WifiDetectorActivity, with its MAC from the ARP table.
 */
public class DefaultDiscovery extends AbstractDiscovery {

    private static final String TAG = "DefaultDiscovery";
    private static final String NOMAC = "00:00:00:00:00:00";
    private static final String ARP_TABLE = "/proc/net/arp";
    private static final int THREADS = 16;
    private static final int TIMEOUT = 500; // ms for each probe

    private final WeakReference<WifiDetectorActivity> mActivity;
    private ExecutorService mPool;

    public DefaultDiscovery(WifiDetectorActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The workers take the next address in turn, so nothing is queued however large the range.
        final AtomicLong next = new AtomicLong(start);
        mPool = Executors.newFixedThreadPool(THREADS);
        for (int t = 0; t < THREADS; t++) {
            mPool.execute(new Runnable() {
                @Override
                public void run() {
                    long i;
                    while (!isCancelled() && (i = next.getAndIncrement()) <= end) {
                        probe(((i >> 24) & 0xff) + "." + ((i >> 16) & 0xff) + "."
                                + ((i >> 8) & 0xff) + "." + (i & 0xff));
                    }
                }
            });
        }
        mPool.shutdown();
        try {
            // Each probe is bounded by TIMEOUT and the activity cancels the scan after 10 s.
            mPool.awaitTermination(1, TimeUnit.HOURS);
        } catch (InterruptedException e) {
            // cancel(true) interrupts this thread.
            mPool.shutdownNow();
        }
        return null;
    }

    private void probe(String addr) {
        try {
            // A numeric address is parsed, not looked up.
            if (InetAddress.getByName(addr).isReachable(TIMEOUT) && !isCancelled()) {
                HostBean host = new HostBean();
                host.ipAddress = addr;
                // The probe has just made the system resolve the MAC, if it can.
                host.hardwareAddress = getHardwareAddress(addr);
                publishProgress(host);
            }
        } catch (IOException e) {
            Log.e(TAG, "probe " + addr + ": " + e.getMessage());
        }
    }

    // MAC of addr from the platform's ARP table, all zeros when there is none or it cannot be read.
    private static String getHardwareAddress(String addr) {
        try (BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE))) {
            // Columns: IP address, HW type, Flags, HW address, Mask, Device.
            String line;
            while ((line = reader.readLine()) != null) {
                String[] cols = line.trim().split("\\s+");
                if (cols.length >= 4 && cols[0].equals(addr)
                        && cols[3].matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")) {
                    return cols[3];
                }
            }
        } catch (IOException e) {
            // Newer Android versions do not let apps read the table.
        }
        return NOMAC;
    }

    @Override
    protected void onProgressUpdate(HostBean... hosts) {
        WifiDetectorActivity activity = mActivity.get();
        if (activity == null || isCancelled()) {
            return;
        }
        for (HostBean host : hosts) {
            activity.addHost(host);
            // Both lists grow together: the adapter reads them by the same position.
            WifiDetectorActivity.ipaddlist.add(host.ipAddress);
            WifiDetectorActivity.macaddlist.add(host.hardwareAddress);
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        dismissProgress();
    }

    @Override
    protected void onCancelled() {
        if (mPool != null) {
            mPool.shutdownNow();
        }
        dismissProgress();
    }

    private void dismissProgress() {
        WifiDetectorActivity activity = mActivity.get();
        if (activity != null && !activity.isDestroyed() && WifiDetectorActivity.progressDialog != null
                && WifiDetectorActivity.progressDialog.isShowing()) {
            WifiDetectorActivity.progressDialog.dismiss();
        }
    }
}
