// Stand-in for the obfuscated APK downloader library that DownLoadService drives (not served by any
// registry): downloads a URL into a folder with OkHttp on a background thread and reports progress,
// success or failure to its listener on the main thread.
package d.f.a;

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

public class a {
    /** The shared downloader. */
    public static a d_4;
    /** A download is running. */
    public boolean b;
    /** Listener of the running download. */
    public c_2 a_4;
    /** The running download. */
    public b_2 c;

    private final OkHttpClient client = new OkHttpClient();

    public interface c_2 {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    /** execute(url, dir, fileName): downloads url into dir/fileName. */
    public class b_2 extends AsyncTask<String, Integer, File> {
        private Exception failure;

        public b_2(Object unused) {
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
            if (a_4 != null) {
                a_4.onDownloading(values[0]);
            }
        }

        @Override
        protected void onPostExecute(File file) {
            b = false;
            if (a_4 == null) {
                return;
            }
            if (file != null) {
                a_4.onDownloadSuccess(file);
            } else {
                a_4.onDownloadFailed(failure);
            }
        }
    }
}
