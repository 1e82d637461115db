/*
 * Stores the player's per-level scores and the quiz list in one private shared-preferences file as
 * Gson-encoded JSON strings. The level list uses -1 for a locked level, 0 for an unlocked level
 * with no score, and a positive value for the best points reached. saveAndUnlockLevel reads the
 * list with getLevels, changes it in memory and writes the whole list back through saveLevels. The
 * single instance is created lazily, and its constructor reads QuizApplication's context, so that
 * context must exist before the first getInstance call.
 */
package fenvalin.capitalquiz.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import fenvalin.capitalquiz.QuizApplication;

public class PreferenceManager {
    public static final String PREFS_NAME = "prefs_name";
    public static final String LEVELS = "levels";
    public static final String QUIZ_LIST = "quiz_list";
    /**
     * Shared by every caller; getInstance is synchronized so two threads cannot both see null and
     * build two managers.
     */
    private static PreferenceManager instance = null;

    public SharedPreferences sharedPreferences;
    /**
     * One editor is reused for every write, and each save method commits right after putting its
     * string.
     */
    public SharedPreferences.Editor preferencesEditor;

    PreferenceManager() {
        //init preferences
        sharedPreferences = QuizApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferencesEditor = sharedPreferences.edit();
    }

    public static synchronized PreferenceManager getInstance(){
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    /**
     * The position must index an existing entry; when nothing is stored, getLevels returns an
     * empty list and get throws IndexOutOfBoundsException.
     */
    public void saveAndUnlockLevel(int position, int points){
        ArrayList<Integer> levels = getLevels();

        // Only a better score replaces the stored one: with 130 stored, a new 120 leaves 130 in
        // place.
        if(levels.get(position) < points){
            levels.set(position, points);
        }

        // Unlocks the next level only if it is still locked, so a stored score is never reset:
        // [150, -1, -1] at position 0 becomes [150, 0, -1].
        if(position + 1 < levels.size() && levels.get(position + 1) == -1) {
            levels.set(position + 1, 0);
        }

        saveLevels(levels);
    }

    public void saveLevels(ArrayList<Integer> levels){
        Gson gson = new Gson();
        String jsonLevels = gson.toJson(levels);

        preferencesEditor.putString(LEVELS, jsonLevels);
        // commit writes synchronously before returning, so a following getLevels reads the new
        // value.
        preferencesEditor.commit();
    }

    public ArrayList<Integer> getLevels() {
        ArrayList<Integer> levels;

        // A missing key gives an empty list rather than null.
        if (sharedPreferences.contains(LEVELS)) {
            String jsonUnlocked = sharedPreferences.getString(LEVELS,null);
            Gson gson= new Gson();
            Integer[] unlocked_levels = gson.fromJson(jsonUnlocked, Integer[].class);
            levels = new ArrayList<>(Arrays.asList(unlocked_levels));
        } else {
            levels = new ArrayList<>();
        }

        return levels;
    }

    public ArrayList<Quiz> getQuizList(){
        ArrayList<Quiz> quizList = null;

        // Unlike getLevels, this returns null when no quiz list has been saved, so callers must
        // check for null.
        if(sharedPreferences.contains(QUIZ_LIST)){
            String jsonQuiz = sharedPreferences.getString(QUIZ_LIST, null);
            Gson gson = new Gson();
            Quiz[] quizs = gson.fromJson(jsonQuiz, Quiz[].class);
            quizList = new ArrayList<>(Arrays.asList(quizs));
        }

        return quizList;
    }

    public void saveQuizList(ArrayList<Quiz> quizs){
        Gson gson = new Gson();
        String jsonQuiz = gson.toJson(quizs);

        preferencesEditor.putString(QUIZ_LIST, jsonQuiz);
        preferencesEditor.commit();
    }
}
