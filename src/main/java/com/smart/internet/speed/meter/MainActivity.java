/*
 * Hosts the app's single screen: a toolbar, a left navigation drawer and a content frame into
 * which HomeFragment or SettingsFragment is swapped. onCreate inflates the layout, and setupUi
 * wires the views, counts launches in a private preferences file and shows HomeFragment first.
 * Drawer taps arrive in onItemClick, which switches fragments, opens email, share or store
 * intents, tells NetworkService to stop, or finishes. onBackPressed and showRatingDialog read the
 * same launch counter and rate-ignored flag to decide whether back leaves the app or first asks
 * for a rating.
 */
package com.smart.internet.speed.meter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.internet.speed.meter.utility.LocaleHelper;
import com.smart.internet.speed.meter.utility.SessionPrefs;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private ImageButton backButton;
    private MenuAdapter menuAdapter;
    /**
     * Row data for the drawer; index 0 here shows at list position 1 because the header view takes
     * position 0.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
    /**
     * Both appSettings and preferences are assigned in setupUi, so the back and drawer handlers
     * depend on setupUi having run from onCreate.
     */
    private SessionPrefs appSettings;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupUi();
    }

    /**
     * Replaces whatever sits in flContent without adding to the back stack, so going back between
     * pages is handled in onBackPressed rather than by the fragment manager.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flContent, fragment);
        fragmentTransaction.commit();
    }

    private void setupUi() {

        // The launch counter lives in its own private preferences file, apart from SessionPrefs;
        // it reads 1 when absent, so the first creation stores 2, the second 3, the third 4, and
        // so on.
        preferences = this.getSharedPreferences("EMO_KEY", Context.MODE_PRIVATE);
        try {
            int count = preferences.getInt("START_COUNT", 1);
            preferences.edit().putInt("START_COUNT", count + 1).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        appSettings = new SessionPrefs(this);
        LocaleHelper localeHelper = new LocaleHelper(this);
        // Applies the language saved in SessionPrefs through LocaleHelper.
        localeHelper.setLocale(appSettings.getLanguage());
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The action bar's own title and home button are turned off; the toolbar's txtTitle and
        // ibBack views serve as title and menu button instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        toolbar.setTitle("");

        backButton = (ImageButton) toolbar.findViewById(R.id.ibBack);
        drawerList = (ListView) findViewById(R.id.lvDrawerMenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        ImageButton button = (ImageButton) toolbar.findViewById(R.id.ibLRight1);
        button.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.menu_icon);
        ((TextView) toolbar.findViewById(R.id.txtTitle)).setText(getString(R.string.app_header));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Zero is passed for both description string resources, and the open and close overrides
        // only call through to the toggle.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar,
                0, 0) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        drawerList.setOnItemClickListener(this);

        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added as a list header, so it takes position 0 and shifts
        // every menu row up by one, which the position checks in onItemClick rely on.
        View header = layoutInflater.inflate(R.layout.drawer_header, null, false);
        drawerList.addHeaderView(header);

        menuItems.clear();
        // Seven rows, in the order the click positions expect: home 1, settings 2, contact 3,
        // share 4, rating 5, stop 6, exit 7. Each starts unselected and uses the same drawable for
        // both icons.
        menuItems.add(new MenuItem(false, getString(R.string.home), R.drawable.menu_home, R.drawable.menu_home));
        menuItems.add(new MenuItem(false, getString(R.string.settings), R.drawable.menu_setting_sfilters, R.drawable.menu_setting_sfilters));
        menuItems.add(new MenuItem(false, getString(R.string.contact), R.drawable.send, R.drawable.send));
        menuItems.add(new MenuItem(false, getString(R.string.share), R.drawable.share, R.drawable.share));
        menuItems.add(new MenuItem(false, getString(R.string.rating), R.drawable.rating, R.drawable.rating));
        menuItems.add(new MenuItem(false, getString(R.string.stop_), R.drawable.stop, R.drawable.stop));
        menuItems.add(new MenuItem(false, getString(R.string.exit), R.drawable.logout, R.drawable.logout));


        menuAdapter = new MenuAdapter();
        drawerList.setAdapter(menuAdapter);

        // The back button is reused as the drawer opener, showing the menu icon set above.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        showFragment(new HomeFragment());
    }

    /**
     * Adapter over menuItems; getItem and getItemId both return the position itself, so callers
     * work with indexes rather than MenuItem objects.
     */
    public class MenuAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        @Override
        public int getCount() {
            return menuItems.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, and its subviews are looked up again each time.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.row_drawer_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.tvMenuName);
            viewHolder.selector = view.findViewById(R.id.selecter_view);
            viewHolder.icon = (ImageView) view.findViewById(R.id.ivMenuIcon);
            viewHolder.mainItem = (LinearLayout) view.findViewById(R.id.llMainItem);
            viewHolder.count = (TextView) view.findViewById(R.id.tvCount);
            viewHolder.mainItem.setVisibility(View.VISIBLE);
            viewHolder.title.setText(menuItems.get(position).getName());
            // Selected rows show the selector bar and the selected icon; other rows hide the bar
            // with INVISIBLE, which keeps its space so the row layout does not shift.
            if (menuItems.get(position).isSelected()) {
                viewHolder.title.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
                viewHolder.icon.setImageResource(menuItems.get(position).getSelectedIcon());
                viewHolder.selector.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selector.setVisibility(View.INVISIBLE);
                viewHolder.title.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
                viewHolder.icon.setImageResource(menuItems.get(position).getIcon());
            }
            return view;
        }
        class ViewHolder {
            TextView title,count;
            LinearLayout mainItem;
            View selector;
            ImageView icon;
        }
    }
    @Override
    public void onBackPressed() {

        // Checks run in priority order: an open drawer is closed first; any page other than home
        // returns to home with its toolbar state restored; then, on home, the rating prompt may
        // take the place of leaving.
        Fragment fragment = getSupportFragmentManager().findFragmentById(
                R.id.flContent);

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();

        } else if (!(fragment instanceof HomeFragment)) {
            ((ImageButton) toolbar.findViewById(R.id.ibLRight1)).setVisibility(View.VISIBLE);
            ((TextView) toolbar.findViewById(R.id.txtTitle)).setText(getString(R.string.app_header));
            showFragment(new HomeFragment());

        }
        else if (!preferences.getBoolean("IS_RATE_IGNORED", false) && preferences.getInt("START_COUNT", 1) % 4 == 0) {

            // With the counter as traced in setupUi, this holds on the third, seventh, eleventh
            // launch and so on (stored 4, 8, 12), until the user picks five stars or never.
            showRatingDialog();
        }else {
            super.onBackPressed();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every tap closes the drawer, including a tap on the header at position 0, which matches
        // no branch below and reaches the final else.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();

        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);

        // The fragment branches swap only when the target is not already shown, so tapping the
        // current page just closes the drawer. The right toolbar button is visible on home and
        // gone on settings.
        if ((position == 1) && !(fragment instanceof HomeFragment)) {
            ((ImageButton) toolbar.findViewById(R.id.ibLRight1)).setVisibility(View.VISIBLE);
            ((TextView) toolbar.findViewById(R.id.txtTitle)).setText(getString(R.string.app_header));
            showFragment(new HomeFragment());

        } else if ((position == 2) && !(fragment instanceof SettingsFragment)) {
            ((ImageButton) toolbar.findViewById(R.id.ibLRight1)).setVisibility(View.GONE);
            ((TextView) toolbar.findViewById(R.id.txtTitle)).setText(getString(R.string.settings));
            showFragment(new SettingsFragment());


        } else if ((position == 3)) {

            // Opens a chooser for email apps with a fixed recipient and a subject built from the
            // app header and feedback strings.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

// set the type to 'email'
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@app-support.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, (getString(R.string.app_header)+getString(R.string.feedback)));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
            drawerLayout.closeDrawers();

        } else if ((position == 4)) {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The shared text ends with a store link built from this app's package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.check_out)+getString(R.string.app_header)+" -" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)+" " +getString(R.string.app_header) +" " +getString(R.string.app)));
            drawerLayout.closeDrawers();

        } else if ((position == 5)) {

            // Tries the market: scheme first; if no app handles it, opens the web listing for the
            // same package.
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
            }
            drawerLayout.closeDrawers();

        } else if ((position == 6)) {

            // Stops the running service and records the stop flag, then starts the service again
            // with the startforeground action. onStartCommand then sees isStop true and cancels
            // notification 10234 instead of calling startForeground.
            Intent service = new Intent(this, NetworkService.class);
            stopService(new Intent(service));
            appSettings.setStop(true);
            service.setAction("com.best.internet.speed.meter.action.startforeground");
            this.startService(service);

        } else if ((position == 7)) {

            // Closes this activity only; NetworkService keeps running.
            finish();


        } else {
            drawerLayout.closeDrawers();

        }
    }
    /**
     * Builds the prompt only when the same flag-and-counter test as in onBackPressed passes, so a
     * call at any other time shows nothing.
     */
    private void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true).setTitle(R.string.app_header);
        if (!preferences.getBoolean("IS_RATE_IGNORED", false)) {
            if ((preferences.getInt("START_COUNT", 1)) % 4 == 0) {

                builder.setMessage(R.string.rating_message).setPositiveButton(R.string.five_star,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Five stars marks the prompt as handled for good, then opens the
                                // store listing with the same market-then-web fallback as the
                                // drawer's rating item.
                                preferences.edit()
                                        .putBoolean("IS_RATE_IGNORED", true).commit();
                                dialog.dismiss();
                                final String appName = MainActivity.this
                                        .getPackageName();

                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id=" + appName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("https://play.google.com/store/apps/details?id=" + appName)));
                                }
                            }

                        }

                ).setNeutralButton(R.string.not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Not now leaves the flag unset and finishes, so the prompt returns on the
                        // next qualifying launch.
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(R.string.never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Never sets the flag, so later back presses on home leave directly.
                        preferences.edit()
                                .putBoolean("IS_RATE_IGNORED", true).commit();
                        finish();
                    }


                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }
}
