package fenvalin.capitalquiz;

import android.app.Application;
import android.content.Context;

/**
 * Hands out the application context to classes that have none, such as PreferenceManager.
 */
public class QuizApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
