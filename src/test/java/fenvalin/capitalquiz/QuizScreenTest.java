/*
 * Robolectric tests of QuizScreen. They cover the level labels, answer scoring and colours, the
 * time bonus, and the end-of-level summary with the backend upload and rank. They also cover
 * backend failures, the back dialog, menu intents and ad views. setUp starts the launcher first,
 * so every test has the quiz list and the levels [0, -1, -1] stored before a level opens. Answers
 * are given through Support.answer, which clicks an option and then lets the one-second pause
 * before the next question pass.
 */
package fenvalin.capitalquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenvalin.capitalquiz.data.PreferenceManager;
import fenvalin.capitalquiz.utils.BEHandler;

@RunWith(RobolectricTestRunner.class)
public class QuizScreenTest {

    @Before
    public void setUp() throws Exception {
        Support.freshPreferences();
        // QuizScreen reads the quiz list and levels that the launcher saved from the backend.
        Support.startLauncher();
    }

    @Test
    public void levelOpensWithItsLabelsAndFourDifferentOptions() {
        QuizScreen quiz = Support.openLevel(0);

        // Position 0 is shown as level 1, with the first of 10 questions.
        assertEquals("Level: 1", quiz.levelNumber.getText().toString());
        assertEquals("Question 1/10", quiz.question.getText().toString());
        assertEquals("Points: 0", quiz.pointsTextView.getText().toString());
        assertEquals(quiz.currentQuiz.country, quiz.country.getText().toString());
        Set<String> options = new HashSet<>();
        for (Button b : quiz.buttonArrayList) {
            options.add(b.getText().toString());
        }
        // A set of the four button texts has size 4 only if no option repeats; one of them must be
        // the right capital.
        assertEquals(4, options.size());
        assertTrue(options.contains(quiz.currentQuiz.capital));
        shadowOf(Looper.getMainLooper()).idle();
        // After layout, the fourth option must be visible on screen.
        assertTrue("on screen", quiz.option4.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void answersAreScoredColouredAndFollowedByTheNextQuestion() {
        QuizScreen quiz = Support.openLevel(0);
        Button right = Support.option(quiz, true);
        right.performClick();

        // An immediate right answer gives 20 points.
        assertEquals("Points: 20", quiz.pointsTextView.getText().toString());
        assertEquals(R.drawable.round_bg_green, shadowOf(right.getBackground()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(quiz, R.color.black), right.getCurrentTextColor());
        for (Button b : quiz.buttonArrayList) {
            // While one answer is being shown, no other option can be clicked.
            assertFalse(b.isEnabled());
        }
        // At 999 ms the first question is still shown; the next one appears at exactly one second,
        // and the buttons are enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals("Question 1/10", quiz.question.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("Question 2/10", quiz.question.getText().toString());
        assertTrue(right.isEnabled());

        // Both buttons are picked before the click, because the right one must be found by text
        // while the current question is known.
        Button wrong = Support.option(quiz, false);
        right = Support.option(quiz, true);
        wrong.performClick();
        assertEquals("Points: 20", quiz.pointsTextView.getText().toString());
        assertEquals(R.drawable.round_bg_red, shadowOf(wrong.getBackground()).getCreatedFromResId());
        // A wrong answer adds no points, turns the clicked button red and marks the right one
        // green.
        assertEquals(R.drawable.round_bg_green, shadowOf(right.getBackground()).getCreatedFromResId());
    }

    @Test
    public void timeBonusCountsTheSecondsTakenUpToTen() {
        QuizScreen quiz = Support.openLevel(0);
        // The first right answer comes 3.4 s after the level opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        Support.answer(quiz, true);
        // The asserted numbers work out as 10 per right answer plus a time part: 17 after 3.4 s
        // and 27 after a further 12 s, with answerPoints at 20. So the time part is 7 for 3 whole
        // seconds and 0 once 10 seconds have passed.
        assertEquals(17, quiz.points);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        Support.answer(quiz, true);
        assertEquals(27, quiz.points);
        assertEquals(20, quiz.answerPoints);
    }

    @Test
    public void levelEndSavesUploadsAndShowsTheSummaryWithTheRank() throws Exception {
        // Another device's better score on level 1 is stored first, so this player ranks second.
        RequestQueue queue = Volley.newRequestQueue(QuizApplication.getContext());
        Object[] answer = new Object[1];
        // Stores a score of 1000 for level 1 under another user id, so the player's upload cannot
        // rank first.
        queue.add(BEHandler.getInstance().updateOrInsert("users", 1, 1000, "other-device", r -> answer[0] = r, null));
        Support.waitFor(() -> answer[0] != null);

        QuizScreen quiz = Support.openLevel(0);
        for (int i = 0; i < 10; i++) {
            // Nine right answers and one wrong one (i == 3).
            Support.answer(quiz, i != 3);
        }

        // 180 replaces the 0 stored for level 1, and level 2 goes from -1 to 0.
        assertEquals(Arrays.asList(180, 0, -1), PreferenceManager.getInstance().getLevels());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Level 1 summary:", text(dialog, R.id.title));
        assertEquals("Questions score(9/10):", text(dialog, R.id.questions_score_text));
        // 9 right answers give 90 question points; answered at once, they also give 90 time
        // points, for 180 in total.
        assertEquals("90", text(dialog, R.id.questions_score_points));
        assertEquals("90", text(dialog, R.id.time_score_points));
        assertEquals("180", text(dialog, R.id.total_score_points));
        for (int star : new int[] {R.id.star1finish, R.id.star2finish, R.id.star3finish}) {
            assertEquals(R.drawable.star_on, shadowOf(dialog.findViewById(star).getBackground()).getCreatedFromResId());
        }
        // The rank arrives from a second backend request after the dialog is shown, so the test
        // waits for the text.
        Support.waitFor(() -> !text(dialog, R.id.rank).isEmpty());
        assertEquals("2", text(dialog, R.id.rank));

        // The upload is stored: a lower score now ranks below both.
        answer[0] = null;
        queue.add(BEHandler.getInstance().getRank("users", 1, 100, r -> answer[0] = r, null));
        Support.waitFor(() -> answer[0] != null);
        // A count of 3 for score 100 means two stored scores beat it: the other device's 1000 and
        // the uploaded 180.
        assertEquals(3, new JSONObject(String.valueOf(answer[0])).getInt("count"));

        dialog.findViewById(R.id.next_level).performClick();
        Intent next = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizScreen.class.getName(), next.getComponent().getClassName());
        // Next level starts QuizScreen at the following position and finishes this one.
        assertEquals(1, next.getIntExtra("position", -1));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void lastLevelHidesNextLevelAndMainMenuLeaves() {
        // Unlocks all three levels so that the last one (position 2) can be opened.
        PreferenceManager.getInstance().saveLevels(new ArrayList<>(Arrays.asList(0, 0, 0)));
        QuizScreen quiz = Support.openLevel(2);
        for (int i = 0; i < 10; i++) {
            Support.answer(quiz, false);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On the last level, next level is fully transparent and its click starts nothing.
        assertEquals(0f, dialog.findViewById(R.id.next_level).getAlpha(), 0f);
        dialog.findViewById(R.id.next_level).performClick();
        assertNull(shadowOf(quiz).getNextStartedActivity());
        dialog.findViewById(R.id.main_menu).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void backendErrorsAtLevelEndGiveToasts() throws Exception {
        Support.withoutBackend(() -> {
            QuizScreen quiz = Support.openLevel(0);
            for (int i = 0; i < 10; i++) {
                Support.answer(quiz, true);
            }
            // Two toasts appear, one for the failed upload and one for the failed rank request.
            Support.waitFor(() -> ShadowToast.shownToastCount() == 2);
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("VolleyError: "));
        // The score is still saved locally when the backend is down.
        assertEquals(Arrays.asList(200, 0, -1), PreferenceManager.getInstance().getLevels());

        // A reply that isn't JSON is an error too, for the upload and for the rank.
        Support.withBackendReplying("<html>busy</html>", () -> {
            QuizScreen quiz = Support.openLevel(0);
            for (int i = 0; i < 10; i++) {
                Support.answer(quiz, true);
            }
            // The count is 4 because toasts from the first block are still counted.
            Support.waitFor(() -> ShadowToast.shownToastCount() == 4);
        });
        // A 200 reply with a body that is not JSON gives the parse-error messages rather than a
        // VolleyError.
        assertTrue(ShadowToast.showedToast("Error uploading score."));
        assertTrue(ShadowToast.showedToast("Error retrieving rank."));
    }

    @Test
    public void backAsksFirstOkLeavesCancelStays() {
        QuizScreen quiz = Support.openLevel(0);
        quiz.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and keeps the level open; the positive one
        // finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quiz.isFinishing());

        quiz.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void menuItemsStartTheirIntents() {
        QuizScreen quiz = Support.openLevel(0);
        String id = "com.fenvalin.world.capitals.quiz";

        shadowOf(quiz).clickMenuItem(R.id.buyFull);
        Intent buy = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("market://details?id=" + id + ".pro", buy.getDataString());

        shadowOf(quiz).clickMenuItem(R.id.rate);
        assertEquals("market://details?id=" + id, shadowOf(quiz).getNextStartedActivity().getDataString());

        shadowOf(quiz).clickMenuItem(R.id.share);
        // Share and feedback are wrapped in a chooser, so their own intent sits in the started
        // intent's EXTRA_INTENT.
        Intent share = shadowOf(quiz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Capitals Quiz", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("play.google.com/store/apps/details?id=" + id, share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(quiz).clickMenuItem(R.id.feedback);
        Intent mail = shadowOf(quiz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@quizapp.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback Capitals Quiz 1.1 android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The feedback text carries the device's SDK level.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Android SDK: 35"));
    }

    @Test
    public void thisBuildAsksForBannerAndInterstitialAds() {
        QuizScreen quiz = Support.openLevel(0);
        assertNotNull(quiz.mInterstitialAd);
        assertEquals(View.VISIBLE, quiz.adView.getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) quiz.body.getLayoutParams()).getRules();
        // The quiz body is laid out above the banner instead of reaching the bottom of the screen.
        assertEquals(R.id.adViewQuiz, rules[RelativeLayout.ABOVE]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    private static String text(Dialog dialog, int id) {
        // Reads a TextView in the summary dialog by id.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
