package com.talrinia.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

import downloads.DownloadListener;

public class VideoCacheProvider extends ContentProvider 
{
    public static volatile File cacheDir;

    /**
     * Downloads the URL passed to execute into the given file, and tells the listener, if any, when
     * the download ends. When the file already exists the task is cancelled and outputFile stays
     * null.
     */
    public static class FileDownloadTask extends AsyncTask 
    {
        public File outputFile;
        public DownloadListener downloadListener;

        public FileDownloadTask(File file, DownloadListener downloadListener) 
        {
            this.downloadListener = downloadListener;
            // Files that are already cached are not downloaded again
            if (file.exists()) {
                this.cancel(true);
            }
            else {
                // Missing parent directories are created so the file can be created and opened for
                // writing.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                this.outputFile = file;
            }
        }

        @Override
        public Object doInBackground(Object[] urlObjs)
        {
            // The cast needs the params array itself to be a String[]; only its first element is
            // used.
            String url = ((String[]) urlObjs)[0];
            try 
            {
                outputFile.createNewFile();
                URLConnection ucon = new URL(url).openConnection();
                // Allows 5 seconds to connect and 30 seconds for each read.
                ucon.setConnectTimeout(5000);
                ucon.setReadTimeout(30000);
                ucon.connect();
                // Both streams are closed however the copy ends.
                try (BufferedInputStream in = new BufferedInputStream(ucon.getInputStream());
                     FileOutputStream out = new FileOutputStream(outputFile)) {
                    byte[] byteChunk = new byte[4096];
                    int chunkSize;
                    // Only chunkSize bytes are written because the last read may fill less than the
                    // 4096-byte buffer.
                    while ((chunkSize = in.read(byteChunk, 0, 4096)) != -1) {
                        out.write(byteChunk, 0, chunkSize);
                    }
                    out.flush();
                }

                // Set read-only whenever we've successfully downloaded a file
                this.outputFile.setReadOnly();
            } 
            catch (Exception e) 
            {
                // An empty or partial file would count as cached, so a failed download leaves none.
                outputFile.delete();
                return e;
            }
            return null;
        }

        /** On the main thread: the error is null when the file was downloaded. */
        @Override
        public void onPostExecute(Object error)
        {
            if (downloadListener != null) {
                downloadListener.onDownloadFinished(outputFile, (Exception) error);
            }
        }
    }
    
    @Override
    public boolean onCreate() 
    {
        Context ctx = this.getContext();
        // With no context, the cache falls back to external storage. The field is static and
        // volatile so other threads see the value set here.
        if (ctx != null) {
            cacheDir = ctx.getCacheDir();
        }
        else {
            cacheDir = Environment.getExternalStorageDirectory();
        }

        return true;
    }

    /**
     * The provider exposes no data: every query and change returns null or 0.
     */
    @Override
    public String getType(Uri uri) 
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) 
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) 
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] selectionArgs) 
    {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }
}
