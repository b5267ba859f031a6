/*
 * Shows Note objects from a list the caller supplies instead of using ArrayAdapter's own storage,
 * so the count, item lookup and removal all go to that list. Each row shows the note's formatted
 * date and its text. View holders are cached in the row tags so recycled rows can be reused.
 */
package com.welvavo.menstrualdiary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NoteAdapter extends ArrayAdapter<Note> {
    private Context mContext;
    private ArrayList<Note> array;
    private ViewHolder holder;

    public NoteAdapter(Context context, ArrayList<Note> array) {
        // Passes 0 as the resource because getView inflates its rows itself.
        super(context, 0);
        mContext = context;
        this.array = array;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    /**
     * Removes the item from the backing list only, so the caller must call notifyDataSetChanged
     * for the list to redraw.
     */
    public void removeItem(int position) {
        array.remove(position);
    }

    public Note getItem(int position) {
        return array.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Note item = array.get(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.note_item, null);

            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.itemDate);
            holder.type = (TextView) convertView.findViewById(R.id.itemType);
            holder.alpha = convertView.findViewById(R.id.selectedAlpha);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The selection overlay is hidden on every bind so that a recycled row never keeps it.
        holder.alpha.setVisibility(View.GONE);

        holder.date.setText(getNameDateString(item.date));
        holder.type.setText(item.str);

        return convertView;
    }
    
	public static String getNameDateString(Calendar cal) {
		// Month name and digits follow the default locale, and a new formatter is built on each
		// call.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
			
		return sdf.format(cal.getTime());
	}

    static class ViewHolder {
        TextView date;
        TextView type;
        View alpha;
    }
}
