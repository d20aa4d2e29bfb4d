/*
 * Shows every row of the yearly usage table as a one-column list, with mobile, wifi and combined
 * totals above it. onCreateView inflates the layout and calls initViews, which resets state, binds
 * the views and adapter, then calls loadRecords. loadRecords fills records and the two running
 * sums from the database and hands off to updateViews. The records list is shared with
 * DataAdapter, which reads it by position, so it must be filled before notifyDataSetChanged runs.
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

import java.util.ArrayList;

public class SpeedListFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Shared with DataAdapter, whose item count and rows come straight from this list; only
     * loadRecords adds to it.
     */
    private ArrayList<SpeedRecord> records;
    private DataAdapter adapter;
    /**
     * Sums of the mobile and wifi columns across all loaded rows; they only grow in loadRecords,
     * so initViews zeroes them before each load.
     */
    private long mobileTotal = 0, wifiTotal = 0;
    private TextView mobileView, wifiView, totalView;
    private TextView emptyView;

    /**
     * Must run after initViews has set the views, since it ends in updateViews. openDatabase has
     * to come before querySpeed because the query uses the connection it opens.
     */
    private void loadRecords() {
        SpeedDatabaseHelper db = new SpeedDatabaseHelper(getContext());
        db.openDatabase();
        // Rows come back ordered by date string descending, so the newest year is first in the
        // list.
        Cursor cursor = db.querySpeed(db.yearTable);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SpeedRecord record = new SpeedRecord();
                    record.setId(cursor.getString(cursor.getColumnIndex(db.idColumn)));
                    record.setDate(cursor.getString(cursor.getColumnIndex(db.dateColumn)));
                    record.setMobileData(cursor.getString(cursor.getColumnIndex(db.mobileColumn)));
                    record.setWifiData(cursor.getString(cursor.getColumnIndex(db.wifiColumn)));
                    record.setTotalData(cursor.getString(cursor.getColumnIndex(db.totalColumn)));

                    // The stored total column is not summed; the header total is computed from
                    // these two sums. Long.parseLong throws NumberFormatException if a column
                    // holds non-integer text.
                    mobileTotal += Long.parseLong(cursor.getString(cursor.getColumnIndex(db.mobileColumn)));
                    wifiTotal += Long.parseLong(cursor.getString(cursor.getColumnIndex(db.wifiColumn)));

                    records.add(record);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        updateViews();
    }

    /**
     * Example: mobile 3000000 and wifi 500000 give a total of 3500000, which DataFormatter shows
     * as 3.5 GB.
     */
    private void updateViews() {
        mobileView.setText(DataFormatter.formatBytes(mobileTotal));
        wifiView.setText(DataFormatter.formatBytes(wifiTotal));
        totalView.setText(DataFormatter.formatBytes(mobileTotal + wifiTotal));
        // Exactly one of the list and the empty message is made visible; the adapter is only told
        // to refresh when there is data.
        if (records.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public static SpeedListFragment newInstance() {
        return new SpeedListFragment();
    }

    private void initViews(View view) {
        // Created here rather than at field declaration, so a recreated view starts with an empty
        // list and zero totals.
        records = new ArrayList<>();
        mobileTotal = 0;
        wifiTotal = 0;
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.tvNoData);
        mobileView = view.findViewById(R.id.tvMobile);
        wifiView = view.findViewById(R.id.tvWifi);
        totalView = view.findViewById(R.id.tvTotal);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        adapter = new DataAdapter();
        recyclerView.setAdapter(adapter);
        // Both start hidden; updateViews shows one of them after loading.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadRecords();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Raw adapter over the fragment's records list; every holder it creates is a RowViewHolder.
     */
    public class DataAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return records.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateRow(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because inflateRow is the only source of holders here.
            RowViewHolder holder = (RowViewHolder) viewHolder;
            bindRow(holder, position);
        }

        /**This method is used to bind the data to our views in the row*/
        public void bindRow(RowViewHolder holder, int position) {
            holder.dateView.setText(records.get(position).getDate());
            // Each stored amount is parsed and formatted the same way as the header sums; the
            // row's total shows the stored total column, not mobile plus wifi.
            holder.mobileView.setText(DataFormatter.formatBytes(Long.parseLong(records.get(position).getMobileData())));
            holder.wifiView.setText(DataFormatter.formatBytes(Long.parseLong(records.get(position).getWifiData())));
            holder.totalView.setText(DataFormatter.formatBytes(Long.parseLong(records.get(position).getTotalData())));
        }

        /**This method is used to inflate the layout of row*/
        public RowViewHolder inflateRow(ViewGroup viewGroup, int viewType) {
            View v;
            // viewType is ignored, so every row uses the same layout.
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_data, null);
            RowViewHolder viewHolder = new RowViewHolder(v);
            return viewHolder;
        }

        public class RowViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {

            private TextView dateView, mobileView, wifiView, totalView;

            /**
             * Looks up the four text views once, so bindRow can set them without searching the row
             * again.
             */
            public RowViewHolder(View itemView) {
                super(itemView);
                dateView = itemView.findViewById(R.id.tvDate);
                mobileView = itemView.findViewById(R.id.tvMobile);
                wifiView = itemView.findViewById(R.id.tvWifi);
                totalView = itemView.findViewById(R.id.tvTotal);
            }

            @Override
            public void onClick(View v) {
            }
        }
    }
}
