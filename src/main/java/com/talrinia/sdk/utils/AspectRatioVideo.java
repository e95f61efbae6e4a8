/*
 * VideoView that reads the video's pixel size when a URI is set, then measures to the largest box
 * with that aspect ratio inside the offered space. The size comes from metadata, else from a
 * decoded frame. If both fail the fields stay -1, hasVideoSize stays false, and measuring falls
 * back to a plain VideoView. The metadata read runs on the thread calling setVideoURI.
 */
package com.talrinia.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AspectRatioVideo extends VideoView {
    public int videoWidth = -1;
    public int videoHeight = -1;
    public boolean hasVideoSize = false;

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        // The parent is given the URI before the size is read. Any failure below is swallowed, so
        // playback setup is unaffected.
        super.setVideoURI(uri, headers);
        // The earlier video's size does not hold for this one.
        videoWidth = -1;
        videoHeight = -1;
        hasVideoSize = false;

        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            String scheme = uri.getScheme();
            // A URI without a scheme takes the default branch below.
            if (scheme == null) {
                scheme = "";
            }

            mediaMetadataRetriever = new MediaMetadataRetriever();
            // Each case rechecks equals, so another scheme with the same hash still falls back to
            // the plain string data source.
            switch (scheme.hashCode()) {
                case 3143036:
                    // "file"
                    if (scheme.equals("file")) {
                        mediaMetadataRetriever.setDataSource(getContext(), uri);
                    }
                    else {
                        mediaMetadataRetriever.setDataSource(uri.toString());
                    }
                    break;
                case 99617003:
                    // "https"
                    if (scheme.equals("https")) {
                        if (headers == null) {
                            // Null headers become an empty map before the headers overload is
                            // called.
                            headers = new HashMap(0);
                        }
                        mediaMetadataRetriever.setDataSource(uri.toString(), headers);
                    }
                    else {
                        mediaMetadataRetriever.setDataSource(uri.toString());
                    }
                    break;
                case 3213448:
                    // "http"
                    if (scheme.equals("http")) {
                        if (headers == null) {
                            headers = new HashMap(0);
                        }
                        mediaMetadataRetriever.setDataSource(uri.toString(), headers);
                    }
                    else {
                        mediaMetadataRetriever.setDataSource(uri.toString());
                    }
                    break;
                case 951530617:
                    // "content"
                    if (scheme.equals("content")) {
                        mediaMetadataRetriever.setDataSource(getContext(), uri);
                    }
                    else {
                        mediaMetadataRetriever.setDataSource(uri.toString());
                    }
                    break;
                case 0:
                    // ""
                default:
                    // The empty scheme and every unlisted scheme pass the URI text as a path.
                    mediaMetadataRetriever.setDataSource(uri.toString());
                    break;
            }
            // Missing or non-numeric metadata throws here and leaves the size unread.
            try {
                // If width parsing fails, height is never read and both stay -1.
                videoWidth = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                videoHeight = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
            catch (NumberFormatException e) {}

            // Any non-positive or unread dimension triggers the frame fallback, which uses the
            // frame bitmap's size.
            if (videoWidth <= 0 || videoHeight <= 0) {
                Bitmap bmp = mediaMetadataRetriever.getFrameAtTime();
                if (bmp != null) {
                    videoWidth = bmp.getWidth();
                    videoHeight = bmp.getHeight();
                }
            }
            // Both sides must be positive, so a zero never reaches the divisions in onMeasure.
            if (videoWidth > 0 && videoHeight > 0) {
                hasVideoSize = true;
            }
        }
        catch (Exception e) {
        }
        finally {
            // Release runs on success and failure, so the retriever is freed either way.
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                }
                catch (IOException e) {
                    // release can declare IOException, which this method cannot throw; rethrow
                    // passes it on unchecked.
                    throw AspectRatioVideo.<RuntimeException>rethrow(e);
                }
            }
        }
    }

    public AspectRatioVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasVideoSize) {
            // getDefaultSize gives the spec size unless the spec is UNSPECIFIED, in which case it
            // gives the video's own size.
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            int height = getDefaultSize(videoHeight, heightMeasureSpec);

            // Compares the ratios by cross-multiplying, avoiding division. Example: a 1920x1080
            // video offered 1080x1080 gives 2073600 > 1166400, so height becomes 1080*1080/1920 =
            // 607 after integer division.
            if (videoWidth * height > videoHeight * width) {
                height = width * videoHeight / videoWidth;
            }
            else if (videoWidth * height < videoHeight * width) {
                // Example: a 1080x1920 video offered 1080x1080 narrows the width to 1080*1080/1920
                // = 607. Equal ratios keep both sizes.
                width = height * videoWidth / videoHeight;
            }

            setMeasuredDimension(width, height);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // Passes a checked exception on without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception object is thrown unchanged, and
        // the caller's throw of the return value is never reached.
        throw (T) thrown;
    }
}
