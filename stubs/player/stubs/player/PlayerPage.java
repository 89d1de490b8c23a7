/*
 * Part of the player stand-in: a plain replacement for the app's web video player page, which can't be
 * had. It is not a renderer. When the app loads a player URL (/api/playerV2/{mediaId} or
 * /api/anon/player/{mediaId}, with an optional ?lcsId=), it asks the backend stand-in for the media's
 * length (GET /stub/media/{mediaId}) and plays a clock over it on Robolectric's main looper, calling
 * the page's callbacks on the JavaScript interface the app registered as "PlayerInterface":
 * getDuration, OnPlaylistReady, onFirstFrame, onPlay, onTime("playing_<s>") every 100 ms while
 * playing (a page's timeupdate comes several times a second), onSeek("<s>") then onSeeked, onPause,
 * onComplete. It obeys the page functions the app calls: playMedia(), pauseMedia(), stopMedia(),
 * seekTo(<s>), setPlaybackRate(<r>), forward10s(), backward10s(); any other script is ignored.
 * Times are in seconds, as the page gives them.
 */
package stubs.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowWebView;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PlayerPage {

    private static final String TAG = "PlayerPage";
    private static final Pattern PLAYER_PATH = Pattern.compile("/api/(?:playerV2|anon/player)/(\\d+)");
    private static final Pattern CALL = Pattern.compile("\\s*(\\w+)\\s*\\((.*)\\)\\s*;?\\s*");
    private static final long TICK_MILLIS = 100;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ShadowWebView webView;
    private final String mediaUrl;
    private final Map<String, String> headers;

    private boolean closed;
    private boolean loaded;
    private double length;
    private double position;
    private double rate = 1.0;
    private boolean playing;
    private boolean firstFrameShown;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (closed || !playing) return;
            position = Math.min(length, position + rate * TICK_MILLIS / 1000.0);
            call("onTime", "playing_" + seconds(position));
            if (position >= length) {
                playing = false;
                call("onPause");
                call("onComplete");
            } else {
                main.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    private PlayerPage(String mediaUrl, Map<String, String> headers, ShadowWebView webView) {
        this.mediaUrl = mediaUrl;
        this.headers = headers;
        this.webView = webView;
    }

    /** Returns the page for a player URL, or null for any other URL. */
    static PlayerPage open(String url, Map<String, String> headers, ShadowWebView webView) {
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            return null;
        }
        Matcher m = PLAYER_PATH.matcher(uri.getPath() == null ? "" : uri.getPath());
        if (!m.matches()) return null;

        // The media info comes from the base URL the app is pointed at, else from the player's origin.
        String base = System.getProperty("realclass.baseUrl", uri.getScheme() + "://" + uri.getRawAuthority());
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        PlayerPage page = new PlayerPage(base.replaceAll("/+$", "") + "/stub/media/" + m.group(1) + query, headers, webView);
        // The page loads after loadUrl returns, as a real one does.
        page.main.post(page::load);
        return page;
    }

    void close() {
        closed = true;
        playing = false;
        main.removeCallbacks(tick);
    }

    /** Runs one page function call such as "seekTo(12.5)". */
    void command(String script) {
        Matcher m = CALL.matcher(script);
        if (closed || !loaded || !m.matches()) return;
        String arg = m.group(2).trim();
        try {
            switch (m.group(1)) {
                case "playMedia": play(); break;
                case "pauseMedia": pause(); break;
                case "stopMedia": pause(); seek(0); break;
                case "seekTo": seek(Double.parseDouble(arg)); break;
                case "setPlaybackRate": rate = Double.parseDouble(arg); break;
                case "forward10s": seek(position + 10); break;
                case "backward10s": seek(position - 10); break;
                default: break;
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "bad argument: " + script);
        }
    }

    private void load() {
        if (closed) return;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(mediaUrl).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getValue() != null) c.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                JsonElement result = JsonParser.parseReader(r).getAsJsonObject().get("result");
                if (result == null || !result.isJsonObject()) {
                    Log.w(TAG, "no media at " + mediaUrl);
                    return;
                }
                length = ((JsonObject) result).get("length").getAsDouble();
            }
        } catch (Exception e) {
            // Like a page that fails to load: no callbacks at all.
            Log.w(TAG, "media info not read from " + mediaUrl + ": " + e);
            return;
        }
        loaded = true;
        call("getDuration", seconds(length));
        call("OnPlaylistReady");
        // The page plays on its own once loaded (the app allows playback without a user gesture).
        play();
    }

    private void play() {
        if (playing) return;
        if (position >= length) position = 0;
        playing = true;
        if (!firstFrameShown) {
            firstFrameShown = true;
            call("onFirstFrame");
        }
        call("onPlay");
        main.removeCallbacks(tick);
        main.postDelayed(tick, TICK_MILLIS);
    }

    private void pause() {
        if (!playing) return;
        playing = false;
        main.removeCallbacks(tick);
        call("onPause");
    }

    /** The position changes at once; a page reports the seek after the commands of the same task. */
    private void seek(double to) {
        position = Math.max(0, Math.min(length, to));
        double at = position;
        main.post(() -> {
            call("onSeek", seconds(at));
            call("onSeeked");
        });
    }

    /** Calls a method of the page's JavaScript interface, later on the main looper, as page script would. */
    private void call(String name, String... args) {
        main.post(() -> {
            if (closed) return;
            Object bridge = webView.getJavascriptInterface("PlayerInterface");
            if (bridge == null) return;
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length
                        && method.isAnnotationPresent(JavascriptInterface.class)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(bridge, (Object[]) args);
                    } catch (InvocationTargetException e) {
                        // What the app's callback throws is thrown on the main looper, where a test sees it.
                        if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                        if (e.getCause() instanceof Error) throw (Error) e.getCause();
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        });
    }

    /** A number of seconds as page script prints it: 12, 12.5. */
    private static String seconds(double s) {
        s = Math.round(s * 1000) / 1000.0;
        return s == Math.rint(s) ? String.valueOf((long) s) : String.valueOf(s);
    }
}
