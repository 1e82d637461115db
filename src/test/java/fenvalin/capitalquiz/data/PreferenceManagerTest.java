/*
 * Checks PreferenceManager.saveAndUnlockLevel on a stored list. A lower score leaves the stored
 * one (110 against 130). A higher score replaces it and unlocks a locked next level (160 makes -1
 * into 0). On the last level, 40 replaces -1 and there is no next level to change.
 */
package fenvalin.capitalquiz.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    @Test
    public void onlyABetterScoreIsKeptAndOnlyALockedNextLevelIsUnlocked() {
        PreferenceManager preferences = new PreferenceManager();
        preferences.saveLevels(new ArrayList<>(Arrays.asList(130, 150, -1)));

        preferences.saveAndUnlockLevel(0, 110);
        assertEquals(Arrays.asList(130, 150, -1), preferences.getLevels());

        preferences.saveAndUnlockLevel(1, 160);
        assertEquals(Arrays.asList(130, 160, 0), preferences.getLevels());

        preferences.saveAndUnlockLevel(2, 40);
        assertEquals(Arrays.asList(130, 160, 40), preferences.getLevels());
    }
}
