/*
 * Robolectric tests of the launcher against the test backend. They cover the first start, coming
 * back from a level with a score, and a start with no backend. Support.startLauncher waits until
 * the grid holds the backend's 3 levels. Each test first clears the PreferenceManager singleton so
 * that it is built on the new application's store.
 */
package fenvalin.capitalquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import fenvalin.capitalquiz.data.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Without this, the singleton would still use the previous test's store and its levels.
        Support.freshPreferences();
    }

    @Test
    public void startShowsTheBackendsLevelsAndOpensOnlyUnlockedOnes() throws Exception {
        MainActivity main = Support.startLauncher().get();
        // All 30 backend rows are stored, yet they make only 3 levels, because levels are counted
        // by the highest level number.
        assertEquals(30, PreferenceManager.getInstance().getQuizList().size());
        assertEquals(Arrays.asList(0, -1, -1), PreferenceManager.getInstance().getLevels());

        GridView grid = main.findViewById(R.id.gridView);
        View first = grid.getChildAt(0);
        assertEquals("1", ((TextView) first.findViewById(R.id.levelNumber)).getText().toString());
        // The unlocked first level has no lock overlay, while the locked second one shows it.
        assertEquals(View.GONE, first.findViewById(R.id.blocked).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.blocked).getVisibility());

        grid.getChildAt(1).performClick();
        // Clicking a locked cell must start nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        first.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(QuizScreen.class.getName(), open.getComponent().getClassName());
        // The level screen gets the zero-based grid position, not the level number.
        assertEquals(0, open.getIntExtra("position", -1));
    }

    @Test
    public void comingBackShowsTheNewScoreAndALaterStartKeepsIt() throws Exception {
        ActivityController<MainActivity> launcher = Support.startLauncher();
        // Saves a score for level 1 as a finished level would; this also unlocks level 2.
        PreferenceManager.getInstance().saveAndUnlockLevel(0, 150);
        // Pausing and resuming runs onResume, which rebuilds the grid from the store; idling the
        // looper lets the grid lay out its new children.
        launcher.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        GridView grid = launcher.get().findViewById(R.id.gridView);
        View first = grid.getChildAt(0);
        assertEquals("150", ((TextView) first.findViewById(R.id.levelPoints)).getText().toString());
        // The test expects 150 points to show two lit stars and one unlit star.
        int[] stars = {R.drawable.star_on, R.drawable.star_on, R.drawable.star_off};
        for (int i = 0; i < 3; i++) {
            View star = first.findViewById(new int[] {R.id.star1, R.id.star2, R.id.star3}[i]);
            assertEquals(stars[i], shadowOf(star.getBackground()).getCreatedFromResId());
        }
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.blocked).getVisibility());
        // An unlocked level with no score shows empty points text rather than 0.
        assertEquals("", ((TextView) grid.getChildAt(1).findViewById(R.id.levelPoints)).getText().toString());

        Support.startLauncher();
        // A later start merges the backend's levels into the stored list without resetting scores.
        assertEquals(Arrays.asList(150, 0, -1), PreferenceManager.getInstance().getLevels());
    }

    @Test
    public void withoutBackendAStoredListStillShows() throws Exception {
        Support.startLauncher();
        // Replaces the stored levels after the first start, so the score 130 can only have come
        // from the store.
        PreferenceManager.getInstance().saveLevels(new ArrayList<>(Arrays.asList(130, 0, -1)));
        Support.withoutBackend(() -> {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The toast comes from the Volley error listener, while the grid was already filled by
            // onResume.
            Support.waitFor(() -> ShadowToast.shownToastCount() == 1);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("VolleyError: "));
            GridView grid = main.findViewById(R.id.gridView);
            assertEquals(3, grid.getAdapter().getCount());
            assertEquals("130", ((TextView) grid.getChildAt(0).findViewById(R.id.levelPoints)).getText().toString());
        });
    }
}
