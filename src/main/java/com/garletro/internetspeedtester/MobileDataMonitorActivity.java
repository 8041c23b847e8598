/*
 * Lists every installed non-system app with the data it has received and sent, shown as MB or GB
 * text and sorted by app label. onCreate loads a banner ad and sets the title from the saved
 * language. On API 23 and up it starts CalculatingMobileData once usage access is granted. If
 * access is missing, the settings screen opens, and onActivityResult checks again and starts the
 * task. The task calls getPackagesData on a worker thread, then passes the Package list to
 * PackageAdapter, which sorts and binds it. networkStatsManager must be set before the task runs,
 * because getPackagesData hands it to every NetworkStatsHelper.
 */
package com.garletro.internetspeedtester;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MobileDataMonitorActivity extends Activity {
    RecyclerView recyclerView;
    /**
     * Assigned only on API 23 and up, so it stays null on older devices, where the task is never
     * started.
     */
    NetworkStatsManager networkStatsManager;
    ImageView backimg;
    private AdView jngAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_data_monitor);

        // The ads SDK is initialized with the app id resource before the banner below requests an
        // ad.
        MobileAds.initialize(this,getString(R.string.jng_app));


        jngAdView = findViewById(R.id.adView);
        AdRequest jngAdRequest = new AdRequest.Builder().build();
        jngAdView.loadAd(jngAdRequest);



        backimg = findViewById(R.id.backimg);
        recyclerView = findViewById(R.id.apprecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //text language change depend on user choice
        SharedPreferences speedpref = getSharedPreferences("speedpref", MODE_PRIVATE);
        //default selected last choice
        String curlang = speedpref.getString("curlang", "english");

        TextView screentitle=findViewById(R.id.screentitle);
        // Only English gets the custom typeface; other languages keep the font set in the layout.
        if(curlang.equalsIgnoreCase("english")){
            screentitle.setTypeface(SpeedText.getSpeedTypeface(MobileDataMonitorActivity.this));
        }
        // The resource name is built from the language, so "english" looks up
        // mobiledatamonitor_english; if no such string exists, getIdentifier returns 0 and
        // getString throws Resources.NotFoundException.
        int idtitle=getResources().getIdentifier("mobiledatamonitor_"+curlang,"string",getPackageName());
        screentitle.setText(getResources().getString(idtitle));




        try {
            // NetworkStatsManager needs API 23, so older devices get a toast and an empty list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                networkStatsManager = (NetworkStatsManager)
                        getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
                // When access is missing, hasPermissionToReadNetworkHistory opens the settings
                // screen and returns false, so the task is started from onActivityResult instead.
                if (hasPermissionToReadNetworkHistory()) {
                    CalculatingMobileData getDownLoadUpload = new CalculatingMobileData();
                    getDownLoadUpload.execute();
                }
            } else {
                Toast.makeText(this, "Your phone does not supported this feature", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }


        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back is posted to the main thread 100 ms after the tap instead of running
                // at once; it goes through the overridden onBackPressed, which opens MainActivity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 100);
            }
        });
    }


    //adaper code start
    class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {
        /**
         * The same list object the task built, sorted in place by the constructor.
         */
        List<Package> mPackageList;

        public PackageAdapter(List<Package> mPackageList) {
            this.mPackageList = mPackageList;
            // Case-insensitive order by label, so "alpha" sorts before "Beta"; a null label would
            // throw inside compare.
            Collections.sort(this.mPackageList, new Comparator<Package>() {
                public int compare(Package s1, Package s2) {
                    return s1.getName().compareToIgnoreCase(s2.getName());
                }
            });
        }

        /**
         * RecyclerView passes the view type here, not a position; every row inflates the same
         * package_card layout.
         */
        public PackageViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_card, parent, false);

            return new PackageViewHolder(view);
        }

        public void onBindViewHolder(PackageViewHolder viewHolder, int position) {
            try {
                // Text is set before the icon, so a failed icon lookup still leaves the name,
                // version and traffic visible.
                Package mPackage = mPackageList.get(position);
                viewHolder.downloaddata.setText(mPackage.getDownloadstring());
                viewHolder.uploaddata.setText(mPackage.getUploadstring());
                viewHolder.name.setText(mPackage.getName());
                viewHolder.version.setText(mPackage.getCurrentVersion());
                // The icon is looked up again from PackageManager by package name, not taken from
                // the stored Drawable; if the app has been removed since the list was built, the
                // exception is logged and no icon is set.
                viewHolder.icon.setImageDrawable(viewHolder.context.getPackageManager().getApplicationIcon(mPackage.getPackagename()));
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("err", e.getMessage() + "-");

            } catch (Exception e) {
                Log.e("err", e.getMessage() + "-");
            }
        }

        @Override
        public int getItemCount() {
            return mPackageList.size();
        }

        /**
         * Caches the row's views and the context used for the icon lookup in onBindViewHolder.
         */
        public class PackageViewHolder extends RecyclerView.ViewHolder {
            Context context;
            TextView name;
            TextView downloaddata;
            TextView uploaddata;
            TextView version;
            AppCompatImageView icon;

            public PackageViewHolder(View itemView) {
                super(itemView);
                context = itemView.getContext();
                name = itemView.findViewById(R.id.name);
                downloaddata = itemView.findViewById(R.id.downloaddata);
                uploaddata = itemView.findViewById(R.id.uploaddata);
                version = itemView.findViewById(R.id.version);
                icon = itemView.findViewById(R.id.icon);
                //apply custom font
                Typeface speedtypeface=SpeedText.getSpeedTypeface(MobileDataMonitorActivity.this);
                name.setTypeface(speedtypeface);
                downloaddata.setTypeface(speedtypeface);
                uploaddata.setTypeface(speedtypeface);
                version.setTypeface(speedtypeface);
            }
        }
    }
