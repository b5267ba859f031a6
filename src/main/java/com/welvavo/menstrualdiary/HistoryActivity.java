/*
 * Lists every recorded period held by the MenstrualDiary singleton and places a banner ad in the
 * ad container. The list is rebuilt on each resume, so periods recorded elsewhere appear when the
 * tab is shown again. HistoryAdapter binds each Period into a row, reusing row views through
 * ViewHolder, alternating two background drawables, and showing the start and end dates with the
 * duration and interval written as plural day counts.
 */
package com.welvavo.menstrualdiary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity
{
    ListView lv;

    DatabaseHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        lv = (ListView) findViewById(R.id.listview);
      
        TextView titleBar = (TextView) findViewById(R.id.title);
        titleBar.setText(getResources().getString(R.string.mmd_history_tab));
        
        // Create the adView
        AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.admob_ad_id));
        // Lookup the ad container layout
        LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
        // Add the adView to it
        layout.addView(adView);
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());        
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Sets the title on the parent activity, so this activity must be hosted by one.
        getParent().setTitle(getString(R.string.mmd_history_tab));
        MenstrualDiary diary = MenstrualDiary.getInstance();
        ArrayList<Period> historyList = diary.getAllHistory();
        // Resource id 0 is unused, because getView inflates its own row layout.
        HistoryAdapter adapter = new HistoryAdapter(this, 0, historyList);
        lv.setAdapter(adapter);
    }

    /**
     * Caches one row's four text views as the row's tag, so a recycled row skips findViewById.
     */
    private class ViewHolder
    {
        TextView startDate;

        TextView endDate;

        TextView duration;

        TextView interval;
    }

    /**
     * The base ArrayAdapter is given no items; rows come from mList through the overridden
     * getCount and getView.
     */
    private class HistoryAdapter extends ArrayAdapter<Period>
    {
        private final ArrayList<Period> mList;

        private final Context mContext;

        private final String start;

        private final String end;

        private final String duration;

        private final String interval;

        public HistoryAdapter(Context context, int textViewResourceId, ArrayList<Period> objects)
        {
            super(context, textViewResourceId);
            mContext = context;
            mList = objects;

            // Labels are loaded once per adapter, each with a trailing space so the value can
            // follow it directly.
            start = getString(R.string.history_start_text) + " ";
            end = getString(R.string.history_end_text) + " ";
            duration = getString(R.string.history_duration_text) + " ";
            interval = getString(R.string.history_interval_text) + " ";
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // A null convertView means no row can be reused, so a new row and holder are built;
            // otherwise the holder is taken from the tag.
            if (convertView == null)
            {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewHolder = new ViewHolder();
                convertView = vi.inflate(R.layout.history_item, null);
                viewHolder.startDate = (TextView) convertView.findViewById(R.id.historyStartDate);
                viewHolder.endDate = (TextView) convertView.findViewById(R.id.historyEndDate);
                viewHolder.duration = (TextView) convertView.findViewById(R.id.historyDuration);
                viewHolder.interval = (TextView) convertView.findViewById(R.id.historyInterval);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Even positions get the first background and odd ones the second, e.g. rows 0 and 2
            // use bg_1 and row 1 uses bg_2.
            if (position%2 == 0)
                convertView.setBackgroundResource(R.drawable.history_list_item_bg_1);
           else 
               convertView.setBackgroundResource(R.drawable.history_list_item_bg_2);                
            
            Period item = mList.get(position);
            viewHolder.startDate.setText(start + Util.getDateString(item.getStartDate()));
            viewHolder.endDate.setText(end + Util.getDateString(item.getEndDate()));
            // The count both selects the plural form and fills the number into the text, e.g. 5
            // becomes that form of "days" with 5 in it.
            viewHolder.duration.setText(duration
                    + getResources().getQuantityString(R.plurals.days_plural, item.getDuration(),
                            item.getDuration()));
            viewHolder.interval.setText(interval
                    + getResources().getQuantityString(R.plurals.days_plural, item.getInterval(),
                            item.getInterval()));
            return convertView;
        }

    }
    
}
