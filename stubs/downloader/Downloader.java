// Stand-in for the APK downloader library that DownLoadService drives (its own name is not known,
// and no registry serves it): downloads a URL into a folder with OkHttp on a background thread and
// reports progress, success or failure to its listener on the main thread.
package downloader;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Downloader {
    /** The shared downloader. */
    public static Downloader instance;
    /** A download is running. */
    public boolean downloading;
    /** Listener of the running download. */
    public DownloadListener listener;
    /** The running download. */
    public DownloadTask task;

    private final OkHttpClient client = new OkHttpClient();

    public interface DownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    /** execute(url, dir, fileName): downloads url into dir/fileName. */
    public class DownloadTask extends AsyncTask<String, Integer, File> {
        private Exception failure;

        public DownloadTask(Object unused) {
        }

        @Override
        protected File doInBackground(String... args) {
            File dir = new File(args[1]);
            dir.mkdirs();
            File file = new File(dir, args[2]);
            Request request = new Request.Builder().url(args[0]).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + args[0]);
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        done += read;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(percent);
                        }
                    }
                }
                return file;
            } catch (Exception e) {
                file.delete();
                failure = e;
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (listener != null) {
                listener.onDownloading(values[0]);
            }
        }

        @Override
        protected void onPostExecute(File file) {
            downloading = false;
            if (listener == null) {
                return;
            }
            if (file != null) {
                listener.onDownloadSuccess(file);
            } else {
                listener.onDownloadFailed(failure);
            }
        }
    }
}
