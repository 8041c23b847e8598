/*
 * Shows the devices found on the current Wi-Fi network as a list, with each row giving an IP
 * address and a device name looked up from the first three octets of its MAC address. onCreate
 * checks that Wi-Fi is connected. After a 500 ms delay it creates the static ipaddlist and
 * macaddlist, attaches the adapter and starts a DefaultDiscovery task over the range held in
 * network_ip, network_start and network_end. setInfo derives that range from net and the stored
 * preferences, and cancelTasks stops the running task. A ten-second timer redraws the list each
 * second and then cancels discovery.
 */
package com.garletro.internetspeedtester;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.garletro.internetspeedtester.WifiUtils.AbstractDiscovery;
import com.garletro.internetspeedtester.WifiUtils.ActivityNet;
import com.garletro.internetspeedtester.WifiUtils.DefaultDiscovery;
import com.garletro.internetspeedtester.WifiUtils.DeviceDBHelper;
import com.garletro.internetspeedtester.WifiUtils.HostBean;
import com.garletro.internetspeedtester.WifiUtils.NetInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiDetectorActivity extends ActivityNet{


    RecyclerView wifinodelist;
    WifiNodeListAdapter wifiNodeListAdapter;
    /**
     * Kept in step: the adapter takes its row count from ipaddlist and reads macaddlist at the
     * same index, so macaddlist needs at least as many entries. Both stay null until the delayed
     * start in onCreate creates them.
     */
    public static ArrayList<String> ipaddlist,macaddlist;
    ImageView backimg,helpimg;
    /**
     * Static, so it can be reached without an instance. onCreate shows it, and this class
     * dismisses it only on the paths where Wi-Fi is off or not connected.
     */
    public static ProgressDialog progressDialog;
    private AdView jngAdView;
    public static final long VIBRATE = 250;
    DeviceDBHelper deviceDBHelper;
    /**
     * The running discovery task, or null when there is none; cancelTasks cancels it and clears it
     * back to null.
     */
    private AbstractDiscovery mDiscoveryTask = null;
    private List<HostBean> hosts = null;

    /**
     * Recomputes the scan range only when net's hash differs from the one stored in
     * currentNetwork, cancelling any running discovery first. With ip_custom set, start and end
     * come straight from the stored ip_start and ip_end strings.
     */
    @Override
    protected void setInfo() {
        // Reset the scan range if network information has changed
        if(currentNetwork != net.hashCode()) {
            Log.e("net", "Network info has changed");

            currentNetwork = net.hashCode();
            cancelTasks();

            // Calculate network IP and first/last IP of the range
            network_ip = NetInfo.getUnsignedLongFromIp(net.ip);
            if(prefs.getBoolean("ip_custom", false)) {
                network_start = NetInfo.getUnsignedLongFromIp(prefs.getString("ip_start", "0.0.0.0"));
                network_end = NetInfo.getUnsignedLongFromIp(prefs.getString("ip_end", "0.0.0.0"));
            } else {
                // cidr_custom overwrites the prefix length on net itself with the stored value,
                // default 24. A non-numeric value throws NumberFormatException.
                if(prefs.getBoolean("cidr_custom", false))
                    net.cidr = Integer.parseInt(prefs.getString("cidr", "24"));
                int shift = (32 - net.cidr);
                if (net.cidr < 31) {
                    network_start = (network_ip >> shift << shift) + 1;
                    network_end = (network_start | ((1 << shift) - 1)) - 1;
                } else {
                    network_start = (network_ip >> shift << shift);
                    network_end = (network_start | ((1 << shift) - 1));
                }
            }
        }
    }

    @Override
    protected void cancelTasks() {

        if(mDiscoveryTask != null) {
            mDiscoveryTask.cancel(true);
            mDiscoveryTask = null;
        }
    }

    @Override
    protected void setButtons(boolean pause) {

    }

    /**
     * Holds the hash of the last net that setInfo handled. Starting at 0 means the first call
     * computes the range unless the hash itself is 0.
     */
    private int currentNetwork = 0;
    private long network_ip = 0;
    private long network_start = 0;
    private long network_end = 0;

    /**
     * Gives each bean its index in hosts (the size before adding, so 0, 1, 2 and so on) and
     * appends it. hosts must already have been created in onCreate.
     */
    public void addHost(HostBean bean) {


        bean.position = hosts.size();
        hosts.add(bean);

        Log.e("addHost","addHost");



    }

    public void makeToast(int text) {

        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_wifidetector);

        MobileAds.initialize(WifiDetectorActivity.this, getString(R.string.jng_app));
        jngAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        jngAdView.loadAd(adRequest);


        // Not cancelable, so it stays up until code dismisses it. On the path where Wi-Fi is
        // connected, this method leaves it showing.
        progressDialog = new ProgressDialog(WifiDetectorActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Detecting . . .");
        progressDialog.show();

        backimg = findViewById(R.id.backimg) ;
        helpimg = findViewById(R.id.helpimg) ;
        deviceDBHelper = new DeviceDBHelper(this);

        wifinodelist = findViewById(R.id.wifinodelist);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        wifinodelist.setLayoutManager(llm);
        wifiNodeListAdapter = new WifiNodeListAdapter();
        hosts = new ArrayList<>();
        final SharedPreferences sharedPreferences = getSharedPreferences("speedpref", Context.MODE_PRIVATE);
        String curlang = sharedPreferences.getString("curlang", "english");

        TextView screentitle = findViewById(R.id.screentitle);
        if(curlang.equalsIgnoreCase("english")){
            Typeface face = SpeedText.getSpeedTypeface(this);
            screentitle.setTypeface(face);
        }
        // The title is looked up by name, for example WifiDetector_english. getIdentifier returns
        // 0 for a missing name, and getString then throws.
        int maintextid = getResources().getIdentifier("WifiDetector" + "_" + curlang, "string", getPackageName());
        String titleCurLang = getResources().getString(maintextid);
        screentitle.setText(titleCurLang );

        try {
            // A null connection type, a type other than wifi, or Wi-Fi that is not connected each
            // show the same toast and close the progress dialog.
            String conntype = ConstantUtils.isWifiConnected(WifiDetectorActivity.this);
            if (conntype != null) {

                if (conntype.equalsIgnoreCase("wifi")) {

                    ConnectivityManager conMan = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    if(mWifi.isConnected()) {
                        // The lists are created and the adapter is attached only inside this
                        // delayed run, so getItemCount never sees a null ipaddlist. The range
                        // fields are read when the run starts, 500 ms later, not when it is
                        // posted.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                ipaddlist = new ArrayList<String>();
                                macaddlist = new ArrayList<String>();
                                wifinodelist.setAdapter(wifiNodeListAdapter);
                                // Create new Ping/Discovery task
                                mDiscoveryTask = new DefaultDiscovery(WifiDetectorActivity.this);
                                mDiscoveryTask.setNetwork(network_ip, network_start, network_end);
                                mDiscoveryTask.execute();
                            }

                        },500);
                    }else {

                        Toast.makeText(WifiDetectorActivity.this, "Please turn on your wifi", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                    // Starts whenever the type is wifi, even if it is not connected. It ticks each
                    // second for 10 s to redraw rows from the static lists, then cancels
                    // discovery. With no task running, cancelTasks does nothing.
                    CountDownTimer androidCDT = new CountDownTimer(10000, 1000) {
                        @Override
                        public void onTick(long millis) {
                            wifiNodeListAdapter.notifyDataSetChanged();
                        }
                        @Override
                        public void onFinish() {
                            cancelTasks();
                        }
                    };
                    androidCDT.start();
                }else {
                    Toast.makeText(WifiDetectorActivity.this, "Please turn on your wifi", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }else {
                Toast.makeText(WifiDetectorActivity.this, "Please turn on your wifi", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }

        }catch(Exception e){}


        helpimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String curlang = sharedPreferences.getString("curlang", "english");
                // Resolved on each click with the current language, for example
                // wifidetehelptitle_english and wifidetehelp_english.
                final int maintextid = getResources().getIdentifier("wifidetehelptitle" + "_" + curlang, "string", getPackageName());
                final int helpcontentid = getResources().getIdentifier("wifidetehelp" + "_" + curlang, "string", getPackageName());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(WifiDetectorActivity.this);
                        builder.setTitle(getResources().getString(maintextid));
                        builder.setMessage(getResources().getString(helpcontentid)).setPositiveButton("got it", null);
                        builder.create().show();
                    }

                }, 100);

            }
        });
        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }

                }, 100);

            }
        });

    }

    /**
     * Replaces the default back behaviour: it opens MainActivity and finishes this screen, so the
     * back icon and the system back button both lead there.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    class WifiNodeListAdapter extends RecyclerView.Adapter<WifiNodeListAdapter.MyViewHolder>{

        @Override
        public WifiNodeListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View chartView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wifilistitem, parent, false);

            return new WifiNodeListAdapter.MyViewHolder(chartView);
        }

        @Override
        public void onBindViewHolder(WifiNodeListAdapter.MyViewHolder holder, int position) {
            // Turns a MAC such as aa:bb:cc:dd:ee:ff into AABBCC and looks up the name stored for
            // that prefix. A MAC with fewer than three parts throws and falls to the catch, which
            // shows Unknown.
            Cursor macCursor = null;
            try {
                String[] mac_spl = macaddlist.get(position).split(":");
                String mac = mac_spl[0]+mac_spl[1]+mac_spl[2];
                macCursor = deviceDBHelper.getdevicenamebymac(mac.toUpperCase());

                // On an empty cursor moveToFirst fails and getString throws, which lands in the
                // catch. With several rows the loop rewrites the text each time, so the last row's
                // name stays. Column 1 is read as the name, and an empty name shows Unknown.
                macCursor.moveToFirst();
                do{

                    String devicename = macCursor.getString(1);
                    if(!devicename.equalsIgnoreCase(""))
                        holder.host_name.setText("Device : " + devicename);
                    else
                        holder.host_name.setText("Device : Unknown");

                }while(macCursor.moveToNext());

                macCursor.close();
            }catch (Exception e){
                // The cursor is closed here too, because the exception may come after the lookup
                // opened it.
                if (macCursor != null)
                    macCursor.close();
                holder.host_name.setText("Device : Unknown");
            }
            // Set outside the try, so the IP shows even when the name lookup fails.
            holder.ip_add.setText("IP : " + ipaddlist.get(position));
        }

        @Override
        public int getItemCount() {
            return ipaddlist.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView host_name;
            TextView ip_add;

            public MyViewHolder(View v) {
                super(v);

                host_name = v.findViewById(R.id.host_name);
                ip_add = v.findViewById(R.id.ip_add);

                // Applied to both fields of every row as it is created.
                Typeface face1 = SpeedText.getSpeedTypeface(WifiDetectorActivity.this);
                host_name.setTypeface(face1);
                ip_add.setTypeface(face1);
            }
        }
    }
}
