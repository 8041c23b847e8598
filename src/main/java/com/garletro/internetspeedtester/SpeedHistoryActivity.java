/*
 * Shows the stored speed test history as a scrolling list and lets the user clear it or open one
 * result in detail. onCreate reads the saved language to pick the title texts. It then loads every
 * row from SpeedDatabaseHandler into SpeedDataList and shows either the list, through the inner
 * adapter, or the empty-state text. The adapter binds each SpeedModel by splitting its strings on
 * spaces, and a row tap passes that record's strings to ResultActivity. The delete icon, the back
 * icon and row taps each act after a 100 ms delay posted on the main thread.
 */
package com.garletro.internetspeedtester;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class SpeedHistoryActivity extends Activity {

    RecyclerView historylistview;
    TextView norecordtext;
    ImageView delete_history,backimg;
    /**
     * Filled once in onCreate and read by the adapter by position; nothing here reloads it after
     * the table is cleared.
     */
    List<SpeedModel> SpeedDataList = new ArrayList<>();
    SpeedDatabaseHandler speedDatabaseHandler;
    private AdView jngAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_history);

        // The banner request loads asynchronously into the adView from the layout while the rest
        // of onCreate continues.
        MobileAds.initialize(this, getString(R.string.jng_app));
        jngAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        jngAdView.loadAd(adRequest);

        backimg = findViewById(R.id.backimg);
        delete_history = findViewById(R.id.delete_history);
        historylistview = findViewById(R.id.historylistview);
        norecordtext = findViewById(R.id.norecordtext);

        speedDatabaseHandler = new SpeedDatabaseHandler(SpeedHistoryActivity.this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);

        historylistview.setLayoutManager(mLayoutManager);

        // The language key defaults to english when none has been saved; only english gets the
        // custom font, and other languages keep the layout's typeface.
        SharedPreferences speedpref = getSharedPreferences("speedpref", MODE_PRIVATE);
        String curlang = speedpref.getString("curlang", "english");

        TextView screentitle = findViewById(R.id.screentitle);
        if (curlang.equalsIgnoreCase("english"))
        {
            Typeface speedTypeface = SpeedText.getSpeedTypeface(this);
            screentitle.setTypeface(speedTypeface);
            norecordtext.setTypeface(speedTypeface);
        }
        // Resource names are built from the language, so english looks up History_english and
        // nohistory_english. getIdentifier returns 0 when no such string exists, and getString(0)
        // then throws, so every saved language needs both strings.
        int resource = getResources().getIdentifier("History_"+curlang,"string", getPackageName());
        screentitle.setText(getResources().getString(resource));
        int rescontype = getResources().getIdentifier("nohistory_"+curlang, "string", getPackageName());
        norecordtext.setText(getResources().getString(rescontype));

        // The list is read before choosing which views to show; the delete icon is hidden when
        // there are no records.
        SpeedDataList = speedDatabaseHandler.getAllSpeedData();
        if (SpeedDataList.size() > 0)
        {
            historylistview.setVisibility(View.VISIBLE);
            norecordtext.setVisibility(View.GONE);

            // The adapter is attached only when there is data; with no rows the RecyclerView stays
            // hidden and has no adapter.
            SpeedDataListAdapter speedDataListAdapter = new SpeedDataListAdapter();
            historylistview.setAdapter(speedDataListAdapter);

            delete_history.setVisibility(View.VISIBLE);
        }
        else
        {
            historylistview.setVisibility(View.GONE);
            norecordtext.setVisibility(View.VISIBLE);

            delete_history.setVisibility(View.GONE);
        }

        delete_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs 100 ms after the tap and counts rows fresh from the database
                // instead of using SpeedDataList, so it reflects a table already cleared on this
                // screen.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (speedDatabaseHandler.getAllSpeedData().size() > 0)
                        {
                            AlertDialog.Builder builder =new AlertDialog.Builder(SpeedHistoryActivity.this);
                            // The dialog cannot be cancelled, so it closes only through its two
                            // buttons; the clearing action is on the button labelled Yes, and the
                            // one labelled No just dismisses it.
                            builder.setMessage("Do you want to clear all speed test history ?")
                                    .setCancelable(false)
                                    .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Clearing swaps the list for the empty-state text but
                                            // leaves the adapter and SpeedDataList as they were.
                                            speedDatabaseHandler.clearSpeedTestData();
                                            historylistview.setVisibility(View.GONE);
                                            norecordtext.setVisibility(View.VISIBLE);
                                            Toast.makeText(SpeedHistoryActivity.this, "All records are deleted", Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .setPositiveButton("No", null);
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        else
                        {
                            Toast.makeText(SpeedHistoryActivity.this, "No history available", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 100);
            }
        });

        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Routed through onBackPressed so that the back icon and the system back
                        // key both go to SpeedTestActivity.
                        onBackPressed();
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts SpeedTestActivity explicitly and finishes this screen, instead of returning to
        // whichever screen opened it.
        startActivity(new Intent(SpeedHistoryActivity.this, SpeedTestActivity.class));
        finish();
    }

    /**
     * Binds SpeedDataList entries to rows of the history_record layout; the item count follows the
     * list size.
     */
    class SpeedDataListAdapter extends RecyclerView.Adapter<SpeedDataListAdapter.MyViewHolder>
    {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.history_record, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SpeedDataListAdapter.MyViewHolder holder, int position) {

            final SpeedModel speedModel = SpeedDataList.get(position);

            holder.contypetext.setText(speedModel.getContypeString());
            // If a string has fewer tokens than are indexed, the array access throws and the empty
            // catch stops binding there, so the later fields of that row keep the holder's
            // previous text or the layout default.
            try
            {
                // Each stored string is read as space-separated tokens. A date like 12-03-2020
                // 10:15 AM shows 12-03-2020 as the date and 10:15 AM as the time, and a speed like
                // 35.2 Mbps shows as 35.2 over Mbps on two lines.
                String[] datestring = speedModel.getDateString().split(" ");
                holder.datetext.setText(datestring[0]);
                holder.testtimetext.setText(datestring[1] + " " + datestring[2]);

                String[] pingstring = speedModel.getPingString().split(" ");
                holder.pingtext.setText(pingstring[0] + "\n" + pingstring[1]);

                String[] dwnstring = speedModel.getDwnString().split(" ");
                holder.downspeedtext.setText(dwnstring[0] + "\n" + dwnstring[1]);

                String[] upstring = speedModel.getUpString().split(" ");
                holder.uploadspeedtext.setText(upstring[0] + "\n" + upstring[1]);

            }
            catch (Exception e)
            {

            }

            // A new listener is set on every bind, replacing the one left on a recycled row, and
            // it captures this position's speedModel.
            holder.recordlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row turns grey at once and gets its drawable background back after 100
                    // ms, just before ResultActivity starts.
                    holder.recordlay.setBackgroundColor(Color.parseColor("#888888"));

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.recordlay.setBackgroundResource(R.drawable.history_background);

                            String[] dwnsplit = speedModel.getDwnString().split(" ");

                            // The unit is the second token of the download string. Only mbps, in
                            // any letter case, sets the flag to true; any other unit sends false.
                            boolean isSpeedTypeMbps;
                            if (dwnsplit == null || dwnsplit[1].equalsIgnoreCase("mbps"))
                            {
                                isSpeedTypeMbps = true;
                            }
                            else
                            {
                                isSpeedTypeMbps = false;
                            }

                            Intent recintent = new Intent(SpeedHistoryActivity.this, ResultActivity.class);
                            // backto tells ResultActivity that this launch came from the history
                            // screen; the stored strings are passed whole, not split.
                            recintent.putExtra("backto", "history");
                            recintent.putExtra("contype", speedModel.getContypeString());
                            recintent.putExtra("date", speedModel.getDateString());
                            recintent.putExtra("ping", speedModel.getPingString());
                            recintent.putExtra("dwn", speedModel.getDwnString());
                            recintent.putExtra("up", speedModel.getUpString());
                            recintent.putExtra("speedtype", isSpeedTypeMbps);
                            startActivity(recintent);
                        }
                    }, 100);
                }
            });
        }

        @Override
        public int getItemCount() {
            return SpeedDataList.size();
        }

        /**
         * Looks up the row's views once per holder and gives all six text fields the speed font,
         * loading a new Typeface from assets for each holder created.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView contypetext, datetext, pingtext, downspeedtext, uploadspeedtext, testtimetext;
            LinearLayout recordlay;

            public MyViewHolder(View itemView) {
                super(itemView);

                contypetext = itemView.findViewById(R.id.contypetext);
                datetext = itemView.findViewById(R.id.datetext);
                pingtext = itemView.findViewById(R.id.pingtext);
                downspeedtext = itemView.findViewById(R.id.downspeedtext);
                uploadspeedtext = itemView.findViewById(R.id.uploadspeedtext);
                recordlay = itemView.findViewById(R.id.recordlay);
                testtimetext = itemView.findViewById(R.id.testtimetext);

                Typeface speedTypeface = SpeedText.getSpeedTypeface(SpeedHistoryActivity.this);
                contypetext.setTypeface(speedTypeface);
                datetext.setTypeface(speedTypeface);
                pingtext.setTypeface(speedTypeface);
                downspeedtext.setTypeface(speedTypeface);
                uploadspeedtext.setTypeface(speedTypeface);
                testtimetext.setTypeface(speedTypeface);
            }
        }
    }
}
