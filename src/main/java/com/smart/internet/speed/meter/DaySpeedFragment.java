/*
 * Lists per-day usage rows from the "day_speed" table in a one-column list, above three summary
 * totals. Each time the view is created, initViews clears the list and totals, finds the views and
 * attaches the adapter, and then loadRecords reads every row, adds its mobile and wifi values to
 * the totals and passes control to updateSummary. updateSummary fills the totals and shows either
 * the list or the empty message. The inner adapter reads the same records list, so the list must
 * hold its final rows before notifyDataSetChanged runs.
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

public class DaySpeedFragment extends Fragment {

    /**
     * Output pattern: two-digit day, " - ", then the short month name. With no locale given, it
     * uses the default locale at construction, so month names follow the device language.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd - MMM");
    /**
     * Parse pattern for the stored date column; text that does not match makes parse throw
     * ParseException, which bindRow catches.
     */
    private SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy/MM/dd");

    private RecyclerView recyclerView;
    private TextView mobileText;
    private TextView wifiText;
    private TextView totalText;
    private TextView emptyView;

    private DaySpeedAdapter adapter;

    /**
     * Filled only by loadRecords and read by the adapter by position; it holds one SpeedRecord per
     * table row, in cursor order.
     */
    private ArrayList<SpeedRecord> records;
    /**
     * Reset with the list each time a new view is made, so loadRecords sums every row once.
     */
    private long totalMobile = 0;
    /**
     * Sum of wifi_data over the loaded rows. The summary total is totalMobile + totalWifi, not a
     * sum of the total_data column.
     */
    private long totalWifi = 0;

    /**
     * Reads each column with getString and parses mobile_data and wifi_data with Long.parseLong,
     * so an empty or non-numeric value throws NumberFormatException. Example: rows (mobile 100,
     * wifi 50) and (mobile 200, wifi 0) give totalMobile 300 and totalWifi 50, and the summary
     * total is 350.
     */
    private void loadRecords() {
        SpeedDatabaseHelper databaseHelper = new SpeedDatabaseHelper(getActivity());
        databaseHelper.openDatabase();

        Cursor cursor = databaseHelper.querySpeed("day_speed");
        // A null cursor goes straight to closing the helper; updateSummary then shows zero totals
        // and the empty message.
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
            // The cursor is closed before the helper closes the database it reads from.
            cursor.close();
        }
        databaseHelper.close();

        // Runs even when no rows were read, so that one of the two views initViews hid is shown
        // again.
        updateSummary();
    }

    /**
     * notifyDataSetChanged is called only when there are rows; with none, the list is hidden and
     * the empty text is shown instead.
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

    public static DaySpeedFragment newInstance() {
        return new DaySpeedFragment();
    }

    public DaySpeedFragment() {
    }

    private void initViews(View fragment) {
        // The resets and view lookups must come before loadRecords, which appends to records, adds
        // into both totals and writes to these views.
        records = new ArrayList<>();
        totalMobile = 0;
        totalWifi = 0;

        recyclerView = (RecyclerView) fragment.findViewById(R.id.recyclerView);
        emptyView = (TextView) fragment.findViewById(R.id.tvNoData);

        mobileText = (TextView) fragment.findViewById(R.id.tvMobile);
        wifiText = (TextView) fragment.findViewById(R.id.tvWifi);
        totalText = (TextView) fragment.findViewById(R.id.tvTotal);

        // A span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new DaySpeedAdapter();
        // The adapter is attached before loadRecords because updateSummary calls
        // notifyDataSetChanged on it.
        recyclerView.setAdapter(adapter);

        // Both views start hidden; updateSummary then shows exactly one of them.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        loadRecords();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to
        // container.
        View fragment = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        initViews(fragment);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds rows from the outer records list by position. getItemCount follows the list's size, so
     * rows added to it appear after notifyDataSetChanged.
     */
    public class DaySpeedAdapter extends RecyclerView.Adapter<DaySpeedAdapter.DaySpeedViewHolder> {


        @Override
        public DaySpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(DaySpeedViewHolder holder, int position) {
            bindRow(holder, position);
        }

        /**
         * If the date does not parse, the stack trace is printed, the date text keeps whatever it
         * held, and the three byte columns are still set. The row total shows the stored
         * total_data, not mobile plus wifi.
         */
        public void bindRow(DaySpeedViewHolder holder, int position) {
            try {
                holder.dateText.setText(dayFormat.format(parseFormat.parse(records.get(position).getDate())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.mobileText.setText(DataFormatter.formatBytes(Long.parseLong(records.get(position).getMobileData())));
            holder.wifiText.setText(DataFormatter.formatBytes(Long.parseLong(records.get(position).getWifiData())));
            holder.totalText.setText(DataFormatter.formatBytes(Long.parseLong(records.get(position).getTotalData())));
        }


        public DaySpeedViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_data, null);
            DaySpeedViewHolder viewHolder = new DaySpeedViewHolder(v);
            return viewHolder;
        }


        @Override
        public int getItemCount() {
            return records.size();
        }


        /**
         * Looks up the four row TextViews once, when the holder is created, so each bind only sets
         * text.
         */
        public class DaySpeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView dateText;
            private TextView mobileText;
            private TextView wifiText;
            private TextView totalText;

            public DaySpeedViewHolder(View itemView) {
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
