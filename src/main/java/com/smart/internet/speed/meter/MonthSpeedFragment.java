/*
 * Lists per-month usage rows from the "month_speed" table in a one-column list, above totals for
 * mobile, wifi and both. A new view triggers initViews, which resets the list and sums, finds the
 * views and attaches the adapter before calling loadRecords. loadRecords turns each row into a
 * SpeedRecord, adds its mobile and wifi bytes to the sums and calls updateSummary, which writes
 * the totals and shows either the list or the empty message. The adapter reads the same records
 * list by position, and all loading runs on the main thread during onCreateView.
 */
package com.smart.internet.speed.meter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.internet.speed.meter.utility.DataFormatter;
import com.smart.internet.speed.meter.utility.SpeedDatabaseHelper;
import com.smart.internet.speed.meter.utility.SpeedRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MonthSpeedFragment extends Fragment {

    /**
     * Output pattern: year, "-", then the short month name. With no locale given, it uses the
     * default locale at construction, so month names follow the device language.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MMM");
    /**
     * Parse pattern for the stored date column, year and month only; text that does not match
     * makes parse throw ParseException, which bindRow catches.
     */
    private SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy/MM");

    private RecyclerView recyclerView;
    private TextView mobileText;
    private TextView wifiText;
    private TextView totalText;
    private TextView emptyView;

    private MonthSpeedAdapter adapter;

    /**
     * Written only by loadRecords and read by the adapter; it holds one SpeedRecord per table row,
     * in cursor order.
     */
    private ArrayList<SpeedRecord> records;
    /**
     * Reset with the list each time a new view is made, so loadRecords sums every row once.
     */
    private long totalMobile = 0;
    /**
     * Sum of wifi_data over the loaded rows. The summary total adds this to totalMobile rather
     * than summing total_data.
     */
    private long totalWifi = 0;

    /**
     * Each column is read with getString; mobile_data and wifi_data go through Long.parseLong, so
     * an empty or non-numeric value throws NumberFormatException. Example: months (mobile 1000,
     * wifi 500) and (mobile 0, wifi 250) give totalMobile 1000 and totalWifi 750, and the summary
     * total is 1750.
     */
    private void loadRecords() {
        SpeedDatabaseHelper databaseHelper = new SpeedDatabaseHelper(getActivity());
        databaseHelper.openDatabase();

        Cursor cursor = databaseHelper.querySpeed("month_speed");
        // With a null cursor, no rows are read; the helper is still closed and updateSummary shows
        // zero totals with the empty message.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SpeedRecord speedRecord = new SpeedRecord();

                    speedRecord.setId(cursor.getString(cursor.getColumnIndex("id")));
                    speedRecord.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    speedRecord.setMobileData(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    speedRecord.setWifiData(cursor.getString(cursor.getColumnIndex("wifi_data")));
                    speedRecord.setTotalData(cursor.getString(cursor.getColumnIndex("total_data")));

                    totalMobile += Long.parseLong(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    totalWifi += Long.parseLong(cursor.getString(cursor.getColumnIndex("wifi_data")));

                    records.add(speedRecord);
                } while (cursor.moveToNext());
            }
            // The cursor is closed before its database helper is closed.
            cursor.close();
        }
        databaseHelper.close();

        // Called even with no rows, so that one of the two views hidden by initViews becomes
        // visible.
        updateSummary();
    }

    /**
     * The list is refreshed only when rows exist; otherwise it stays hidden and the empty text is
     * shown.
     */
    private void updateSummary() {
        mobileText.setText(DataFormatter.formatBytes(totalMobile));
        wifiText.setText(DataFormatter.formatBytes(totalWifi));
        totalText.setText(DataFormatter.formatBytes(totalMobile + totalWifi));

        if (records.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public static MonthSpeedFragment newInstance() {
        return new MonthSpeedFragment();
    }

    public MonthSpeedFragment() {
    }

    private void initViews(View fragment) {
        // Resets and view lookups must precede loadRecords, which appends to records, adds into
        // both totals and writes to these views.
        records = new ArrayList<>();
        totalMobile = 0;
        totalWifi = 0;

        recyclerView = (RecyclerView) fragment.findViewById(R.id.recyclerView);
        emptyView = (TextView) fragment.findViewById(R.id.tvNoData);

        mobileText = (TextView) fragment.findViewById(R.id.tvMobile);
        wifiText = (TextView) fragment.findViewById(R.id.tvWifi);
        totalText = (TextView) fragment.findViewById(R.id.tvTotal);

        // A span count of 1 gives a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new MonthSpeedAdapter();
        // Attached before loadRecords, because updateSummary calls notifyDataSetChanged on this
        // adapter.
        recyclerView.setAdapter(adapter);

        // Both start hidden; updateSummary makes exactly one of them visible.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        loadRecords();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned view to container itself.
        View fragment = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        initViews(fragment);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Rows come from the outer records list by position, and getItemCount follows its size, so new
     * rows appear after notifyDataSetChanged.
     */
    public class MonthSpeedAdapter extends RecyclerView.Adapter<MonthSpeedAdapter.MonthSpeedViewHolder> {


        @Override
        public MonthSpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(MonthSpeedViewHolder holder, int position) {
            bindRow(holder, position);
        }

        /**
         * If the date fails to parse, the trace is printed, the date text keeps its previous
         * content, and the byte columns are still set. The row total shows the stored total_data
         * value.
         */
        public void bindRow(MonthSpeedViewHolder holder, int position) {
            try {
                holder.dateText.setText(monthFormat.format(parseFormat.parse(records.get(position).getDate())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.mobileText.setText(DataFormatter.formatBytes(Long.parseLong(records.get(position).getMobileData())));
            holder.wifiText.setText(DataFormatter.formatBytes(Long.parseLong(records.get(position).getWifiData())));
            holder.totalText.setText(DataFormatter.formatBytes(Long.parseLong(records.get(position).getTotalData())));
        }


        public MonthSpeedViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_data, null);
            MonthSpeedViewHolder viewHolder = new MonthSpeedViewHolder(v);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        /**
         * Finds the four row TextViews once, at creation, so each bind only sets their text.
         */
        public class MonthSpeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView dateText;
            private TextView mobileText;
            private TextView wifiText;
            private TextView totalText;

            public MonthSpeedViewHolder(View itemView) {
                super(itemView);

                dateText = (TextView) itemView.findViewById(R.id.tvDate);
                mobileText = (TextView) itemView.findViewById(R.id.tvMobile);
                wifiText = (TextView) itemView.findViewById(R.id.tvWifi);
                totalText = (TextView) itemView.findViewById(R.id.tvTotal);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }
}
