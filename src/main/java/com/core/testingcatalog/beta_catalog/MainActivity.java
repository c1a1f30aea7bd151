/*
 * Swaps one fragment at a time into android.R.id.content: the project list on a fresh start, then
 * the menu's screens and a project's details, each pushed on the back stack so Back returns to the
 * screen before it. The setters store one project's community address, package name and name, and
 * the button handlers later turn them into view, share or launch intents; until they are set, each
 * is an empty string. The context and menu sit in static fields that code outside the activity
 * reads, and each is replaced on every onCreate and menu inflation.
 */
package com.core.testingcatalog.beta_catalog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.core.testingcatalog.beta_catalog.fragments.ContactFragment;
import com.core.testingcatalog.beta_catalog.fragments.DetailsFragment;
import com.core.testingcatalog.beta_catalog.fragments.HelpFragment;
import com.core.testingcatalog.beta_catalog.fragments.ListFragment;
import com.core.testingcatalog.beta_catalog.fragments.UpdatesFragment;

/**
 * Hosts one screen at a time, starting on the projects list, and keeps the state of the project
 * that DetailsFragment shows for the buttons that act on it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Null until onCreateOptionsMenu first runs.
     */
    public static Menu menu;
    private static Context context;

    private static final String OPT_IN_PAGE = "https://play.google.com/apps/testing/";
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    private String communityURI = "";
    private String projectID = "";
    private String optInURI = "";
    private String projectName = "";

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, is kept so the static field does not hold a
        // destroyed activity; getContext returns null before the first onCreate.
        context = getApplicationContext();
        // After recreation the fragment manager restores the shown fragment and back stack itself,
        // so replacing here would drop them and load the list again; this first list is not on the
        // back stack, so Back from it leaves the activity.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ListFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MainActivity.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Known items open their screen and consume the event; any other item goes to the
        // superclass.
        if (item.getItemId() == R.id.action_contact) {
            showFragment(new ContactFragment());
        } else if (item.getItemId() == R.id.action_updates) {
            showFragment(new UpdatesFragment());
        } else if (item.getItemId() == R.id.action_help) {
            showFragment(new HelpFragment());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    /**
     * The id reaches DetailsFragment only as its "ProjectID" string argument, which the fragment
     * keeps across recreation.
     */
    public void showDetails(String projectID) {
        Bundle arguments = new Bundle();
        arguments.putString("ProjectID", projectID);
        DetailsFragment detailsFragment = new DetailsFragment();
        detailsFragment.setArguments(arguments);
        showFragment(detailsFragment);
    }

    public void setCommunityURI(String communityURI) {
        this.communityURI = communityURI;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    /** The opt-in value is the package name of the project's app. */
    public void setOptInURI(String optInURI, Boolean isStandalone) {
        this.optInURI = optInURI;
    }

    public String getOptInURI() {
        return optInURI;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * If no installed app handles the address, startActivity throws ActivityNotFoundException.
     */
    private void openURI(String uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public void buttonJoinClicked(View view) {
        openURI(communityURI);
    }

    public void buttonOptInClicked(View view) {
        openURI(OPT_IN_PAGE + optInURI);
    }

    public void buttonFabShareClicked() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Test " + projectName + " before everyone else: " + OPT_IN_PAGE + optInURI);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    public void buttonFabPlayClicked() {
        openURI(STORE_PAGE + optInURI);
    }

    public void buttonFabLaunchClicked() {
        // Null when the package is not installed or has no launcher activity, and then the tap
        // does nothing.
        Intent intent = getPackageManager().getLaunchIntentForPackage(optInURI);
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void buttonInstagramClicked() {
        openURI(getString(R.string.link_instagram));
    }

    public void buttonTelegramClicked() {
        openURI(getString(R.string.link_telegram));
    }

    public void buttonFacebookClicked() {
        openURI(getString(R.string.link_facebook));
    }

    public void buttonGooglePlusClicked() {
        openURI(getString(R.string.link_google_plus));
    }

    public void buttonTwitterClicked() {
        openURI(getString(R.string.link_twitter));
    }

    public void buttonSnapchatClicked() {
        openURI(getString(R.string.link_snapchat));
    }
}
