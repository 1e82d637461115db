/*
 * Loads a flag image on a background thread and sets it on the given ImageView. The image is first
 * copied to a file named after the quiz id in the app's private files. From then on that file is
 * decoded directly and the URL is not used. A failed or non-200 download leaves no file behind, so
 * a later task tries the network again.
 */
package fenvalin.capitalquiz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the image at the given URL in an ImageView. The image is fetched off the main thread and
 * kept in the app's private files under the quiz id, so a flag fetched once is read from there.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView imageView;
    File file;

    public DownloadImageTask(ImageView imageView, Context context, String quizId) {
        this.imageView = imageView;
        // The file name depends only on the quiz id, so tasks for the same id share one copy
        // whatever URL they are given.
        this.file = new File(context.getFilesDir(), "flag_" + quizId + ".png");
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only urls[0] is used, and only when no copy exists yet.
        if (!file.exists()) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try {
                    // Returning here happens before FileOutputStream creates the file, so nothing
                    // is stored for a non-200 reply.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    // Both streams are closed before decodeFile runs, so the copy is flushed to
                    // disk when it is decoded.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                Logger.e("Flag download failed: " + e);
                // Removes a partly written copy; otherwise later tasks would find the file and
                // decode a truncated image instead of fetching again.
                file.delete();
                return null;
            }
        }
        // decodeFile returns null when the file is not a decodable image.
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null result leaves whatever image the view already had.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
