/*
 * Small working replacement for CacheWebView's WebViewCacheInterceptor (outside code that no
 * registry here serves). It keeps the static resources of web pages (scripts, styles, images,
 * fonts, sound) in a disk cache under the app's cache dir: a hit is served from disk, a miss is
 * fetched with the page's URL and user agent, stored, and served. Anything else gets null, so the
 * WebView loads it itself.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class WebViewCacheInterceptor {
    private static final String[] CACHED = {"js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico",
            "woff", "woff2", "ttf", "otf", "mp3", "ogg", "wav"};
    private final File dir;
    private final long cacheSize;
    private volatile String pageUrl = "";
    private volatile String userAgent = "";

    WebViewCacheInterceptor(Builder builder) {
        dir = new File(builder.context.getCacheDir(), "cachewebview");
        cacheSize = builder.cacheSize;
    }

    void loadUrl(String url, String userAgent) {
        this.pageUrl = url;
        this.userAgent = userAgent;
    }

    WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    WebResourceResponse interceptRequest(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase(Locale.ROOT);
        if (!url.startsWith("http") || !Arrays.asList(CACHED).contains(ext)) {
            return null;
        }
        try {
            File file = new File(dir, md5(url));
            if (!file.isFile() && !fetch(url, file)) {
                return null;
            }
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (mime == null) {
                mime = ext.equals("js") ? "application/javascript" : ext.equals("css") ? "text/css" : "application/octet-stream";
            }
            return new WebResourceResponse(mime, "utf-8", new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized boolean fetch(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Referer", pageUrl);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream is = connection.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            is.close();
            if (!makeRoom(body.size())) {
                return false;
            }
            File tmp = new File(dir, file.getName() + ".tmp");
            FileOutputStream os = new FileOutputStream(tmp);
            body.writeTo(os);
            os.close();
            return tmp.renameTo(file);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Drops the oldest entries until size more bytes fit in the cache.
     */
    private boolean makeRoom(long size) {
        if (size > cacheSize || (!dir.isDirectory() && !dir.mkdirs())) {
            return false;
        }
        File[] files = dir.listFiles();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long used = 0;
        for (File f : files) {
            used += f.length();
        }
        for (int i = 0; used + size > cacheSize && i < files.length; i++) {
            used -= files[i].length();
            files[i].delete();
        }
        return true;
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static class Builder {
        private final Context context;
        private long cacheSize = 100 * 1024 * 1024;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }
    }
}