//adpter code end

    //load app detail code start
    private List<Package> getPackagesData() {
        // Builds one Package per installed app that lacks FLAG_SYSTEM; an exception while reading
        // one app is printed and skips only that app.
        List<Package> packageList = new ArrayList<>();
        List<PackageInfo> packInfo = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packInfo.size(); i++) {
            PackageInfo pInfo = packInfo.get(i);
            if (!isSystemPackage(pInfo)) {
                try {
                    String name = pInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                    String packagename = pInfo.applicationInfo.packageName;
                    String version = pInfo.versionName;
                    Drawable icon = pInfo.applicationInfo.loadIcon(getPackageManager());
                    String appFile = pInfo.applicationInfo.publicSourceDir;
                    // APK size in bytes; File.length gives 0 if the path does not exist.
                    long appsized = new File(appFile).length();
                    // getPackageUid returns -1 when the package is not found, and that value is
                    // still passed to NetworkStatsHelper.
                    int uid = PackageManagerHelper.getPackageUid(this, packagename);
                    NetworkStatsHelper networkStatsHelper = new NetworkStatsHelper(networkStatsManager, uid);
                    // Integer division truncates: a sum of 16,777,216 bytes gives 16, shown as
                    // "16 MB". Values of 1024 or more are divided once more and shown in GB, so
                    // 1536 shows "1 GB".
                    long rx = (networkStatsHelper.getPackageRxBytesMobile(this) + networkStatsHelper.getPackageRxBytesWifi()) / 1024 / 1024;
                    String downloaddata = "";
                    if (rx < 1024) {
                        downloaddata = rx + " MB";
                    } else {
                        downloaddata = rx / 1024 + " GB";
                    }

                    // Sent bytes use the same truncating MB and GB rule as the received total
                    // above.
                    long tx = (networkStatsHelper.getPackageTxBytesMobile(this) + networkStatsHelper.getPackageTxBytesWifi()) / 1024 / 1024;
                    String uploaddata = "";
                    if (tx < 1024) {
                        uploaddata = tx + " MB";
                    } else {
                        uploaddata = (tx / 1024) + " GB";
                    }


                    // Both times come from PackageInfo as milliseconds since the epoch.
                    long firstinstall = pInfo.firstInstallTime;
                    long lastupdate = pInfo.lastUpdateTime;
                    //add data
                    packageList.add(new Package(name, icon, packagename, version, firstinstall, lastupdate, appsized, downloaddata, uploaddata));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return packageList;
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {

        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;//ApplicationInfo.FLAG_SYSTEM means system app.
    }

    /**
     * Always true below API 23. Otherwise it checks the usage-stats app op, and when that is not
     * allowed it opens the settings screen as a side effect before returning false.
     */
    private boolean hasPermissionToReadNetworkHistory() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        final AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());
        if (mode == AppOpsManager.MODE_ALLOWED) {
            return true;
        }
        requestReadNetworkHistoryAccess();
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestReadNetworkHistoryAccess() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Request code 101 is the one onActivityResult matches to check access again.
        startActivityForResult(intent, 101);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // resultCode is ignored; the app op is read again because the settings screen does not
            // report whether access was granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), getPackageName());
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    CalculatingMobileData getDownLoadUpload = new CalculatingMobileData();
                    getDownLoadUpload.execute();
                } else {
                    Toast.makeText(this, "Please allow usage access permission", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs on a
     * worker. The dialog cannot be cancelled, so it blocks the screen until the list is ready.
     */
    class CalculatingMobileData extends AsyncTask<Void, Void, Void> {
        ProgressDialog MobileDataprogressDialog;
        List<Package> packageList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MobileDataprogressDialog = new ProgressDialog(MobileDataMonitorActivity.this);
            MobileDataprogressDialog.setCancelable(false);
            MobileDataprogressDialog.setMessage("Calculating . . .");

            MobileDataprogressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            packageList = getPackagesData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MobileDataprogressDialog.dismiss();


            // An empty list leaves the RecyclerView with no adapter, so the screen stays blank.
            if (packageList.size() > 0) {

                PackageAdapter packageAdapter = new PackageAdapter(packageList);
                recyclerView.setAdapter(packageAdapter);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity and finishes this screen, rather than returning to
        // whatever opened it.
        startActivity(new Intent(MobileDataMonitorActivity.this, MainActivity.class));
        finish();
    }
}
