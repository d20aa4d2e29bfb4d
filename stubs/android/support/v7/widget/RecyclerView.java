/*
 * Stand-in for the support library's RecyclerView (android.support.v7.widget): a scrolling
 * ListView whose rows are made by the adapter's onCreateViewHolder and filled by its
 * onBindViewHolder.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rows are laid out one per line, as the app's one-span grids do. */
    public void setLayoutManager(LayoutManager layout) {
    }

    public void setAdapter(Adapter adapter) {
        setAdapter(adapter.rows);
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        /** The list adapter that hands each row to this adapter. */
        private final BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                // viewType is always 0, so every row shares one holder type.
                VH holder = convertView == null ? onCreateViewHolder(parent, 0) : (VH) convertView.getTag();
                holder.itemView.setTag(holder);
                onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            rows.notifyDataSetChanged();
        }
    }
}
