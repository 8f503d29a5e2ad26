/*
 * Shows message lists in three tabs on top of the MainActivity shell, with its content inflated
 * into frame_container. A ViewPager fed by a FragmentStatePagerAdapter gives each tab an
 * fr_message fragment whose "method" argument names the detail request for that tab. Listeners
 * keep the tab bar and the pager in step in both directions. The starting tab comes from the TYPE
 * extra, and back goes to Home unless the drawer is open.
 */
package com.welrera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.welrera.fragment.fr_message;

public class Message extends MainActivity {

    ViewPager viewPager;
    Context context;
    PagerAdapter pg;
    TabLayout tabLayout;
    int type;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_msg, frame_container);
        context = this;
        type = getIntent().getIntExtra("TYPE", 1);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("MESSAGES"));
        tabLayout.addTab(tabLayout.newTab().setText("TIPS"));
        tabLayout.addTab(tabLayout.newTab().setText("TECHNICALS"));
        pg = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pg);
        viewPager.setPageMargin(10);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // The limit equals the page count of three, so all pages stay alive and switching tabs
        // does not rebuild the fragments.
        viewPager.setOffscreenPageLimit(pg.getCount());
        // The tab index is type minus 2, so TYPE 2, 3 and 4 open MESSAGES, TIPS and TECHNICALS.
        // The default 1 gives -1, which ViewPager clamps to the first tab.
        viewPager.setCurrentItem(type - 2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // Marks Home as the current drawer position, so tapping Home in the drawer after going
        // back is treated as a repeat.
        selectedPos = 0;
        if (mDrawerLayout.isDrawerOpen(drawar_layout)) {
            mDrawerLayout.closeDrawer(drawar_layout);
        } else {
            Intent i = new Intent(context, Home.class);
            startActivity(i);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        private PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment that differs only by its "method" argument. null is
            // returned only if the count exceeds the three tabs added in onCreate.
            Fragment frag = new fr_message();
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putString("method", "MessageDetail");
                    frag.setArguments(bundle);
                    return frag;
                case 1:
                    bundle.putString("method", "TipsDetail");
                    frag.setArguments(bundle);
                    return frag;
                case 2:
                    bundle.putString("method", "TechnicalDetail");
                    frag.setArguments(bundle);
                    return frag;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified, so all pages are rebuilt.
            return POSITION_NONE;
        }

    }
}
