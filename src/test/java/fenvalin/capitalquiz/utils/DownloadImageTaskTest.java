/*
 * Runs DownloadImageTask against the test backend. It checks that the flag for quiz id 26 is
 * fetched and stored, that a URL without an image still shows that stored copy for id 26, and that
 * nothing is shown for id 27. The stored copy lasts across calls because all of them use the same
 * application files directory.
 */
package fenvalin.capitalquiz.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenvalin.capitalquiz.Support;

@RunWith(RobolectricTestRunner.class)
public class DownloadImageTaskTest {
    static final String FLAGS = "http://capitals.example/clients/quizflags/";

    @Test
    public void aFlagIsFetchedOnceAndThenReadFromTheStoredCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageView flag = show(context, "26", FLAGS + "SouthAfrica");
        assertNotNull(flag.getDrawable());

        // The stored copy shows even where the URL has no image.
        assertNotNull(show(context, "26", FLAGS + "Nowhere").getDrawable());
        // With no stored copy and no image at the URL, the view stays empty.
        assertNull(show(context, "27", FLAGS + "Nowhere").getDrawable());
    }

    private static ImageView show(Context context, String quizId, String url) throws InterruptedException {
        ImageView view = new ImageView(context);
        AsyncTask<String, Void, ?> task = new DownloadImageTask(view, context, quizId).execute(url);
        // The status becomes FINISHED only after onPostExecute has run; idling the main looper
        // lets that step run.
        Support.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return view;
    }
}
