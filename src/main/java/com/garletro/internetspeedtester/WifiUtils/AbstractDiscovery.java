package com.garletro.internetspeedtester.WifiUtils;

import android.os.AsyncTask;

/**
 * A scan of an address range in the background, publishing each host found. Stop it with
 * AsyncTask.cancel.
 */
public abstract class AbstractDiscovery extends AsyncTask<Void, HostBean, Void> {

    // Bounds of the range, both included, as unsigned addresses.
    protected long start = 0;
    protected long end = 0;

    /**
     * ip is the device's own address; it lies inside start..end and is probed like the others.
     */
    public void setNetwork(long ip, long start, long end) {
        this.start = start;
        this.end = end;
    }
}
