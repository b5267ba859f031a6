package com.norrolor.android.uiwidgets;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norrolor.android.R;

import java.util.ArrayList;

/**
 * Tab host whose tab bar is a row of radio buttons in a horizontal scroll view. Each tab's screen,
 * and each screen started with startGroupActivity, runs as an activity embedded in this group and
 * is shown in the content area. A radio button's id is its tab's index.
 */
public class ScrollableTabActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
    private final ArrayList<String> titles = new ArrayList<String>();
    private final ArrayList<Integer> icons = new ArrayList<Integer>();
    private final ArrayList<Intent> intents = new ArrayList<Intent>();
    private FrameLayout content;
    private RadioGroup tabBar;

    /**
     * Adds a tab; it is shown once commit() builds the bar. The two ints are taken for the
     * callers' sake and not used.
     */
    public void addTab(String title, int iconResId, int unused1, int unused2, Intent intent) {
        titles.add(title);
        icons.add(iconResId);
        intents.add(intent);
    }

    /**
     * Builds the tab bar from the added tabs and opens the first one.
     */
    public void commit() {
        setContentView(R.layout.tab_host);
        content = (FrameLayout) findViewById(R.id.tab_content);
        tabBar = (RadioGroup) findViewById(R.id.tab_bar);
        for (int i = 0; i < titles.size(); i++) {
            RadioButton tab = new RadioButton(this);
            tab.setId(i);
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setButtonDrawable(android.R.color.transparent);
            tab.setBackgroundResource(R.drawable.tab_background);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icons.get(i), 0, 0);
            tabBar.addView(tab);
        }
        tabBar.setOnCheckedChangeListener(this);
        if (!titles.isEmpty()) {
            tabBar.check(0);
        }
    }

    public void setCurrentTab(int index) {
        if (tabBar.getCheckedRadioButtonId() == index) {
            // The group reports no change for the checked tab, so its own screen is brought back
            // here, in place of a screen started with startGroupActivity.
            showTab(index);
        } else {
            tabBar.check(index);
        }
    }

    /**
     * Shows the activity in the content area in place of the tab's screen. A null id stands for
     * one shared slot; a screen started again under an id is created anew with the given intent.
     */
    public void startGroupActivity(String id, Intent intent) {
        if (id == null) {
            id = "group";
        }
        getLocalActivityManager().destroyActivity(id, true);
        show(id, intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // -1 means the group was cleared.
        if (checkedId != -1) {
            showTab(checkedId);
        }
    }

    private void showTab(int index) {
        // The tab's title is the window title unless its screen sets its own.
        setTitle(titles.get(index));
        show("tab" + index, intents.get(index));
    }

    private void show(String id, Intent intent) {
        View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
