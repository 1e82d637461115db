/*
 * Runs one quiz level. It groups the stored quiz items by level, picks the list for the level
 * passed in the launching intent, and shows its questions one at a time with four shuffled answer
 * buttons. A click is scored by checkAnswer, which also adds a speed bonus, and one second later
 * setQuestion shows the next item. When the list runs out, setQuestion saves the result locally,
 * uploads the score, fetches a rank into a summary dialog and may show an ad. The field position
 * holds a zero-based level index; it is raised by one only around each use that needs the level
 * number, then lowered back.
 */
package fenvalin.capitalquiz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import fenvalin.capitalquiz.data.PreferenceManager;
import fenvalin.capitalquiz.data.Quiz;
import fenvalin.capitalquiz.utils.BEHandler;
import fenvalin.capitalquiz.utils.BERequest;
import fenvalin.capitalquiz.utils.DownloadImageTask;

public class QuizScreen extends AppCompatActivity {

    PreferenceManager preferenceManager = PreferenceManager.getInstance();
    Chronometer chronometer;
    TextView question;
    TextView pointsTextView;
    TextView country;
    TextView levelNumber;
    ArrayList<Button> buttonArrayList = new ArrayList<>();
    Button option1;
    Button option2;
    Button option3;
    Button option4;
    InterstitialAd mInterstitialAd;
    AdView adView;

    RelativeLayout body;
    Menu menu;

    /**
     * Counts the questions already shown. setQuestion reads the item at index and then advances
     * it, so index is also the one-based number of the question on screen.
     */
    int index = 0;
    /**
     * The total shown to the player. checkAnswer recomputes it after each answer as answerPoints
     * plus timePoints instead of adding to it.
     */
    int points = 0;
    int correctAnswerCount = 0;
    /**
     * Ten per correct answer. timePoints collects only the speed bonus, so the summary dialog can
     * show both parts separately.
     */
    int answerPoints = 0;
    int timePoints = 0;
    /**
     * Zero-based level index taken from the intent. The level key in table and every level label
     * are this value plus one.
     */
    int position;
    /**
     * The last "success" value from the score upload response. It is written only when the
     * response carries that key.
     */
    int success = 0;

    Quiz currentQuiz;
    Context context;
    /**
     * Rank text from the last rank response, or empty after a parse failure.
     */
    String rank = null;

    ArrayList<Quiz> currentLevelQuizList;
    ArrayList<Quiz> quizList;

