/*
 * Robolectric tests for the home screen: its cards, the privacy menu, the rate and share actions
 * and the exit dialog. Each test builds a fresh activity and reads what it would open from the
 * shadow's queue of started intents instead of running the target. Ads and connectivity come from
 * the classes under stubs: the interstitial counts as loaded once loadAd is called and reports
 * closing only on a later main-looper turn, while going offline clears the active network that
 * ConnectionDetector asks about on every check.
 */
package com.lorvirix.englishmcqs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lorvirix.englishmcqs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The two listing addresses the rate action tries in order: the market scheme first, then the
     * web page once nothing can handle the market one.
     */
    private static final String MARKET = "market://details?id=com.lorvirix.englishmcqs";
    private static final String WEB = "http://play.google.com/store/apps/details?id=com.lorvirix.englishmcqs";

    /**
     * Card ids in the same order as the title and collection pairs in
     * eachCollectionOpensAtOnceWithoutAnAd, which matches them by index; keep both in step when a
     * card is added.
     */
    private static final int[] COLLECTION_CARDS = {R.id.card_fill_in_the_blanks, R.id.card_identify_error,
            R.id.card_synonyms, R.id.card_antonyms, R.id.card_prepositions, R.id.card_choose_correct_answers};

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Asserting the launcher class first turns a manifest change into one clear failure here.
     * Unlike the create()-only build in eachCollectionOpensAtOnceWithoutAnAd, setup() also runs
     * start and resume, after which the tests expect an interstitial to be loaded.
     */
    private HomeActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    private void goOffline() {
        // The shadow returns null for the active network from now on, and since ConnectionDetector
        // asks ConnectivityManager on every call, the next check already reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as the interstitial's onAdClosed, so a
        // started intent is in the queue before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted(HomeActivity home) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one;
        // null means nothing was started since the last call.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startsWithActionBarCardsAndMenu() {
        HomeActivity home = start();
        assertTrue(home.getSupportActionBar().isShowing());
        for (int id : COLLECTION_CARDS) {
            assertTrue(home.findViewById(id).isShown());
        }
        assertTrue(home.findViewById(R.id.card_rate).isShown());
        assertTrue(home.findViewById(R.id.card_share).isShown());
        // AppCompat's window decor holds the action bar as a Toolbar under this id; its menu is
        // already inflated because setup() ran through resume.
        Toolbar bar = home.findViewById(androidx.appcompat.R.id.action_bar);
        assertEquals("Privacy Policy", bar.getMenu().findItem(R.id.privacy_policy).getTitle());
    }

    @Test
    public void collectionOpensAfterTheLoadedAdCloses() {
        HomeActivity home = start();
        home.findViewById(R.id.card_synonyms).performClick();
        // Nothing is started yet: the click only showed the loaded interstitial, whose onAdClosed
        // still waits on the main looper.
        assertNull(nextStarted(home));
        // Running the looper delivers onAdClosed, and only then is QuestionActivity started with
        // the card's title and its collection name.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = nextStarted(home);
        assertEquals(QuestionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Synonyms", opened.getStringExtra("TITLE"));
        assertEquals("synonyms", opened.getStringExtra("COLLECTION"));
    }

    @Test
    public void eachCollectionOpensAtOnceWithoutAnAd() {
        // Built with create() only, so no ad is loaded and each click starts QuestionActivity at
        // once, without idling the looper.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        // Rows pair a card's title with its collection name by index; for example index 1,
        // card_identify_error, expects the title Identify The Error and the collection
        // identify_error.
        String[][] cards = {{"Fill In The Blanks", "fill_in_the_blanks"}, {"Identify The Error", "identify_error"},
                {"Synonyms", "synonyms"}, {"Antonyms", "antonyms"}, {"Prepositions", "prepositions"},
                {"Choose Correct Answer", "choose_correct_answer"}};
        for (int i = 0; i < COLLECTION_CARDS.length; i++) {
            home.findViewById(COLLECTION_CARDS[i]).performClick();
            Intent opened = nextStarted(home);
            assertEquals(cards[i][0], opened.getStringExtra("TITLE"));
            assertEquals(cards[i][1], opened.getStringExtra("COLLECTION"));
        }
    }

    @Test
    public void offlineCardsAndMenuOnlyToast() {
        HomeActivity home = start();
        // Going offline only after setup lets the activity start normally while every later
        // connectivity check fails.
        goOffline();
        click(home, R.id.card_antonyms);
        click(home, R.id.card_rate);
        shadowOf(home).clickMenuItem(R.id.privacy_policy);
        assertNull(nextStarted(home));
        // Three toasts, one each for the antonyms card, the rate card and the privacy item, all
        // with the same message and none starting an activity.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheMarketThenTheWebListing() {
        HomeActivity home = start();
        click(home, R.id.card_rate);
        // With activity checking off, Robolectric records any started intent without resolving it,
        // so the market intent succeeds on the first click.
        assertEquals(Uri.parse(MARKET), nextStarted(home).getData());

        // Registers a made-up browser for the web listing's VIEW intent so that it still resolves
        // once activity checking is switched on.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // From here startActivity throws ActivityNotFoundException for intents nothing resolves,
        // so the market intent now fails and the second click ends with the web listing, the only
        // one registered above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(home, R.id.card_rate);
        assertEquals(Uri.parse(WEB), nextStarted(home).getData());
    }

    @Test
    public void shareOpensTheChooserWithTheListing() {
        HomeActivity home = start();
        click(home, R.id.card_share);
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser title here has a capital V, unlike the question screen's Share via.
        assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual SEND intent in EXTRA_INTENT; only the end of its text is
        // fixed, so the message before the newline and web listing may change.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + WEB));
    }

    @Test
    public void menuOpensTheDocument() {
        HomeActivity home = start();
        // clickMenuItem returns what the activity's item handling returned, so true shows the
        // privacy item is handled.
        assertTrue(shadowOf(home).clickMenuItem(R.id.privacy_policy));
        Intent doc = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, doc.getAction());
        // Only the scheme is checked, so the document's address can change without breaking this
        // test.
        assertEquals("https", doc.getData().getScheme());
    }

    private AlertDialog backDialog(HomeActivity home) {
        // Back must show a confirmation dialog rather than finish; getLatestDialog gives the most
        // recently shown one, which is the dialog from this press.
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets intents and finish calls made by the button run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAsksBeforeExiting() {
        // Buttons are tried in an order that keeps the activity alive: negative dismisses and
        // stays, neutral opens the market listing and stays, positive last because it finishes the
        // activity.
        HomeActivity home = start();
        AlertDialog dialog = backDialog(home);
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        press(backDialog(home), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Uri.parse(MARKET), nextStarted(home).getData());
        assertFalse(home.isFinishing());

        press(backDialog(home), AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }
}
