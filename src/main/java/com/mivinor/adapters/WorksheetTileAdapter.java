/*
 * Feeds a fixed set of worksheet types into an adapter view as tiles. getCount and getItem read
 * the tiles array. getView inflates a questionnaire_tile_view for each position and sets its title
 * to the type's display name, in a Raleway Light typeface loaded through NFFontManager.
 */
package com.mivinor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivinor.R;
import com.mivinor.enums.WorksheetType;
import com.mivinor.helpers.NFFontManager;

public class WorksheetTileAdapter extends BaseAdapter {

    private final Context mContext;

    /**
     * Array order sets tile order: position 0 is ABC, position 1 is CHALLENGING_BELIEFS. Adding a
     * type here also raises getCount.
     */
    private final WorksheetType[] tiles = {WorksheetType.ABC, WorksheetType.CHALLENGING_BELIEFS};

    // constructor to use to set Context
    public WorksheetTileAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return tiles.length;
    }

    // method to get the item for each position
    @Override
    public WorksheetType getItem(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return tiles[position];
    }

    // method to get the id for each position : 0 for all
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new tile is inflated on every call; the convertView passed in is replaced.
        convertView = inflater.inflate(R.layout.questionnaire_tile_view, null);

        TextView titleView = convertView.findViewById(R.id.questionnaire_tile_title);
        titleView.setTypeface(NFFontManager.getTypeface(mContext, "fonts/raleway_light.ttf"));

        // Position indexes the same array as getItem, so each tile's label matches its item.
        titleView.setText(tiles[position].getDisplayName());

        return convertView;
    }
}
