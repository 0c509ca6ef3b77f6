/*
 * Main screen of the recorder, with a drawer, two tabs for inbox and saved recordings, a search
 * box that filters both lists and a toolbar switch for recording. setupDrawerAndTabs builds the
 * pager and publishes pagerAdapter and viewPager as static fields. onCreateOptionsMenu reaches
 * into the adapter's fragments, so the menu must be created after they exist. The switch reflects
 * silentMode, which each onResume reloads from the ListenEnabled preferences before invalidating
 * the menu so the switch is rebuilt. Toggling the switch writes the preference, updates an ongoing
 * notification and sends a command to RecordService.
 */
package com.project.future.callrecorder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.ais.application.AdApplication;
import com.dorridex.library.ads.AdController;
import com.project.future.callrecorder.adapter.MainPagerAdapter;
import com.project.future.callrecorder.service.RecordService;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {

    /**
     * Static so other classes can reach the pager and its fragments; replaced each time
     * setupDrawerAndTabs runs.
     */
    static public MainPagerAdapter pagerAdapter;
    static public ViewPager viewPager;
    AdApplication app;
    /**
     * Scratch state for the drawer's link items, set in onNavigationItemSelected just before the
     * intent is started.
     */
    Intent pendingIntent;
    String pendingUrl;
    private SearchView searchView;
    /**
     * Same object as this, used inside listeners where this would refer to the listener.
     */
    protected MainActivity self;
    /**
     * Copy of the stored flag taken in onResume; true means recording is off, so the switch shows
     * the inverse.
     */
    private boolean silentMode;
    private final String TAG = "MainActivity";
    private boolean menuPrepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        self = this;

        setupDrawerAndTabs();


    }

    /**
     * Posts or replaces an ongoing notification with id 100 whose text reflects the switch state.
     * Tapping it starts ActivitySplash in a cleared task. Request code 100 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and refreshes its extras.
     */
    private void showRecordingNotification(boolean enable) {
        Intent intent = new Intent(this, ActivitySplash.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pi = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String tickerText = getString(enable ?
                R.string.foreground_notification_text : R.string.disabled);

        Notification notification = new NotificationCompat.Builder(this, "notification_channel_id")
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(tickerText)
                .setContentIntent(pi)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {

            notificationManager.notify(100, notification);
        }
    }

    /**
     * commit writes synchronously, so the preference is stored before RecordService receives the
     * command. Command type 7 goes with silent mode on and 6 with it off, and the flag itself is
     * sent as an extra too.
     */
    private void setSilentMode(boolean silentMode)
    {
        preferences = getSharedPreferences("ListenEnabled", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("silentMode", silentMode);
        editor.commit();

        //tell RecordService to switch silent mode on/off
        Intent intent = new Intent(self, RecordService.class);
        intent.putExtra("commandType", silentMode ? 7 : 6);
        intent.putExtra("silentMode", silentMode);
        self.startService(intent);
    }

    /**
     * The tab count, two after both addTab calls, sets how many pages MainPagerAdapter serves.
     * Pager swipes update the tab strip through TabLayoutOnPageChangeListener, and tab taps move
     * the pager, which keeps the two in step.
     */
    private void setupDrawerAndTabs()
    {
        //banner ad
        app = (AdApplication) getApplication();
        loadBannerAd();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //set up tab widget
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_inbox)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_saved)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                Log.e("MAIN SCREEN", "CHANGE TAB :" +tab.getPosition() );
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void setupSearch() {
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setSubmitButtonEnabled(true);
        this.searchView.setQueryHint(getString(R.string.contact_name_phone_number));

    }

    /**
     * In-app items build an explicit intent. Link items fill pendingUrl and a VIEW intent, which
     * gets the URL as its data only when no explicit intent was chosen. Any other item just closes
     * the drawer. The rate link appends the package name to the rateapp string.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        Intent intent = null;
        if (id == R.id.nav_storage_manager) {
            intent = new Intent(this, ActivityStorage.class);
        }
        else if (id == R.id.nav_settings) {
            intent = new Intent(this, ActivitySettings.class);
        }
        else if (id == R.id.nav_cloud_backup) {
            intent = new Intent(this, CloudActivity.class);
        }
        else if (id == R.id.nav_rate_this_app) {

            pendingUrl = getResources().getString(R.string.rateapp) + getPackageName();
            pendingIntent  = new Intent(Intent.ACTION_VIEW);
        }
        else if (id == R.id.nav_more_apps) {
            pendingUrl = getResources().getString(R.string.moreapp);
            pendingIntent = new Intent(Intent.ACTION_VIEW);
        }
        else if (id == R.id.nav_like_us_on_facebook) {
            pendingUrl = getResources().getString(R.string.facebook);
            pendingIntent = new Intent(Intent.ACTION_VIEW);
        }
        else {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        if(intent == null) {
            pendingIntent.setData(Uri.parse(pendingUrl));
            intent = pendingIntent;
        }
        startActivity(intent);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Needs pagerAdapter's fragments and their lists to exist, and enables text filtering on both
     * so onQueryTextChange can filter them. The switch starts checked when silentMode is false.
     * Its listener is attached after setChecked, so the initial value does not fire it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the main; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        this.searchView = (SearchView) menu.findItem(R.id.action_searchbar).getActionView();
        pagerAdapter.inboxFragment.inboxList.setTextFilterEnabled(true);
        pagerAdapter.savedFragment.savedList.setTextFilterEnabled(true);

        setupSearch();

        final SwitchCompat switchCompat = (SwitchCompat) menu.findItem(
                R.id.action_record_switch).getActionView().findViewById(R.id.switchForActionBar);

        switchCompat.setChecked(!silentMode);
        switchCompat
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.e("silentMode", "silentMode from switch" + !isChecked);

                        Toast.makeText(self, MainActivity.this.getString((isChecked) ?
                                R.string.record_calls_on : R.string.record_calls_off), Toast.LENGTH_LONG).show();

                        // The notification follows the new switch state, and the stored silentMode
                        // takes the inverse of isChecked.
                        showRecordingNotification(isChecked);
                        setSilentMode(!isChecked);
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs from onCreate through setupDrawerAndTabs and again on every onResume, so the banner is
     * attached to adLayout each time.
     */
    void loadBannerAd()
    {
        LinearLayout adLayout = findViewById(R.id.adLayout);
        AdController.attachAdView(AdApplication.getInstance(), "smartBanner", adLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAd();

        SharedPreferences preferences = getSharedPreferences("ListenEnabled", MODE_PRIVATE);
        silentMode = preferences.getBoolean("silentMode", false);
        invalidateOptionsMenu();
    }

    /**
     * Choosing search makes the record switch visible. Every item returns true, so no selection
     * reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_searchbar) {
            MenuItem itemSwitch = ((Toolbar) findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_record_switch);
            itemSwitch.setVisible(true);
        }
        return true;
    }

    /**
     * Returning false lets the SearchView perform its default submit action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Empty text clears both lists' filters, and any other text is applied to both, so the inbox
     * and saved tabs filter the same way.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        if (TextUtils.isEmpty(newText)) {
            pagerAdapter.inboxFragment.inboxList.clearTextFilter();
            pagerAdapter.savedFragment.savedList.clearTextFilter();
        } else {
            pagerAdapter.inboxFragment.inboxList.setFilterText(newText);
            pagerAdapter.savedFragment.savedList.setFilterText(newText);
        }
        return false;
    }

    /**
     * Back closes an open drawer first; only when the drawer is closed does back leave the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
