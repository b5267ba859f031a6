/*
 * Shows a swipeable, three-page view of daily notes centred on the date passed in the intent's
 * "date" extra, reusing the same three pages as the user moves day by day. onResume fills
 * mPageModel through initPageModel, attaches a new adapter and picks the starting page. When a
 * swipe settles, the page listener shifts the three dates by one day, reloads each page with
 * setContent and snaps the pager back to the middle page. mPageModel is shared by the listener,
 * the adapter and setContent, and a page's views must be created by instantiateItem before
 * setContent can fill them. Saving a page runs SaveNoteTask, which writes the note off the main
 * thread.
 */
package com.welvavo.menstrualdiary;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class DayCalendarPageActivity extends BaseActivity
{
    /**
     * The three constants below index both the pager positions and mPageModel; the adapter always
     * reports exactly three pages.
     */
    private static final int PAGE_LEFT = 0;

    private static final int PAGE_MIDDLE = 1;

    private static final int PAGE_RIGHT = 2;

    private ViewPager viewPager;
    
    private TextView prev;
    
    private TextView next;
    
    private TextView now;
    
    private Button prevBtn;
    
    private Button nextBtn;

    private Calendar prevCal;
    
    private Calendar nextCal;
    
    private Date date;

    private Calendar cal;
    
    private Context mContext;
    
    /**
     * Set on every settled scroll; it is false only when a swipe to the right would bring in a day
     * after now, in which case the pager stays on the right page.
     */
    private boolean scrollAllow;
    
    /**
     * The page the pager is on; only 0, 1 or 2 are ever stored.
     */
    private int mSelectedPageIndex = PAGE_MIDDLE;
    
    /**
     * Set by initPageModel when the day after the selected date is later than now; the pages then
     * end on the selected date and the pager opens on the right page, so no future day sits beside
     * it.
     */
    private boolean initWithRight;

    /**
     * One model per page slot, filled by initPageModel, given its views by instantiateItem and
     * given new dates by the scroll listener.
     */
    private final PageModel[] mPageModel = new PageModel[3];

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daycalendar);

        TextView titleBar = (TextView) findViewById(R.id.title);

        titleBar.setText(getResources().getString(R.string.mmd_notes_tab));

        prev = (TextView) findViewById(R.id.prevText);
        prev.setOnClickListener(onPrev);
        now = (TextView) findViewById(R.id.nowText);
        next = (TextView) findViewById(R.id.nextText);
        next.setOnClickListener(onNext);
        
        prevBtn = (Button) findViewById(R.id.prevBtn);
        prevBtn.setOnClickListener(onPrev);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(onNext);
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        // update intent so onResume reads the new date
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Casts the parent to MyMenstrualDiaryActivity, so this works only when that activity hosts
     * this one, and switches it to tab 3.
     */
    public void onBack(View view)
    {
        ((MyMenstrualDiaryActivity) getParent()).setCurrentTab(3);        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The extra is read as epoch milliseconds; Bundle.getLong gives 0 when the key is absent,
        // but getExtras itself must not be null.
        Long dateTime = getIntent().getExtras().getLong("date");
        date = new Date(dateTime);
        cal = Calendar.getInstance();
        cal.setTime(date);

        // Runs before the adapter is set, so all three models exist when instantiateItem reads
        // them.
        initPageModel(cal);

        mContext = this;
        // A new adapter on each resume makes the pager build its pages again, reloading their
        // notes from the database.
        MyPagerAdapter adapter = new MyPagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // Example: if the selected date is today, tomorrow is after now, so the pages hold the two
        // days before plus today; the header shows yesterday and today, and the next text and
        // button are hidden.
        if (initWithRight)
        {
            viewPager.setCurrentItem(PAGE_RIGHT, false);
            prevCal = (Calendar) cal.clone();
            prevCal.add(Calendar.DAY_OF_YEAR, -1);
            prev.setText(Util.getShortDateString(prevCal.getTime()));
            now.setText(Util.getShortDateString(cal.getTime()));
            next.setText("");
            nextBtn.setVisibility(View.INVISIBLE);
        }
        else
        {
            viewPager.setCurrentItem(PAGE_MIDDLE, false);
            prevCal = (Calendar) cal.clone();
            prevCal.add(Calendar.DAY_OF_YEAR, -1);
            prev.setText(Util.getShortDateString(prevCal.getTime()));
            now.setText(Util.getShortDateString(cal.getTime()));
            nextCal = (Calendar) cal.clone();
            nextCal.add(Calendar.DAY_OF_YEAR, 1);
            next.setText(Util.getShortDateString(nextCal.getTime()));
            nextBtn.setVisibility(View.VISIBLE);
        }
        // The listener is attached only below and does not see this jump, so the index is copied
        // by hand.
        mSelectedPageIndex = viewPager.getCurrentItem();
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                mSelectedPageIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                // do nothing
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Dates are shifted only once the swipe has fully stopped, so pages are not
                // refilled while they are moving.
                if (state == ViewPager.SCROLL_STATE_IDLE)
                {
                    PageModel pageLeft = mPageModel[PAGE_LEFT];
                    PageModel pageMid = mPageModel[PAGE_MIDDLE];
                    PageModel pageRight = mPageModel[PAGE_RIGHT];

                    Calendar oldLeftIndex = pageLeft.getDate();
                    Calendar oldMidIndex = pageMid.getDate();
                    Calendar oldRightIndex = pageRight.getDate();

                    // Example: pages holding days 4, 5 and 6 become 3, 4 and 5; after the snap
                    // back to the middle, the visible page shows day 4, the day the user swiped
                    // to.
                    if (mSelectedPageIndex == PAGE_LEFT)
                    {
                        Calendar tmpIndex = (Calendar) oldLeftIndex.clone();
                        tmpIndex.add(Calendar.DAY_OF_YEAR, -1);
                        pageLeft.setDate(tmpIndex);
                        pageMid.setDate(oldLeftIndex);
                        pageRight.setDate(oldMidIndex);

                        setContent(PAGE_RIGHT);
                        setContent(PAGE_MIDDLE);
                        setContent(PAGE_LEFT);

                        scrollAllow = true;
                    }
                    else if (mSelectedPageIndex == PAGE_RIGHT)
                    {
                        // Example: with pages on days 4, 5 and 6 the new right page would be day
                        // 7; if day 7 is after the current time nothing changes, otherwise the
                        // pages become 5, 6 and 7.
                        Calendar tmpIndex = (Calendar) oldRightIndex.clone();
                        tmpIndex.add(Calendar.DAY_OF_YEAR, 1);
                        
                        // get current date
                        final Calendar curCalendar = Calendar.getInstance();
                        
                        // can't set future
                        if (tmpIndex.after(curCalendar))
                        {
                            scrollAllow = false;
                        }
                        else
                        {
                            pageRight.setDate(tmpIndex);
                            pageLeft.setDate(oldMidIndex);
                            pageMid.setDate(oldRightIndex);

                            setContent(PAGE_LEFT);
                            setContent(PAGE_MIDDLE);
                            setContent(PAGE_RIGHT);

                            scrollAllow = true;
                        }
                    }
                    else if (mSelectedPageIndex ==PAGE_MIDDLE)
                    {
                        // A swipe that ends back on the middle page changes no dates.
                        scrollAllow = true;
                    }
                    
                    if (scrollAllow)
                    {
                        // The jump is not animated, so the user only sees the page they swiped to,
                        // now in the middle slot.
                        viewPager.setCurrentItem(PAGE_MIDDLE, false);
                        prev.setText(Util.getShortDateString(pageLeft.getDate().getTime()));
                        now.setText(Util.getShortDateString(pageMid.getDate().getTime()));
                        next.setText(Util.getShortDateString(pageRight.getDate().getTime()));
                        nextBtn.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // The pager stays on the right page, so the middle date is labelled as the
                        // previous day and the right date as the current one.
                        prev.setText(Util.getShortDateString(pageMid.getDate().getTime()));
                        now.setText(Util.getShortDateString(pageRight.getDate().getTime()));
                        next.setText("");
                        nextBtn.setVisibility(View.INVISIBLE);
                    }
                }
            }
            
        });
    }
    
    /**
     * From the right page, going back one day means moving to the middle page; from any other page
     * it means moving to the left page. The scroll listener then shifts the dates once the
     * animation ends.
     */
    View.OnClickListener onPrev = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v)
        {
            if (viewPager.getCurrentItem()==PAGE_RIGHT)
            {
                viewPager.setCurrentItem(PAGE_MIDDLE,true);
            }
            else
            {
                viewPager.setCurrentItem(PAGE_LEFT,true);
            }
         }
    };
    
    /**
     * Always aims at the right page; the scroll listener then decides whether that day is allowed.
     */
    View.OnClickListener onNext = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v)
        {
            viewPager.setCurrentItem(PAGE_RIGHT,true);
        }
    };
    
    /**
     * Refills one page's note and date label from model.date, using the views that instantiateItem
     * stored in the model, and opens and closes a database helper for each call.
     */
    private void setContent(int index)
    {
        PageModel model = mPageModel[index];
        DatabaseHelper db = new DatabaseHelper(mContext);
        model.editText.setText(db.getNote(model.date));
        model.dateText.setText(Util.getDateString(model.date.getTime()));        
        db.close();
    }

    /**
     * Builds three consecutive days. Example: for day 10, if day 11 is not after now the pages
     * hold 9, 10 and 11; otherwise they hold 8, 9 and 10.
     */
    private void initPageModel(Calendar selectedDate)
    {
        // Works on a clone, so the caller's calendar is not shifted.
        Calendar cal = (Calendar) selectedDate.clone();     
        Calendar tmpCal = (Calendar) cal.clone();
        tmpCal.add(Calendar.DAY_OF_YEAR, 1);
        
        // get current date
        final Calendar curCalendar = Calendar.getInstance();
        
        if (tmpCal.after(curCalendar))
        {
            for (int i = 0; i < mPageModel.length; i++)
            {
                Calendar tempCal = (Calendar) cal.clone();
                tempCal.add(Calendar.DAY_OF_YEAR, i - 2);
                mPageModel[i] = new PageModel(tempCal);            
            }
            initWithRight = true;
        }
        else
        {
            for (int i = 0; i < mPageModel.length; i++)
            {
                Calendar tempCal = (Calendar) cal.clone();
                tempCal.add(Calendar.DAY_OF_YEAR, i - 1);
                mPageModel[i] = new PageModel(tempCal);            
            }
            initWithRight = false;
        }
    }

    private class MyPagerAdapter extends PagerAdapter
    {

        /**
         * POSITION_NONE tells the ViewPager to drop and recreate each page whenever the data set
         * changes, instead of keeping the old views.
         */
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            PageModel currentPage = mPageModel[position];
            return Util.getShortDateString(currentPage.getDate().getTime());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            // Fixed at three to match mPageModel and the page index constants.
            return 3;
        }

        /**
         * Inflates a page, stores its note and date views in the page's model so setContent can
         * refresh them later, and loads that day's note.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position)
        {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.content, null);
            final EditText note = (EditText) view.findViewById(R.id.notes);
            final TextView tv = (TextView) view.findViewById(R.id.date);

            final PageModel currentPage = mPageModel[position];
            currentPage.editText = note;
            currentPage.dateText = tv;
            
            DatabaseHelper db = new DatabaseHelper(mContext);
            note.setText(db.getNote(currentPage.date));
            tv.setText(Util.getDateString(currentPage.date.getTime()));        
            db.close();
           
            final Button btn = (Button) view.findViewById(R.id.saveBtn);
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // currentPage.date is read when the button is clicked, so the note is saved
                    // under the date the page holds at that moment, after any shifts.
                    SaveNoteTask task = new SaveNoteTask(currentPage.date);  
                    task.execute(note.getText().toString().trim());
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // The page views themselves are used as the pager's item keys.
            return arg0 == arg1;
        }
    }

    /**
     * Writes one note for one date in the background while a progress dialog blocks the screen.
     */
    private class SaveNoteTask extends AsyncTask<String, Void, Void>
    {
        Calendar date;

        ProgressDialog dialog;

        SaveNoteTask(Calendar cal)
        {
            date = cal;
        }

        public void onPreExecute()
        {
            // Shown on the main thread before doInBackground starts, and it cannot be dismissed by
            // the user.
            dialog = ProgressDialog.show(mContext, "", getString(R.string.page_saving_text));
            dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... param)
        {
            // Deletes before inserting, so the new text takes the place of whatever was stored for
            // the date.
            DatabaseHelper db = new DatabaseHelper(mContext);
            db.removeNote(date);
            db.insertNote(param[0], date);
            db.close();
            
            return null;
        }

        public void onPostExecute(Void result)
        {
            // Guards against the dialog never having been created.
            if (dialog != null)
            {
                dialog.dismiss();
            }
        }
    }
}