    RequestQueue queue;
    /**
     * Both network callbacks share this field, so it holds whichever response was parsed last.
     */
    JSONObject jsonResult = null;
    /**
     * Quiz items grouped by their level value. It is filled once in onCreate, and setQuestion
     * scans every level in it to find similar-looking wrong answers.
     */
    HashMap<Integer, ArrayList<Quiz>> table = new HashMap<Integer, ArrayList<Quiz>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_quiz_screen);

        option1 = (Button) findViewById(R.id.option1);
        option2 = (Button) findViewById(R.id.option2);
        option3 = (Button) findViewById(R.id.option3);
        option4 = (Button) findViewById(R.id.option4);

        // The buttons stay in this order so setQuestion can fill each one from the shuffled answer
        // list by its index.
        buttonArrayList = new ArrayList<Button>(Arrays.asList(option1, option2, option3, option4));


        levelNumber = (TextView) findViewById(R.id.levelNumber);
        pointsTextView = (TextView) findViewById(R.id.points);
        question = (TextView) findViewById(R.id.questionNumber);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        country = (TextView) findViewById(R.id.country);
        pointsTextView.setText("Points: " + points);

        quizList = preferenceManager.getQuizList();
        position = getIntent().getExtras().getInt("position");

        // Builds the level table, creating a list the first time a level value appears. Items keep
        // their stored order within each level, and that is the order the questions are asked.
        for (Quiz q : quizList) {
            Integer key = Integer.valueOf(q.level);
            if (table.get(key) == null) {
                table.put(key, new ArrayList<>());
            }
            table.get(key).add(q);
        }

        // The extra is one lower than the level key, so it is raised for the lookup and the label
        // and then restored. For position 0 this loads the list keyed 1 and shows "Level: 1".
        currentLevelQuizList = table.get(++position);
        levelNumber.setText("Level: " + position);
        position--;

        // setQuestion reads the option views, the labels and currentLevelQuizList, so it can only
        // run after all of them are set above.
        setQuestion();
        loadAds();
    }

    /**
     * In the pro build no ad is requested, and the content layout is aligned to the parent's
     * bottom to take the banner's space. Otherwise an interstitial is loaded and shown as soon as
     * it arrives, and the banner loads with the same request. mInterstitialAd stays null in the
     * pro build.
     */
    public void loadAds() {
        adView = (AdView) findViewById(R.id.adViewQuiz);
        body = (RelativeLayout) findViewById(R.id.body);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        if (getResources().getBoolean(R.bool.pro_version)) {
            RelativeLayout.LayoutParams bodyParams = (RelativeLayout.LayoutParams) body.getLayoutParams();
            bodyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM /* Rule for layout_alignParentBottom */);
            body.setLayoutParams(bodyParams);

        } else {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitical_ad_unit_id));
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });
            adView.loadAd(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Handles four menu actions and then still returns the superclass result, so unmatched items
     * get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.buyFull:
                Intent intentBuy = new Intent(Intent.ACTION_VIEW);
                // Opens the store page of this package name with ".pro" appended.
                intentBuy.setData(Uri.parse("market://details?id=" + context.getApplicationContext().getApplicationInfo().packageName + ".pro"));
                startActivity(intentBuy);
                break;
            case R.id.rate:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + context.getApplicationContext().getApplicationInfo().packageName));
                startActivity(intent);
                break;
            case R.id.share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "play.google.com/store/apps/details?id=" + context.getApplicationContext().getApplicationInfo().packageName);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;

            case R.id.feedback:
                String version = null;
                // If the package lookup fails, version stays null and the mail subject simply
                // leaves it out.
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail
                // addresses.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@quizapp.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + context.getString(R.string.app_name) + " " + (version != null ? version : "") + " android");
                String emailContent = createEmailContent();
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailContent);
                context.startActivity(Intent.createChooser(emailIntent, "Please send feedback!"));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts with three blank lines so the user has room to type above the details. It then
     * appends the SDK level with its release name, the maker and model, and the default locale's
     * language code.
     */
    public String createEmailContent() {
        String email = "\n\n\n";

        String androidVersion = android.os.Build.VERSION.RELEASE;
        int sdk = android.os.Build.VERSION.SDK_INT;
        email += "Android SDK: " + sdk + " (" + androidVersion + ")" + "\n";

        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        email += "Device Model: " + manufacturer + " " + model + "\n";

        String language = Locale.getDefault().getLanguage();
        email += "Display language: " + language + "\n";

        return email;
    }

    /**
     * Replaces the default back action with a confirmation, because leaving restarts the level
     * next time. Only Ok finishes the activity; Cancel's empty listener just lets the dialog
     * close.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Are you sure you want to exit?");
        builder.setMessage("Next time you'll start this level from the beginning.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                QuizScreen.this.finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
    }

    /**
     * Looks inside the clicked view for the view tagged "option". It scores that button against
     * the country in the flag build and against the capital otherwise.
     */
    public void optionClick(View view) {
        Button selected = (Button) view.findViewWithTag("option");

        if (getResources().getBoolean(R.bool.flag_version)) {
            checkAnswer(currentQuiz.country, selected);
        } else {
            checkAnswer(currentQuiz.capital, selected);
        }

        // The next question appears after one second so the red and green marking stays visible.
        // checkAnswer disables the buttons in the meantime, so no second answer is scored for the
        // same question.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                setQuestion();
            }
        }, 1000);
    }


    /**
     * Either shows the item at index or, once index reaches the list size, ends the level. For a
     * question it builds one correct and three wrong answers, shuffles them onto the buttons,
     * resets their look, and restarts the chronometer that checkAnswer reads for the bonus.
     */
    public void setQuestion() {

        if (index < currentLevelQuizList.size()) {

            currentQuiz = currentLevelQuizList.get(index);

            // A shuffled copy of the level without the current item, so later wrong answers vary
            // between runs and never come from the current item's own entry.
            ArrayList<Quiz> aux = new ArrayList<Quiz>(currentLevelQuizList);

            aux.remove(index);
            Collections.shuffle(aux);

            country.setText(currentQuiz.country);

            ArrayList<String> stringArrayList = new ArrayList<String>();

            // The flag image is loaded into the image view and the country name is made invisible,
            // so the player must name the country from its flag.
            if (getResources().getBoolean(R.bool.flag_version)) {
                new DownloadImageTask((ImageView) findViewById(R.id.flag), context, String.valueOf(currentQuiz.id))
                        .execute(String.valueOf(currentQuiz.flag));
                country.setAlpha(0);
                stringArrayList.add(currentQuiz.country);


                // The first wrong answer is the first item found, across all levels, whose answer
                // starts with the same character but differs, so it looks similar. For a correct
                // "Malta" it is the first other "M" name met, and HashMap iteration order decides
                // which that is.
                boolean found = false;
                for (List<Quiz> quizs : table.values()) {
                    for (Quiz q : quizs) {
                        if (stringArrayList.get(0).charAt(0) == q.country.charAt(0) && !stringArrayList.get(0).equals(q.country)) {
                            stringArrayList.add(q.country);
                            found = true;
                            break;
                        }
                    }
                    if (found)
                        break;
                }
                // With no same-letter match, the first differing answer from the shuffled level
                // copy is used instead.
                if (!found) {
                    for (Quiz q : aux) {
                        if (q.country.equals(stringArrayList.get(0)))
                            continue;
                        stringArrayList.add(q.country);
                        break;
                    }
                }

                // The second and third wrong answers are the first items of the shuffled copy that
                // differ from every answer chosen so far, which keeps the four texts distinct.
                for (Quiz q : aux) {
                    String value = q.country;
                    if (value.equals(stringArrayList.get(0)) || value.equals(stringArrayList.get(1))) {
                        continue;
                    }
                    stringArrayList.add(q.country);
                    break;
                }
                for (Quiz q : aux) {
                    String value = q.country;
                    if (value.equals(stringArrayList.get(0)) || value.equals(stringArrayList.get(1)) || value.equals(stringArrayList.get(2))) {
                        continue;
                    }
                    stringArrayList.add(value);
                    break;
                }

            } else {
                // The same selection as the flag branch, applied to capitals while the country
                // name stays visible as the question.
                stringArrayList.add(currentQuiz.capital);

                boolean found = false;
                for (List<Quiz> quizs : table.values()) {
                    for (Quiz q : quizs) {
                        if (stringArrayList.get(0).charAt(0) == q.capital.charAt(0) && !stringArrayList.get(0).equals(q.capital)) {
                            stringArrayList.add(q.capital);
                            found = true;
                            break;
                        }
                    }
                    if (found)
                        break;
                }
                if (!found) {
                    for (Quiz q : aux) {
                        if (q.capital.equals(stringArrayList.get(0)))
                            continue;
                        stringArrayList.add(q.capital);
                        break;
                    }
                }

                for (Quiz q : aux) {
                    String value = q.capital;
                    if (value.equals(stringArrayList.get(0)) || value.equals(stringArrayList.get(1))) {
                        continue;
                    }
                    stringArrayList.add(q.capital);
                    break;
                }
                for (Quiz q : aux) {
                    String value = q.capital;
                    if (value.equals(stringArrayList.get(0)) || value.equals(stringArrayList.get(1)) || value.equals(stringArrayList.get(2))) {
                        continue;
                    }
                    stringArrayList.add(value);
                    break;
                }
            }

            // Shuffling puts the correct answer on a random button.
            Collections.shuffle(stringArrayList);


            for (Button b : buttonArrayList) {
                b.setEnabled(true);
                b.setBackgroundResource(R.drawable.round_bg2);
                b.setTextColor(ContextCompat.getColor(context, R.color.white2));
                b.setText(stringArrayList.get(buttonArrayList.indexOf(b)));
            }

            // Resets the chronometer to zero when the question appears. checkAnswer measures the
            // elapsed time from this base.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();

            // index is advanced after display, so the label reads "Question 1/10" for the first of
            // ten items.
            index++;
            question.setText("Question " + index + "/" + currentLevelQuizList.size());
        } else {
            // At level end the result is saved under the zero-based index, then uploaded, then the
            // summary dialog opens and requests the rank. Both network calls raise position and
            // lower it again after queuing, so the dialog's next-level button reads the same
            // index.
            preferenceManager.saveAndUnlockLevel(position, points);
            updateOrInsertRequest();
            chronometer.stop();

            showDialog();

            // The pro flag is tested first because mInterstitialAd is never created in the pro
            // build. The ad is shown only when isLoaded reports it ready.
            if (!getResources().getBoolean(R.bool.pro_version) && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Builds a borderless summary with the correct count, answer points, bonus points and total.
     * The rank view is filled later by the asynchronous rank response.
     */
    public void showDialog() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.finish_dialog);

        TextView questionsScoreText = (TextView) dialog.findViewById(R.id.questions_score_text);
        questionsScoreText.setText("Questions score(" + correctAnswerCount + "/" + currentLevelQuizList.size() + "):");

        TextView questionsScorePoints = (TextView) dialog.findViewById(R.id.questions_score_points);
        questionsScorePoints.setText(String.valueOf(answerPoints));

        TextView timeScorePoints = (TextView) dialog.findViewById(R.id.time_score_points);
        timeScorePoints.setText(String.valueOf(timePoints));

        TextView totalPoints = (TextView) dialog.findViewById(R.id.total_score_points);
        totalPoints.setText(String.valueOf(points));

        TextView rank = (TextView) dialog.findViewById(R.id.rank);
        getRankRequest(rank);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Level " + ++position + " summary:");
        position--;

        ImageView star1 = (ImageView) dialog.findViewById(R.id.star1finish);
        ImageView star2 = (ImageView) dialog.findViewById(R.id.star2finish);
        ImageView star3 = (ImageView) dialog.findViewById(R.id.star3finish);

        ArrayList<ImageView> imageViewArrayList = new ArrayList<>(Arrays.asList(star1, star2, star3));
        for (ImageView iv : imageViewArrayList) {
            iv.setBackgroundResource(R.drawable.star_off);
        }

        // Stars by total points: more than 120 lights one, more than 140 lights two, and 160 or
        // more lights three. For example, 150 points gives two stars and exactly 140 gives one.
        if (points > 120) {
            star1.setBackgroundResource(R.drawable.star_on);
        }
        if (points > 140) {
            star2.setBackgroundResource(R.drawable.star_on);
        }
        if (points >= 160) {
            star3.setBackgroundResource(R.drawable.star_on);
        }

        Button mainMenu = (Button) dialog.findViewById(R.id.main_menu);

        mainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button nextLevel = (Button) dialog.findViewById(R.id.next_level);

        // The next-level button works only when another level exists; otherwise it is made
        // invisible and gets no listener. On click it checks the level count again, starts a new
        // quiz screen with the next index and finishes this one.
        if ((position + 1) < preferenceManager.getLevels().size()) {
            nextLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((position + 1) < preferenceManager.getLevels().size()) {
                        Intent intent = new Intent(context, QuizScreen.class);
                        intent.putExtra("position", position + 1);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else {
            nextLevel.setAlpha(0);
        }


        dialog.show();
    }


    /**
     * The parameter holds the correct answer text and hides the field of the same name. A right
     * answer adds 10 points, plus ten minus the whole seconds taken when under ten seconds; a
     * wrong one turns the chosen button red. Either way the correct button turns green and every
     * button stays disabled until setQuestion enables them again.
     */
    public void checkAnswer(String question, Button selected) {

        //CALCULATE TIME SPENT
        long timeElapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
        // Answers within the first ten seconds earn a bonus. At 3.4 s, seconds is 3 and adds 7
        // points. At 65 s, minutes is 1 and there is no bonus.
        int hours = (int) (timeElapsed / 3600000);
        // Minutes and seconds are whole values left after removing the hours. Integer division
        // drops fractions, so 9.9 s counts as 9 seconds and earns 1 bonus point.
        int minutes = (int) (timeElapsed - hours * 3600000) / 60000;
        int seconds = (int) (timeElapsed - hours * 3600000 - minutes * 60000) / 1000;

        if (selected.getText().equals(question)) {
            answerPoints += 10;
            correctAnswerCount++;
            if (hours == 0 && minutes == 0 && seconds < 10) {
                timePoints += (10 - seconds);
            }
        } else {
            selected.setBackgroundResource(R.drawable.round_bg_red);
        }

        for (Button b : buttonArrayList) {
            if (b.getText().equals(question)) {
                b.setBackgroundResource(R.drawable.round_bg_green);
                b.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            b.setEnabled(false);
        }
        // Recomputed from both parts, so 9 right answers with 40 bonus points show 130.
        points = answerPoints + timePoints;
        pointsTextView.setText("Points: " + points);
    }

    /**
     * Uploads the finished level's score together with the device's secure Android id. The request
     * queue is created on first use and shared with getRankRequest. The level is sent one-based
     * through ++position and restored after queuing; a timeout reruns this method, which repeats
     * the same raise and restore.
     */
    public void updateOrInsertRequest() {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        BERequest request = BEHandler.getInstance().updateOrInsert(
                context.getString(R.string.usersTableName),
                ++position,
                points,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        // A null response is ignored. Unparseable text, or a success value other
                        // than 1, shows an error toast; a response without that key shows nothing.
                        if (response != null) {
                            try {
                                jsonResult = new JSONObject(String.valueOf(response));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Error uploading score." , Toast.LENGTH_LONG).show();
                                return;
                            }

                            if (jsonResult.has("success")) {
                                success = jsonResult.optInt("success");
                                if (success != 1) {
                                    Toast.makeText(context, "Error uploading score." , Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // After a timeout the upload is sent again, and the error toast is still shown for
                // the failed attempt.
                if(error instanceof TimeoutError) {
                    updateOrInsertRequest();
                }

                Toast.makeText(context, "VolleyError: " + error, Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(request);
        position--;
    }

    /**
     * Asks the backend for the rank of this level's points and writes the response's count field
     * into the given view. Like the upload, it sends the one-based level and restores position
     * after queuing.
     */
    public void getRankRequest(final TextView rankTextView) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        BERequest request = BEHandler.getInstance().getRank(
                context.getString(R.string.usersTableName),
                ++position,
                points,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        if (response != null) {
                            try {
                                jsonResult = new JSONObject(String.valueOf(response));
                                // optString gives an empty string when count is missing, so a
                                // missing field and a parse failure both end in the error toast
                                // below.
                                rank = jsonResult.optString("count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                rank = "";
                            }

                            if (rank.isEmpty()) {
                                Toast.makeText(context, "Error retrieving rank." , Toast.LENGTH_LONG).show();
                            } else {
                                rankTextView.setText(rank);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The retry passes the same view, so a later successful response still fills the
                // summary dialog's rank field.
                if(error instanceof TimeoutError) {
                    getRankRequest(rankTextView);
                }
                Toast.makeText(context, "VolleyError: " + error, Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(request);
        position--;

    }
}
