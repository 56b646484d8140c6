/*
 * Robolectric tests that drive the catalogue as a user would. Each test runs the splash, lets its
 * 5-second delay pass and builds MainActivity from the intent the splash started. It then taps
 * rows and toolbar items and checks what the show_data container holds. Rows are told apart by
 * their view ids, so each screen is checked as a list of ids. Preferences are seeded in the app's
 * settings file before start() and read back afterwards. Every helper reads the field main, so
 * start() must run first.
 */
package com.miretec.mliane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The catalogue's screens and controls, each driven from the splash as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The same preferences file the app reads, so values written here before start() are what the
     * app sees, and values read after a tap are what the app stored.
     */
    private final SharedPreferences settings = RuntimeEnvironment.getApplication()
            .getSharedPreferences(MainActivity.STORAGE_NAME, Context.MODE_PRIVATE);
    /**
     * Replaced on each start(); a test that calls start() twice checks the second, freshly built
     * activity.
     */
    private MainActivity main;

    /** Runs Sl, waits out the splash and opens MainActivity from the intent that Sl starts. */
    private MainActivity start() {
        Sl sl = Robolectric.buildActivity(Sl.class).setup().get();
        // The splash opens MainActivity only after a 5-second delay, so the looper is advanced
        // that far before asking for the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent intent = shadowOf(sl).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs anything MainActivity posted during setup, so the first screen is built before the
        // test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void tap(int id) {
        // performClick returns true only when a click listener ran, so this fails on a row or
        // button that has no handler.
        assertTrue(main.findViewById(id).performClick());
    }

    private Menu menu() {
        // The toolbar in the layout extends the framework Toolbar, so the cast holds and its menu
        // is the one the activity inflated.
        return ((android.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    private void choose(int id) {
        // Calls the handler directly, so it works even while the item is hidden from the menu.
        main.onOptionsItemSelected(menu().findItem(id));
    }

    private LinearLayout screen() {
        // Every screen is rebuilt as a single LinearLayout inside show_data, and its children are
        // the rows or detail sections.
        return (LinearLayout) ((ViewGroup) main.findViewById(R.id.show_data)).getChildAt(0);
    }

    private List<Integer> rows() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < screen().getChildCount(); i++) {
            ids.add(screen().getChildAt(i).getId());
        }
        return ids;
    }

    private TextView text(int child) {
        return (TextView) screen().getChildAt(child);
    }

    private int drawable(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void bundledDatabaseReplacesTheStoredOneAndListsTypes() {
        // Plants an older database under the app's file name with a type row of its own; if the
        // app kept this file, the first screen would list that row instead of 101 to 103.
        SQLiteDatabase stale = RuntimeEnvironment.getApplication().openOrCreateDatabase("forall.db", Context.MODE_PRIVATE, null);
        stale.execSQL("CREATE TABLE PRODUCT_TYPE (ID INTEGER, NAME TEXT)");
        stale.execSQL("INSERT INTO PRODUCT_TYPE VALUES (9, 'Stale')");
        stale.close();

        start();
        assertEquals(List.of(101, 102, 103), rows());
        LinearLayout flowers = (LinearLayout) screen().getChildAt(0);
        // A type row is a letter circle followed by the name; the letter is the name's first
        // character, here F for Flowers.
        TextView circle = (TextView) flowers.getChildAt(0);
        assertEquals("F", circle.getText().toString());
        assertEquals(R.drawable.libr, shadowOf(circle.getBackground()).getCreatedFromResId());
        assertEquals("Flowers", ((TextView) flowers.getChildAt(1)).getText().toString());
    }

    @Test
    public void typeOpensSubTypesOrDirectProductsOrNothing() {
        start();
        // Type 101 has sub-types, 102 lists its products directly and 103 has neither, so tapping
        // 103 shows a toast and leaves the type list in place.
        tap(101);
        assertEquals(List.of(201, 202), rows());
        main.onBackPressed();
        tap(102);
        assertEquals(List.of(704, 705), rows());
        main.onBackPressed();
        tap(103);
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(101, 102, 103), rows());
    }

    @Test
    public void subTypeListsItsProductsWithImageOrLetterIcons() {
        start();
        tap(101);
        tap(201);
        assertEquals(List.of(701, 702), rows());
        LinearLayout rose = (LinearLayout) screen().getChildAt(0);
        // A product with a picture shows an ImageView built from its drawable; one without, like
        // row 702, shows its first letter in a TextView instead.
        assertEquals(R.drawable.rose, drawable(rose.getChildAt(0)));
        TextView climbing = (TextView) ((LinearLayout) screen().getChildAt(1)).getChildAt(0);
        assertEquals("C", climbing.getText().toString());
        main.onBackPressed();
        tap(202);
        assertEquals(List.of(703), rows());
        assertEquals(R.drawable.lily, drawable(((LinearLayout) screen().getChildAt(0)).getChildAt(0)));
    }

    @Test
    public void productDetailShowsNonEmptySectionsAndControls() {
        start();
        // No product is open yet, so the detail controls and the banner must all be hidden.
        assertFalse(shown(R.id.share) || shown(R.id.bookmark) || shown(R.id.text_increase) || shown(R.id.adView));
        tap(101);
        tap(201);
        tap(701);
        // Title, picture, description and care text: all four sections of this product have
        // content.
        assertEquals(4, screen().getChildCount());
        assertEquals("Red Rose", text(0).getText().toString());
        assertEquals(R.drawable.rose, drawable(screen().getChildAt(1)));
        assertEquals("Red Rose with a strong scent.", text(2).getText().toString());
        assertEquals("Water twice a week.", text(3).getText().toString().trim());
        // With no font_size seeded, body text is 18 sp; getTextSize returns pixels, hence the
        // scaledDensity factor.
        assertEquals(18 * main.getResources().getDisplayMetrics().scaledDensity, text(2).getTextSize(), 0.01f);
        assertTrue(shown(R.id.share) && shown(R.id.bookmark) && shown(R.id.adView));
        assertTrue(shown(R.id.text_increase) && shown(R.id.text_decrease));

        main.onBackPressed();
        // Two steps back: from the product to its sub-type's list, then to the sub-types of type
        // 101.
        main.onBackPressed();
        tap(202);
        tap(703);
        // This product has one empty section, and the screen leaves it out rather than showing a
        // blank row.
        assertEquals(3, screen().getChildCount());
        assertEquals(R.drawable.lily, drawable(screen().getChildAt(1)));
        assertEquals("Orange petals with dark spots.", text(2).getText().toString().trim());
    }

    @Test
    public void bookmarkStoresTheProductAndGreysOut() {
        start();
        tap(101);
        tap(201);
        tap(701);
        View button = main.findViewById(R.id.bookmark);
        assertTrue(button.isClickable());
        tap(R.id.bookmark);
        // Row 701 is stored as 1; the seeded list [1,4] in the next test lists rows 701 and 704,
        // so row ids are 700 plus the stored id.
        assertEquals("[1]", settings.getString("bookmark", null));
        assertFalse(button.isClickable());
        // The same button view is reused for every product, so its state has to be set again each
        // time a product opens.
        assertEquals(Color.parseColor("#AEAEAE"), button.getBackgroundTintList().getDefaultColor());

        main.onBackPressed();
        // Reopening a bookmarked product keeps the button disabled, while opening product 702
        // enables it again.
        tap(701);
        assertFalse(button.isClickable());
        main.onBackPressed();
        tap(702);
        assertTrue(button.isClickable());
    }

    @Test
    public void bookmarkListOpensRemovesAndReturnsToBrowsing() {
        settings.edit().putString("bookmark", "[1,4]").commit();
        start();
        tap(102);
        tap(705);
        // Opened from a product's detail, so the backs later in this test must go through the list
        // and then back to Mint.
        choose(R.id.action_bookmark_list);
        assertEquals(List.of(701, 704), rows());
        assertFalse(menu().findItem(R.id.action_bookmark_list).isVisible());
        assertFalse(shown(R.id.share) || shown(R.id.bookmark));

        // 2001 is the remove control for bookmark 1; tapping it rewrites the stored list to [4]
        // and rebuilds the list without row 701.
        tap(2001);
        assertEquals("[4]", settings.getString("bookmark", null));
        assertEquals(List.of(704), rows());
        tap(704);
        assertEquals("Basil", text(0).getText().toString());
        // Back from a product opened through the list returns to the list, not to the type
        // browsing.
        main.onBackPressed();
        assertEquals(List.of(704), rows());
        // Back from the list restores the product that was open when the list was chosen, and the
        // menu item shows again.
        main.onBackPressed();
        assertEquals("Mint", text(0).getText().toString());
        assertTrue(menu().findItem(R.id.action_bookmark_list).isVisible());
    }

    @Test
    public void emptyBookmarkListSaysNoRecords() {
        start();
        // The splash stores [] as the default bookmark list, so there is nothing to show: a toast
        // appears and the types stay on screen.
        choose(R.id.action_bookmark_list);
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(101, 102, 103), rows());
    }

    @Test
    public void shareSendsTheFirstNonEmptyText() {
        start();
        tap(101);
        tap(201);
        tap(701);
        tap(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The rose's first non-empty section is its description, which becomes the EXTRA_TEXT of a
        // plain-text send wrapped in a chooser.
        assertEquals("Red Rose with a strong scent.", send.getStringExtra(Intent.EXTRA_TEXT));

        main.onBackPressed();
        main.onBackPressed();
        tap(202);
        tap(703);
        tap(R.id.share);
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Trimmed because the lily's text carries surrounding whitespace.
        assertEquals("Orange petals with dark spots.", send.getStringExtra(Intent.EXTRA_TEXT).trim());
    }

    @Test
    public void fontSizeStepsInsideItsBounds() {
        // Seeded one below the upper bound of 30.
        settings.edit().putString("font_size", "29").commit();
        start();
        tap(102);
        tap(704);
        float px = main.getResources().getDisplayMetrics().scaledDensity;
        tap(R.id.text_increase);
        assertEquals("30", settings.getString("font_size", null));
        assertEquals(30 * px, text(2).getTextSize(), 0.01f);
        // Only body text follows font_size; the title stays at 24 sp.
        assertEquals(24 * px, text(0).getTextSize(), 0.01f);
        tap(R.id.text_increase);
        // A second increase at 30 leaves the stored value unchanged.
        assertEquals("30", settings.getString("font_size", null));

        settings.edit().putString("font_size", "19").commit();
        // A fresh start() makes the activity read the newly seeded 19; two decreases stop at the
        // lower bound of 18.
        start();
        tap(102);
        tap(704);
        tap(R.id.text_decrease);
        tap(R.id.text_decrease);
        assertEquals("18", settings.getString("font_size", null));
        assertEquals(18 * px, text(2).getTextSize(), 0.01f);
    }

    @Test
    public void nightModeFlipsRepaintsAndIsKeptOnANewStart() {
        start();
        tap(101);
        choose(R.id.action_night_mode);
        assertEquals("true", settings.getString("night_mode", null));
        // The second menu item's title switches to the disable label while night mode is on.
        assertEquals(main.getString(R.string.action_disable_night_mode), menu().getItem(1).getTitle().toString());
        assertEquals(Color.BLACK, ((ColorDrawable) main.findViewById(R.id.show_data).getBackground()).getColor());
        // The current screen is rebuilt in place, so the same sub-type rows appear with white text
        // on black.
        assertEquals(List.of(201, 202), rows());
        assertEquals(Color.WHITE, ((TextView) ((LinearLayout) screen().getChildAt(0)).getChildAt(1)).getCurrentTextColor());

        // The stored "true" is applied on a new start before any tap.
        start();
        assertEquals(main.getString(R.string.action_disable_night_mode), menu().getItem(1).getTitle().toString());
        assertEquals(Color.BLACK, ((ColorDrawable) main.findViewById(R.id.show_data).getBackground()).getColor());
        choose(R.id.action_night_mode);
        assertEquals("false", settings.getString("night_mode", null));
        // Turning night mode off writes "false" and repaints the text black.
        assertEquals(Color.BLACK, ((TextView) ((LinearLayout) screen().getChildAt(0)).getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void privacyShowsThePolicyDialog() {
        start();
        choose(R.id.action_privac);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Privacy Policy", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.getListView().getAdapter().getItem(0).toString().startsWith("Our Privacy Policy"));
    }

    @Test
    public void backStepsOneLevelAndHidesControls() {
        start();
        tap(101);
        tap(201);
        tap(701);
        main.onBackPressed();
        assertEquals(List.of(701, 702), rows());
        assertFalse(shown(R.id.share) || shown(R.id.bookmark) || shown(R.id.text_increase) || shown(R.id.adView));
        main.onBackPressed();
        assertEquals(List.of(201, 202), rows());
        main.onBackPressed();
        assertEquals(List.of(101, 102, 103), rows());
        main.onBackPressed();
        // Back on the type list has no level left to return to, so it finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backFromDirectProductsReturnsToTypesAndDoesNotLeakIntoSubTypes() {
        start();
        tap(102);
        tap(704);
        main.onBackPressed();
        // Back from a product reached directly returns to that type's product list, and the next
        // back goes to the types.
        assertEquals(List.of(704, 705), rows());
        main.onBackPressed();
        assertEquals(List.of(101, 102, 103), rows());
        tap(101);
        tap(201);
        tap(701);
        main.onBackPressed();
        // The earlier direct path must not change where back goes from a product reached through a
        // sub-type.
        assertEquals(List.of(701, 702), rows());
    }

    @Test
    public void typeNamesAreLoggedJoined() {
        // Clears logs from earlier runs, so entry 0 is the one this start writes.
        ShadowLog.clear();
        start();
        // Type names are concatenated in list order, with no separator.
        assertEquals("FlowersHerbsOils", ShadowLog.getLogsForTag("test").get(0).msg);
    }
}
