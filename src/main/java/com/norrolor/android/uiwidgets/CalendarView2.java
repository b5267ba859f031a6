/*
 * Shows a month calendar as a compound view: it inflates the calendar layout, wires the previous
 * and next controls, labels the weekday headers from the default locale, and backs the day grid
 * with a CalendarAdapter. The adapter and month fields are shared by every handler, and each
 * handler checks adapter for null, so day taps and month steps do nothing until setAdapter or
 * initAdapter has run. A tapped day becomes a copy of month with its day-of-month set, which goes
 * to adapter.setSelected and then to the registered OnCalendarClickListener. refreshCalendar draws
 * the header title from month after each month step and after setAdapter.
 */
package com.norrolor.android.uiwidgets;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.norrolor.android.R;
import com.norrolor.android.uiwidgets.listener.OnCalendarClickListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class CalendarView2 extends FrameLayout {

    private GridView gridview;
    private LayoutInflater inflater;
    /**
     * Shared with every click handler; while it is null, day taps and month steps have no effect.
     */
    public CalendarAdapter adapter;
    /**
     * Base date for the title text and for each tapped day; taps clone it, so setting the day
     * leaves month unchanged.
     */
    public Calendar month;
    private OnCalendarClickListener onClickListener;

    public CalendarView2(Context context) {
        this(context, null);
    }

    public CalendarView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the layout and listeners are built before any adapter
     * exists.
     */
    public CalendarView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        this.initView(context);
    }
    
    public void setAdapter(CalendarAdapter adapter) {
		// The adapter must be non-null because getMonth is called on it before any check; month
		// then comes from the adapter rather than from this view.
		month = adapter.getMonth();
		this.adapter = adapter;
		if (gridview != null) {
			gridview.setAdapter(adapter);
		}
		refreshCalendar();
    }
    
    public void initAdapter(Context context) {
		// The new Calendar is both kept in month and passed to the new adapter. Unlike setAdapter,
		// this does not refresh the title, so callers need refreshCalendar for the header text.
		month = Calendar.getInstance();
        adapter = new CalendarAdapter(context, month);
		if (gridview != null) {
			gridview.setAdapter(adapter);
		}
    }
    
    public void refresh() {
        // Looks up the grid again and reattaches the adapter along with the same day-tap handling
        // that initView installs, replacing the earlier listener.
        gridview = (GridView) this.findViewById(R.id.gridview);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    			Log.d("NorroLor", "OnItemClick");
    			TextView date = (TextView)v.findViewById(R.id.date);
    			// Cells whose date text is empty or "0" are ignored; any other text must parse as
    			// an integer, or parseInt throws.
    			if(date instanceof TextView  && !date.getText().equals("")&& !date.getText().equals("0")) {
    				String day = date.getText().toString();
    				if(day.length()==1) {
    					// Padding does not change the parsed value: "7" becomes "07", and parseInt
    					// still yields 7.
    					day = "0" + day;
    				}
    				if (adapter != null) {
						Calendar temp = (Calendar) month.clone();
						// Under the default lenient Calendar, a day past the month's length rolls
						// forward; for example, day 31 in April gives 1 May.
						temp.set(Calendar.DATE, Integer.parseInt(day));
						adapter.setSelected(temp);
						if (onClickListener != null) {
							onClickListener.onCalendarClick(temp);
						}
    				}
    			}
    		}
    	});
    }
    
    private void initView(Context context) {
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// The layout is inflated with a null parent, and its root is added as this view's single
    	// child, which onLayout then sizes.
    	this.addView(inflater.inflate(R.layout.calendar, null));
    	
        gridview = (GridView) this.findViewById(R.id.gridview);
        
        // The root view and the text view for each direction get identical handlers, so tapping
        // either one steps the adapter by one month and then redraws the title.
        View previous = this.findViewById(R.id.previousRoot);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.prevMonth();
                }
                
                if(gridview != null){
              	   Log.d("NorroLor", "Grid view not null");
                }else{
              	   Log.d("NorroLor", "Grid view null");
                }
                refreshCalendar();
            }
        });
        
        View previousTxt = this.findViewById(R.id.previous);
        previousTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.prevMonth();
                }
                
                if(gridview != null){
              	   Log.d("NorroLor", "Grid view not null");
                }else{
              	   Log.d("NorroLor", "Grid view null");
                }
                refreshCalendar();
            }
        });
        
        View next = this.findViewById(R.id.nextRoot);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.nextMonth();
                }
                refreshCalendar();
            }
        });
         
        View nextTxt = this.findViewById(R.id.next);
        nextTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.nextMonth();
                }
                refreshCalendar();
            }
        });
        
        // Any failure in this block is swallowed, which leaves the header texts as the layout
        // defines them.
        try {
        	// getShortWeekdays returns an array indexed by the Calendar day constants, with SUNDAY
        	// through SATURDAY at 1 to 7 and index 0 unused.
        	DateFormatSymbols s = new DateFormatSymbols(Locale.getDefault());
        	String[] dayNames = s.getShortWeekdays();
        	
	        TextView sunTxt = (TextView)this.findViewById(R.id.sunTxt);
	        sunTxt.setText(dayNames[Calendar.SUNDAY]);
	        
	        TextView monTxt = (TextView)this.findViewById(R.id.monTxt);
	        monTxt.setText(dayNames[Calendar.MONDAY]);
	        
	        TextView tueTxt = (TextView)this.findViewById(R.id.tueTxt);
	        tueTxt.setText(dayNames[Calendar.TUESDAY]);
	        
	        TextView wedTxt = (TextView)this.findViewById(R.id.wedTxt);
	        wedTxt.setText(dayNames[Calendar.WEDNESDAY]);
	        
	        TextView thuTxt = (TextView)this.findViewById(R.id.thuTxt);
	        thuTxt.setText(dayNames[Calendar.THURSDAY]);
	        
	        TextView friTxt = (TextView)this.findViewById(R.id.friTxt);
	        friTxt.setText(dayNames[Calendar.FRIDAY]);
	        
	        TextView satTxt = (TextView)this.findViewById(R.id.satTxt);
	        satTxt.setText(dayNames[Calendar.SATURDAY]);
        } catch(Exception e) {
        	
        }
        
       // month is read when the tap happens, so the chosen date follows whatever month holds at
       // that moment.
       gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    			Log.d("NorroLor", "OnItemClick");
    			TextView date = (TextView)v.findViewById(R.id.date);
    			if(date instanceof TextView  && !date.getText().equals("")&& !date.getText().equals("0")) {
    				String day = date.getText().toString();
    				if(day.length()==1) {
    					day = "0" + day;
    				}
    				if (adapter != null) {
						Calendar temp = (Calendar) month.clone();
						temp.set(Calendar.DATE, Integer.parseInt(day));
						adapter.setSelected(temp);
						if (onClickListener != null) {
							onClickListener.onCalendarClick(temp);
						}
    				}
    			}
    		}
    	});
    }
    
    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
    	onClickListener = listener;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	
        // Each child is stretched to this view's full size at its top-left corner, whatever size
        // it measured; for l 0 and r 480, the child is 480 wide.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, r - l, b - t);
        }

    }

    public void refreshCalendar() {
    	TextView title  = (TextView) this.findViewById(R.id.title);
    	// Without a month nothing is written, so the title keeps its previous text.
    	if (month != null) {
        	// The pattern gives the full month name followed by the four-digit year.
        	title.setText(DateFormat.format("MMMM yyyy", month));
    	}
    }

}
