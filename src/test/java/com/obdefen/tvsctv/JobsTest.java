/*
 * Robolectric tests that drive the activities from splash to list, detail and player, and test the
 * update check against a `MockWebServer` reached as an HTTPS proxy. Before each test the server is
 * started with TLS from the stub keystore, and, unless a proxy host was given at launch, system
 * properties route HTTPS through it and trust its certificate. `answer` queues the two replies
 * that one update check takes. The update tests read the `SettingGame` preferences, where the app
 * keeps `saveisUpdate` and `getComApkUpdate`.
 */
package com.obdefen.tvsctv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import java.io.File;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    // The README's start command names the update server stub with -Dhttps.proxyHost; otherwise this test's server
    // stands in, with the stub's certificate.
    private static final boolean STUB_GIVEN = System.getProperty("https.proxyHost") != null;
    /**
     * The path is relative to the working directory, and the same password opens both the store
     * and its key.
     */
    private static final String KEYSTORE = "stubs/update-server/update-server.p12";
    private final MockWebServer updateServer = new MockWebServer();

    @Before
    public void pointUpdateServerHere() throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // `KeyStore.getInstance(File, char[])` works out the store type from the file itself.
        keys.init(KeyStore.getInstance(new File(KEYSTORE), "update-server".toCharArray()), "update-server".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are needed because this side presents the certificate; null trust
        // managers and randomness mean the defaults.
        tls.init(keys.getKeyManagers(), null, null);
        // With `tunnelProxy` set to true, the server first expects a plain CONNECT request and
        // then switches to TLS.
        updateServer.useHttps(tls.getSocketFactory(), true);
        updateServer.start();
        // `STUB_GIVEN` was read at class load, before this sets `https.proxyHost`, so every test
        // still enters here and repoints the properties at its own new server port.
        if (!STUB_GIVEN) {
            System.setProperty("https.proxyHost", updateServer.getHostName());
            System.setProperty("https.proxyPort", String.valueOf(updateServer.getPort()));
            System.setProperty("javax.net.ssl.trustStore", KEYSTORE);
            System.setProperty("javax.net.ssl.trustStorePassword", "update-server");
        }
    }

    private void answer(String body) {
        // The first reply answers the CONNECT and then upgrades the socket to TLS; the second
        // serves the GET inside the tunnel, so the two must be queued in this order.
        updateServer.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        updateServer.enqueue(new MockResponse().setBody(body));
    }

    @After
    public void stopUpdateServer() throws Exception {
        updateServer.shutdown();
    }

    @Test
    public void splashOpensMainAfterFiveSeconds() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The 4900 + 100 ms steps bracket the delay: nothing is started 100 ms early, and `Main`
        // is started at exactly 5000 ms.
        ShadowLooper.idleMainLooper(4900, MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        ListView list = (ListView) Robolectric.buildActivity(Main.class, main).setup().get().findViewById(R.id.list);
        // Three rows means all three entries of the channels resource were parsed.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void tappingAChannelOpensDetailWithItsExtras() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.list);
        // Position 1 is the second channel; the view argument can be null because `Main`'s
        // listener uses only the position.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Big Buck Bunny", detail.getStringExtra("m1"));
        // Only the suffix is checked, so the host part of the link is not fixed by this test.
        assertTrue(detail.getStringExtra("m2").endsWith("/BigBuckBunny.mp4"));
        assertEquals("https://picsum.photos/id/2/400/200", detail.getStringExtra("m3"));
        assertEquals("Film animasi pendek.", detail.getStringExtra("m5"));
    }

    private Detail detail(String link) {
        // No m3 extra is given, so `Detail` is built without an image.
        Intent intent = new Intent().putExtra("m1", "TV Satu").putExtra("m2", link).putExtra("m5", "Berita");
        return Robolectric.buildActivity(Detail.class, intent).setup().get();
    }

    @Test
    public void detailHidesPlayForErrorAndOtherwiseOpensPlayer() {
        // The literal link "error" is the case where the play button (`R.id.search`) must be
        // hidden.
        Detail noStream = detail("error");
        assertEquals("TV Satu", ((TextView) noStream.findViewById(R.id.judul)).getText().toString());
        assertEquals("Berita", ((TextView) noStream.findViewById(R.id.deskripsi)).getText().toString());
        assertEquals(View.GONE, noStream.findViewById(R.id.search).getVisibility());
        assertEquals(Main.class.getName(), NavUtils.getParentActivityName(noStream));

        Detail live = detail("http://tv.example/satu.m3u8");
        live.findViewById(R.id.search).performClick();
        Intent player = shadowOf(live).getNextStartedActivity();
        assertEquals(Player.class.getName(), player.getComponent().getClassName());
        assertEquals("http://tv.example/satu.m3u8", player.getStringExtra("m2"));
        assertEquals("TV Satu", player.getStringExtra("m1"));
    }

    @Test
    public void playerPlaysTheStreamWhenPrepared() {
        Intent intent = new Intent().putExtra("m1", "TV Satu").putExtra("m2", "http://tv.example/satu.m3u8");
        Player player = Robolectric.buildActivity(Player.class, intent).setup().get();
        assertEquals("TV Satu", player.getTitle().toString());
        Dialog buffering = ShadowDialog.getLatestDialog();
        // The buffering dialog's title is m1 followed by " streaming, please wait..!".
        assertEquals("TV Satu streaming, please wait..!", shadowOf(buffering).getTitle().toString());
        VideoView video = (VideoView) player.findViewById(R.id.VideoView);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals("http://tv.example/satu.m3u8", shadowVideo.getVideoURIString());

        // The `MediaPlayer` argument is null, so this holds only while `Player`'s prepared
        // listener does not use it.
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertFalse(buffering.isShowing());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        // Reads `VideoView`'s private `mMediaController` by reflection to reach the controls
        // attached to the video.
        MediaController controls = ReflectionHelpers.getField(video, "mMediaController");
        controls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
    }

    private SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SettingGame", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartAsksTheUpdateServerAndSavesItsAnswer() throws Exception {
        answer("{\"isUpdateGame\":{\"showUpdate\":true,\"com_Update\":\"com.example.tvbaru\"}}");
        Robolectric.buildActivity(Main.class).setup();
        // The first recorded request is the proxy CONNECT, which shows the app names
        // update-server.example on port 443; the GET then arrives inside the tunnel, and its
        // non-null handshake proves it came over TLS.
        assertEquals("CONNECT update-server.example:443 HTTP/1.1", updateServer.takeRequest(10, SECONDS).getRequestLine());
        RecordedRequest get = updateServer.takeRequest(10, SECONDS);
        assertEquals("GET /AntiLemes/next.php?id=31 HTTP/1.1", get.getRequestLine());
        assertNotNull(get.getHandshake());
        // Polls up to 100 × 50 ms = 5 s, because the answer is saved off the main thread.
        for (int i = 0; i < 100 && !settings().contains("saveisUpdate"); i++) Thread.sleep(50);
        assertTrue(settings().getBoolean("saveisUpdate", false));
        assertEquals("com.example.tvbaru", settings().getString("getComApkUpdate", null));
    }

    @Test
    public void aReplyOfFiveCharactersSavesNothing() throws Exception {
        // The body is brace, space, brace and two spaces, five characters in all.
        answer("{ }  ");
        Robolectric.buildActivity(Main.class).setup();
        updateServer.takeRequest(10, SECONDS);
        // A non-null second request proves the GET was made before the one-second wait for any
        // save.
        assertNotNull(updateServer.takeRequest(10, SECONDS));
        Thread.sleep(1000);
        assertFalse(settings().contains("saveisUpdate"));
    }

    @Test
    public void savedUpdateShowsTheInstallDialogAfterASecondAndAHalf() {
        // `commit` writes synchronously, so the activity built next already sees both values.
        settings().edit().putBoolean("saveisUpdate", true).putString("getComApkUpdate", "com.x").commit();
        Robolectric.buildActivity(Main.class).setup();
        // With package com.x, no dialog appears even after 2000 ms.
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        settings().edit().putString("getComApkUpdate", "com.example.tvbaru").commit();
        Robolectric.buildActivity(Main.class).setup();
        // With com.example.tvbaru, the dialog is absent at 1400 ms and shown at 1500 ms.
        ShadowLooper.idleMainLooper(1400, MILLISECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("PERHATIAN!!!", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Install Versi Baru", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // With an update already saved, neither start sent a request to the server.
        assertEquals(0, updateServer.getRequestCount());
    }
}
