/*
 * Shows each Journal as a row with its title and last-edited time. getView inflates a fresh
 * cell_detail_background layout per position. It fills cell_title from getTitle and cell_date from
 * getDate_edited, formatted in the device locale. If the item is null, both views keep their
 * layout defaults.
 */
package com.mivinor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivinor.R;
import com.mivinor.models.Journal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JournalListAdapter extends ArrayAdapter<Journal> {

    private Context context;

    public JournalListAdapter(Context context, int resource, List<Journal> journalList){
        super(context, resource, journalList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The incoming convertView is overwritten, so every call inflates a new row. A null parent
        // means the root's layout params are not applied.
        convertView = inflater.inflate(R.layout.cell_detail_background, null);

        Journal journal = getItem(position);

        TextView titleView = convertView.findViewById(R.id.cell_title);
        TextView dateView = convertView.findViewById(R.id.cell_date);

        if (journal != null){
            titleView.setText(journal.getTitle());
            // The h:mm a pattern gives a 12-hour clock with no leading zero on the hour, so an
            // afternoon time shows as 1:05 PM, not 13:05.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.getDefault());
            // getDate_edited is treated as epoch milliseconds and must be non-null, since
            // longValue() unboxes it.
            dateView.setText(df.format(new Date(journal.getDate_edited().longValue())));
        }

        return convertView;
    }
}
