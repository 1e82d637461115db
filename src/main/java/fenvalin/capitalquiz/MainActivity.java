/*
 * Loads the quiz table from the backend with Volley, saves the parsed quizzes and a per-level
 * list, and shows that list in a grid. The level list holds one entry per level: 0 for unlocked
 * and unscored, -1 for locked, otherwise the best score. It comes from PreferenceManager, so the
 * grid can be built before the network answers. onResume shows the stored list first, and the
 * response handler shows it again once the backend's level count has been merged in. If the
 * request fails, only a toast appears and the stored list stays on screen.
 */
package fenvalin.capitalquiz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import fenvalin.capitalquiz.data.PreferenceManager;
import fenvalin.capitalquiz.data.Quiz;
import fenvalin.capitalquiz.utils.BEHandler;
import fenvalin.capitalquiz.utils.GridViewAdapter;

/**
 * The launcher: loads the quiz list from the backend, sets up the stored levels and shows them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Singleton store shared with the level screens; MainActivity only reads and writes it on the
     * main thread, because Volley delivers listener callbacks there.
     */
    PreferenceManager preferenceManager = PreferenceManager.getInstance();
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gridView = (GridView) findViewById(R.id.gridView);

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(BEHandler.getInstance().getTableData(getString(R.string.quizTableName), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONArray rows = new JSONArray(String.valueOf(response));
                    ArrayList<Quiz> quizList = new ArrayList<>();
                    int levelCount = 0;
                    for (int i = 0; i < rows.length(); i++) {
                        Quiz quiz = new Quiz(rows.getJSONObject(i));
                        quizList.add(quiz);
                        // levelCount is the highest level number, not the row count: the tests' 30
                        // rows give 3 levels.
                        levelCount = Math.max(levelCount, quiz.level);
                    }
                    preferenceManager.saveQuizList(quizList);

                    // Stored scores stay: only levels missing from the store are added, the first
                    // unlocked (0) and the rest locked (-1).
                    ArrayList<Integer> levels = preferenceManager.getLevels();
                    // Only the missing tail is filled in: with stored [150] and levelCount 3, i
                    // runs from 1 to 2 and the list becomes [150, -1, -1]. A stored list longer
                    // than levelCount is never shortened.
                    for (int i = levels.size(); i < levelCount; i++) {
                        levels.add(i == 0 ? 0 : -1);
                    }
                    preferenceManager.saveLevels(levels);
                    showLevels();
                } catch (JSONException | ParseException e) {
                    Toast.makeText(MainActivity.this, "Error loading quiz list.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the grid keeps the levels onResume showed from the store,
                // so a stored list still shows offline.
                Toast.makeText(MainActivity.this, "VolleyError: " + error, Toast.LENGTH_SHORT).show();
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the stored levels, also when coming back from a level with a new score.
        showLevels();
    }

    void showLevels() {
        // A new adapter is built on each call so the grid reflects the store as it is now,
        // including scores saved by a level screen.
        gridView.setAdapter(new GridViewAdapter(this, preferenceManager.getLevels()));
    }
}
