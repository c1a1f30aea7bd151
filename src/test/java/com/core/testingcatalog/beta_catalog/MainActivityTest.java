/*
 * Starts one CatalogServer for the class on a free local port, points the base_url preference at
 * it before each test, and drives MainActivity under Robolectric, so each check waits by polling
 * while the main looper is idled. Helpers read the shown fragment's list, rows and views, tap rows
 * and menu items, and take the intents that clicks start. The tests walk the projects list and its
 * paging, a project's details and buttons, an unknown project, updates, help and contact, each
 * asserting values that the served catalog holds.
 */
package com.core.testingcatalog.beta_catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import catalog.CatalogServer;

import com.core.testingcatalog.beta_catalog.adapters.PagingProjectListAdapter;
import com.core.testingcatalog.beta_catalog.fragments.DetailsFragment;
import com.core.testingcatalog.beta_catalog.fragments.ListFragment;
import com.core.testingcatalog.beta_catalog.fragments.UpdatesFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Runs MainActivity against the stand-in catalog, as the app is started. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One server serves every test in the class; each test only clears its request log.
     */
    private static CatalogServer server;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reports afterwards.
        server = new CatalogServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() throws Exception {
        server.requests.clear();
        // GlobalConfig reads base_url when each request is built, so it must be stored before the
        // activity starts; the trailing slash is needed because paths are appended without a
        // separator, and commit writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("base_url", "http://localhost:" + server.getPort() + "/").commit();
        // setup runs the activity through create, start and resume, so the list fragment's view is
        // built and its first page request is sent.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> list() != null && list().getChildCount() > 0);
    }

    /**
     * Volley's replies come from other threads as tasks posted to the main looper, so this polls
     * every 20 ms, idling the looper between checks to run them, and fails with "timed out" after
     * 10 seconds.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(20);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private ListView list() {
        // Null while the shown fragment is not a list screen, for example during details, or
        // before its view exists.
        return shown() == null || !(shown().getView() instanceof ListView) ? null : (ListView) shown().getView();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scrolls down the list to the row whose text view shows the given text, and taps it. */
    private void tapRow(int textId, String text) throws InterruptedException {
        // Only rows on screen are children, so the child at index i sits at adapter position
        // firstVisible + i. When the text is not among them, the selection jumps to the last
        // visible row, which scrolls on and can trigger the next page, and the wait polls again.
        waitFor(() -> {
            for (int i = 0; i < list().getChildCount(); i++) {
                View row = list().getChildAt(i);
                if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
                    return list().performItemClick(row, list().getFirstVisiblePosition() + i, 0);
                }
            }
            list().setSelection(list().getLastVisiblePosition());
            return false;
        });
    }

    private void selectMenuItem(int id) {
        activity.onOptionsItemSelected(MainActivity.menu.findItem(id));
        idle();
    }

    // The projects list

    private String row(int position, int id) {
        // Asks the adapter for a fresh row view, so any loaded position can be checked whether or
        // not it is on screen.
        return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(id)).getText().toString();
    }

    private int background(int position) {
        ColorDrawable background = (ColorDrawable) list().getAdapter().getView(position, null, list()).getBackground();
        return background == null ? 0 : background.getColor();
    }

    @Test
    public void startsOnTheFirstPageOfProjects() {
        assertTrue(shown() instanceof ListFragment);
        // 8 matches the catalog's page size, so only page 1 has loaded.
        assertEquals(8, list().getAdapter().getCount());
        assertEquals("Notes Plus", row(0, R.id.itemText));
        assertEquals("Category: App / Rating: 4.6", row(0, R.id.ratingText));
    }

    @Test
    public void rowsAreGreyWhenOverGreenWhenFeaturedAndBlankWhenAKeyLacks() {
        assertEquals(Color.parseColor("#AED581"), background(0));
        assertEquals(Color.parseColor("#c2c2c2"), background(1));
        assertEquals(Color.parseColor("#AED581"), background(2));
        assertEquals(0, background(6));
        ((PagingProjectListAdapter) list().getAdapter()).addMoreItems(Collections.singletonList(
                "{\"name\":\"X\",\"project_id\":1,\"icon\":\"\",\"type\":\"App\",\"is_over\":true,\"is_featured\":false}"));
        // The added item has no rating key, and the assertions expect its whole row to be blank,
        // with an empty name and no background, even though is_over is true.
        assertEquals("", row(8, R.id.itemText));
        assertEquals(0, background(8));
    }

    @Test
    public void reachingTheEndLoadsTheNextPageUntilTheLast() throws InterruptedException {
        assertFalse(server.requests.contains("/projects?page=2"));
        // Selecting row 7 shows the list's end, so the list asks for page 2, whose two rows make
        // 10 in all.
        list().setSelection(7);
        waitFor(() -> list().getAdapter().getCount() == 10);
        assertEquals("Sky Chess", row(9, R.id.itemText));
        list().setSelection(9);
        // Waiting until row 9 is visible gives the scroll a chance to ask again; the reply for
        // page 2 had a null next, so page 3 is never requested.
        waitFor(() -> list().getLastVisiblePosition() == 9);
        assertFalse(server.requests.contains("/projects?page=3"));
    }

    // Details

    private void openDetails(String name) throws InterruptedException {
        tapRow(R.id.itemText, name);
        // Done once the details screen shows and the reply has hidden its loading view.
        waitFor(() -> shown() instanceof DetailsFragment && !shows(R.id.loading));
    }

    private boolean shows(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Takes the next intent that Robolectric recorded as started, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappedRowOpensItsDetailsAndBackReturns() throws InterruptedException {
        openDetails("Notes Plus");
        assertEquals("101", shown().getArguments().getString("ProjectID"));
        assertEquals("Notes Plus", text(R.id.appName));
        assertTrue(text(R.id.appDescription).contains("\u2022\t Offline edits\n\u2022\t Tags & folders"));
        Spanned description = (Spanned) ((TextView) activity.findViewById(R.id.appDescription)).getText();
        assertEquals(1, description.getSpans(0, description.length(), URLSpan.class).length);
        assertTrue(enabled(R.id.buttonJoin) && enabled(R.id.buttonOpt) && shows(R.id.fabSetting));
        back();
        assertTrue(shown() instanceof ListFragment);
    }

    @Test
    public void titleAndButtonsFollowTheProjectsState() throws InterruptedException {
        // Each row holds a project's name, its expected title, and whether buttonJoin and
        // buttonOpt should be enabled; e.g. Quiet Timer expects only buttonOpt, Block Town only
        // buttonJoin.
        String[][] cases = {{"Star Racer", "Star Racer (testing is over)", "false", "false"},
                {"Web Reader", "Web Reader", "false", "false"},
                {"Quiet Timer", "Quiet Timer", "false", "true"},
                {"Block Town", "Block Town", "true", "false"}};
        for (String[] c : cases) {
            openDetails(c[0]);
            assertEquals(c[1], text(R.id.appName));
            // The two flags are compared as one string such as "falsetrue", and the project name
            // is the failure message.
            assertEquals(c[0], c[2] + c[3], "" + enabled(R.id.buttonJoin) + enabled(R.id.buttonOpt));
            back();
        }
    }

    @Test
    public void errorReplyHidesTheLoadingViewAndSaysSo() throws InterruptedException {
        // No project has id 999, so the server answers 404 and the request ends in an error.
        activity.showDetails("999");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(!shows(R.id.loading) && !shows(R.id.fabSetting));
        assertEquals(activity.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsAndFabMenuOpenTheProjectsPagesAndLaunchItWhenInstalled() throws InterruptedException {
        openDetails("Notes Plus");
        assertEquals("https://example.com/notes/community", click(R.id.buttonJoin).getDataString());
        assertEquals("https://play.google.com/apps/testing/com.example.notesplus", click(R.id.buttonOpt).getDataString());
        click(R.id.fabSetting);
        // Launch is hidden because the package is not yet installed.
        assertTrue(shows(R.id.layoutFabShare) && shows(R.id.layoutFabPlay) && !shows(R.id.layoutFabLaunch));
        // The share click starts a chooser, whose EXTRA_INTENT is the ACTION_SEND intent built by
        // the activity.
        Intent share = click(R.id.layoutFabShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Notes Plus"));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notesplus",
                click(R.id.layoutFabPlay).getDataString());
        click(R.id.fabSetting);
        assertFalse(shows(R.id.layoutFabShare) || shows(R.id.layoutFabPlay));

        // Installing the package and a launcher activity for it makes getLaunchIntentForPackage
        // return an intent, so reopening the menu now shows Launch.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notesplus";
        shadowOf(activity.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = info.packageName;
        launcher.activityInfo.name = "Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName), launcher);
        click(R.id.fabSetting);
        assertTrue(shows(R.id.layoutFabLaunch));
        assertEquals("Main", click(R.id.layoutFabLaunch).getComponent().getClassName());
    }

    // Updates, help and contact

    @Test
    public void updatesShowTheirProjectsAndOpenThem() throws InterruptedException {
        selectMenuItem(R.id.action_updates);
        waitFor(() -> shown() instanceof UpdatesFragment && list().getChildCount() > 0);
        View first = list().getChildAt(0);
        assertEquals("Notes Plus", ((TextView) first.findViewById(R.id.nameText)).getText().toString());
        assertEquals("2026-12-10", ((TextView) first.findViewById(R.id.dateText)).getText().toString());
        assertEquals("1.4 beta \u2022\t Tags & folders\n\u2022\t Faster sync",
                ((TextView) first.findViewById(R.id.itemUpdateText)).getText().toString().trim());
        // An update row is found by its project name, and tapping it opens that project's details.
        tapRow(R.id.nameText, "Block Town");
        waitFor(() -> shown() instanceof DetailsFragment && text(R.id.appName).equals("Block Town"));
        back();
        assertTrue(shown() instanceof UpdatesFragment);
    }

    @Test
    public void helpShowsItsText() {
        selectMenuItem(R.id.action_help);
        assertTrue(text(R.id.help_text).startsWith("Browse the beta-testing projects"));
        back();
        // An exact class check, since UpdatesFragment is also a ListFragment.
        assertEquals(ListFragment.class, shown().getClass());
    }

    @Test
    public void contactShowsItsLinksAndButtonsAndHidesItsMenuItemUntilLeft() {
        selectMenuItem(R.id.action_contact);
        TextView contact = activity.findViewById(R.id.contact_text);
        assertTrue(contact.getText().toString().contains("contact@example.com"));
        assertTrue(contact.getMovementMethod() instanceof LinkMovementMethod);
        activity.findViewById(R.id.buttonTelegram).performClick();
        assertEquals("https://telegram.org/", shadowOf(activity).getNextStartedActivity().getDataString());
        // Index 0 is taken as the contact item, so this depends on the order of the menu resource;
        // Back must make it visible again.
        assertFalse(MainActivity.menu.getItem(0).isVisible());
        back();
        assertTrue(MainActivity.menu.getItem(0).isVisible());
    }
}
