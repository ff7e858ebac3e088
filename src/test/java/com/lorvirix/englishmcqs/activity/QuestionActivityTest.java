/*
 * Robolectric tests for the question screen, fed from JSON files in a temporary folder that the
 * Firestore classes under stubs read through the firestore.dir system property. Each test writes a
 * collection, builds QuestionActivity with TITLE and COLLECTION extras and idles the main looper,
 * because the query's result reaches the activity through a Task listener that runs on a later
 * main-looper turn. The ad classes under stubs make the interstitial loaded at once and paint the
 * banner only when loadAd runs, so ad timing and banner display can be checked through plain
 * state.
 */
package com.lorvirix.englishmcqs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.InterstitialAd;
import com.lorvirix.englishmcqs.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes a collection of n questions, "Q1".."Qn", each with options a-d and answer b. */
    private void write(String collection, int n) throws Exception {
        // For n = 2 the builder yields [{...Q1...},{...Q2...}]; n = 0 yields [], an empty
        // collection that still loads without error.
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            // The comma goes before every object but the first, keeping the array valid JSON;
            // answer b equals optB's text, so option B is always the correct one.
            json.append(i > 1 ? "," : "").append("{\"question\":\"Q").append(i)
                    .append("\",\"optA\":\"a\",\"optB\":\"b\",\"optC\":\"c\",\"optD\":\"d\",\"answer\":\"b\"}");
        }
        // The file name is the collection name plus .json, the name CollectionReference looks up
        // in the same folder.
        Files.write(new File(folder.getRoot(), collection + ".json").toPath(), json.append("]").toString().getBytes());
    }

    private ActivityController<QuestionActivity> build(String collection) {
        // Set before the activity is built, since CollectionReference.get reads the property on
        // each call; only building here leaves the lifecycle steps to the caller.
        System.setProperty("firestore.dir", folder.getRoot().getPath());
        Intent intent = new Intent().putExtra("TITLE", "Synonyms").putExtra("COLLECTION", collection);
        return Robolectric.buildActivity(QuestionActivity.class, intent);
    }

    private QuestionActivity open(String collection) {
        // Idling after setup delivers the query result, so the views already show the first
        // question when this returns.
        QuestionActivity activity = build(collection).setup().get();
        idle();
        return activity;
    }

    private QuestionActivity open(int questions) throws Exception {
        // Always uses the synonyms collection, matching the Synonyms title that build puts in the
        // intent.
        write("synonyms", questions);
        return open("synonyms");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(QuestionActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(QuestionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheCollection() throws Exception {
        write("synonyms", 3);
        // Only create() runs here, so the progress dialog shown while loading can be caught before
        // the result arrives.
        ActivityController<QuestionActivity> controller = build("synonyms").create();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        QuestionActivity activity = controller.start().resume().visible().get();
        // The dialog stays up through start, resume and visible and closes only once idling
        // delivers the query result.
        idle();
        assertFalse(progress.isShowing());
        assertEquals("Q1", text(activity, R.id.tvQuestion));
        assertEquals("a b c d", text(activity, R.id.rdbA) + " " + text(activity, R.id.rdbB) + " "
                + text(activity, R.id.rdbC) + " " + text(activity, R.id.rdbD));
        // The position reads one-based: the first of 3 questions shows 1 of 3.
        assertEquals("1 of 3", text(activity, R.id.btnNumber));
        assertEquals("Synonyms", activity.getSupportActionBar().getTitle());

        // No missing.json exists, so the task fails with an IOException; the activity logs it
        // under tag ERR and hides the dialog, and the clicks after it check that answering,
        // sharing and moving on with no questions throw nothing.
        activity = open("missing");
        assertTrue(ShadowLog.getLogsForTag("ERR").get(0).msg.startsWith("Error getting document"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(activity, R.id.rdbA);
        click(activity, R.id.btnShare);
        click(activity, R.id.btnNext);
        assertEquals("", text(activity, R.id.btnNumber));

        // An empty array loads without error but gives no questions, so the question and the
        // number stay blank and nothing is logged for it.
        write("empty", 0);
        activity = open("empty");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(activity, R.id.rdbA);
        click(activity, R.id.btnShare);
        click(activity, R.id.btnNext);
        assertEquals("", text(activity, R.id.tvQuestion));
        assertEquals("", text(activity, R.id.btnNumber));
    }

    @Test
    public void checksTheAnswerWithATopToastCancelledAfterHalfASecond() throws Exception {
        QuestionActivity activity = open(3);
        // Option B's text is b, the written answer, so choosing it is correct.
        click(activity, R.id.rdbB);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Correct", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, toast.getGravity());
        assertEquals(224, toast.getYOffset());
        assertFalse(shadowOf(toast).isCancelled());
        // Advancing the looper clock by 500 ms runs the delayed cancel; until then the toast is
        // still live.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(toast).isCancelled());

        // C is not the answer, so the Wrong toast appears instead.
        click(activity, R.id.rdbC);
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
    }

    private boolean adLoaded(QuestionActivity activity) throws Exception {
        // Reads the private interstitialAd field by reflection, so renaming that field breaks this
        // helper; isLoaded is true after loadAd and false once show has run.
        Field field = QuestionActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return ((InterstitialAd) field.get(activity)).isLoaded();
    }

    @Test
    public void previousAndNextMoveAndShowTheAdAtEveryTenth() throws Exception {
        QuestionActivity activity = open(20);
        // Previous at the first question only toasts and the position stays at 1.
        click(activity, R.id.btnPrevious);
        assertEquals("this is the first question", ShadowToast.getTextOfLatestToast());
        assertEquals("1 of 20", text(activity, R.id.btnNumber));
        click(activity, R.id.btnNext);
        assertEquals("Q2", text(activity, R.id.tvQuestion));
        click(activity, R.id.btnPrevious);
        assertEquals("1 of 20", text(activity, R.id.btnNumber));

        // Clicks without idling so the posted onAdClosed does not run yet; nine moves go from 1 to
        // 10, the ad stays loaded before each, and the move that reaches question 10 shows it.
        for (int i = 1; i < 10; i++) {
            assertTrue(adLoaded(activity));
            activity.findViewById(R.id.btnNext).performClick();
        }
        assertEquals("10 of 20", text(activity, R.id.btnNumber));
        assertFalse(adLoaded(activity));
        // Idling delivers onAdClosed, after which the activity must have loaded a new ad, as the
        // next loop's first check requires; the ten moves from 10 to 20 then show it again on
        // reaching 20.
        idle();
        for (int i = 10; i < 20; i++) {
            assertTrue(adLoaded(activity));
            activity.findViewById(R.id.btnNext).performClick();
        }
        assertEquals("20 of 20", text(activity, R.id.btnNumber));
        assertFalse(adLoaded(activity));
        click(activity, R.id.btnNext);
        // Next at the last question only toasts, and the position stays at 20.
        assertEquals("This is the last question", ShadowToast.getTextOfLatestToast());
        assertEquals("20 of 20", text(activity, R.id.btnNumber));
    }

    private void goTo(QuestionActivity activity, String number) {
        // Opens the go-to dialog, types into its field and presses OK; the number is one-based, so
        // 3 means the third question.
        click(activity, R.id.btnGoTo);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edQuestionNumber)).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void goesToAOneBasedNumberAndRefusesOthers() throws Exception {
        QuestionActivity activity = open(3);
        goTo(activity, "3");
        assertEquals("Q3", text(activity, R.id.tvQuestion));
        assertEquals("3 of 3", text(activity, R.id.btnNumber));
        // Empty input, 0 and a number past the count are each refused with a toast and leave the
        // position at 3 of 3.
        goTo(activity, "");
        assertEquals("Question Number not provided", ShadowToast.getTextOfLatestToast());
        goTo(activity, "0");
        assertEquals("Question number 0 not available", ShadowToast.getTextOfLatestToast());
        goTo(activity, "4");
        assertEquals("Question number 4 not available", ShadowToast.getTextOfLatestToast());
        assertEquals("3 of 3", text(activity, R.id.btnNumber));
    }

    @Test
    public void sharesTheCurrentQuestion() throws Exception {
        QuestionActivity activity = open(3);
        // Moves to the second question so the shared text is shown to follow the current question
        // rather than the first.
        click(activity, R.id.btnNext);
        click(activity, R.id.btnShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The answer is shared as option text, b, not as a letter, because Question stores the
        // answer as text.
        assertEquals("Synonyms\n\nQuestion: Q2\n\nA - a\nB - b\nC - c\nD - d\n\nAnswer: b",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showsTheBannerOnceStarted() throws Exception {
        write("synonyms", 3);
        ActivityController<QuestionActivity> controller = build("synonyms").create();
        // After create() only, the banner has no background: AdView under stubs paints itself only
        // in loadAd, so a background after start() shows that the activity called loadAd by then.
        assertNull(controller.get().findViewById(R.id.adView).getBackground());
        controller.start();
        assertNotNull(controller.get().findViewById(R.id.adView).getBackground());
    }
}
