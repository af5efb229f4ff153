/*
 * Drives NotificationsFragment end to end inside a Robolectric MainActivity, against a local
 * ResultsServer that serves the draws written to a temporary CSV file. Each test writes that file,
 * then waits for answers that arrive from other threads. Time is steered without touching the
 * system clock: clockAt shifts the default time zone so that the wall clock shows the wanted hour.
 * Tests poll with await (5 s cap, idling the main looper between checks) and advance scheduled UI
 * steps with idle. They use settle when they expect nothing to happen. Shared's static fields
 * outlive each test.
 */
package com.app.lucky3star.ui.notifications;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.lucky3star.API.API;
import com.app.lucky3star.MainActivity;
import com.app.lucky3star.R;
import com.app.lucky3star.Util.Shared;
import com.app.vlc.VlcVideoLibrary;
import com.google.android.youtube.player.YouTubePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import Reciver.AlarmReceiver;
import resultsserver.ResultsServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of NotificationsFragment, run in MainActivity against the results server of stubs/ on
 * the address of the api_base setting. Draws are written for "today" of a clock set by time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {
    /**
     * The toast text the fragment shows when the stream fails, as these tests expect it.
     */
    private static final String ERROR = "Error, make sure your endpoint is correct";
    private static File draws;
    /**
     * Static, so that the server bound to the api_base port is started once in the first setUp and
     * reused. A second server could not bind that port while the first one runs.
     */
    private static ResultsServer server;
    private static int port;

    /**
     * Saved because clockAt changes the JVM-wide default zone, and tearDown puts this one back.
     */
    private TimeZone zone;
    private ActivityController<MainActivity> controller;
    private NotificationsFragment fragment;

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
        // Resets the statics that tests assert on. NUMBER_4 starts null so that the Super 4 check
        // can't pass on a value left by an earlier test.
        Shared.DATE = "";
        Shared.LINK = "";
        Shared.NUMBER_4 = null;
        if (server == null) {
            draws = File.createTempFile("draws", ".csv");
            // api_base must name its port explicitly; Uri.getPort gives -1 otherwise.
            port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base)).getPort();
            server = new ResultsServer(port, draws.toPath());
        }
        // With no lines, the file is emptied, so no draws from an earlier test leak in.
        draws();
        // Registers the fragment's raw sound as a 1000 ms clip. Without it, ShadowMediaPlayer
        // rejects that data source when the fragment sets it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.app.lucky3star/" + R.raw.sound),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // Restored so that later tests see the zone they started with.
        TimeZone.setDefault(zone);
    }

    @Test
    public void startShowsTodayKeepsScreenOnAndAsksForResults() throws Exception {
        clockAt(12, 0);
        draws("11:00,123");
        start();
        assertEquals(today("dd/MM/yyyy"), fragment.tvDate.getText().toString());
        assertEquals("hh:mm", fragment.tvTime.getFormat12Hour().toString());
        assertTrue((fragment.getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(today("yyyy-MM-dd"), Shared.DATE);
        awaitVisibility(fragment.tv, View.VISIBLE);
    }

    @Test
    public void liveStreamPlaysTheServersLinkOnTheSurface() throws Exception {
        // No clockAt here; whatever the hour, the server's latest draw must reach Shared.NUMBER.
        // While the stream plays, the surface shows and the board views stay GONE.
        draws("12:45,123");
        start();
        assertEquals("http://127.0.0.1:" + port + "/stream", Shared.LINK);
        assertEquals("Playing", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.surfaceView).getVisibility());
        for (View hidden : new View[]{fragment.img1, fragment.llBottom, fragment.tvDateTime, fragment.llView, fragment.llView4}) {
            assertEquals(View.GONE, hidden.getVisibility());
        }
        await(new Until() {
            public boolean met() {
                return "123".equals(Shared.NUMBER);
            }
        });
    }

    @Test
    public void streamErrorStopsAndResetsTheButton() throws Exception {
        // The button is set to "stop player" first, so that the reset to "start player" is
        // visible. The server does not serve /nowhere, so the player reports an error.
        start();
        fragment.getView().<TextView>findViewById(R.id.b_start_stop).setText(R.string.stop_player);
        Shared.LINK = "http://127.0.0.1:" + port + "/nowhere";
        fragment.play();
        awaitToast(ERROR);
        assertEquals("start player", button().getText().toString());
        assertTrue(!playing());
    }

    @Test
    public void startStopButtonTogglesTheTypedAddress() throws Exception {
        start();
        button().performClick();
        assertEquals("start player", button().getText().toString());
        assertTrue(!playing());
        fragment.getView().<TextView>findViewById(R.id.et_endpoint).setText(Shared.LINK);
        button().performClick();
        assertEquals("stop player", button().getText().toString());
        awaitPlaying();
    }

    @Test
    public void startStopButtonWithEmptyAddressEndsInTheError() throws Exception {
        start();
        button().performClick();
        button().performClick();
        assertEquals("stop player", button().getText().toString());
        awaitToast(ERROR);
        assertEquals("start player", button().getText().toString());
    }

    @Test
    public void tickerListsDrawsWhoseTimeLess22MinutesHasCome() throws Exception {
        clockAt(12, 0);
        draws("12:20,123", "12:25,456");
        start();
        awaitVisibility(fragment.tv, View.VISIBLE);
        assertEquals("Lucky 3 Star TV Winning numbers for Time: 12:20 is (123).", fragment.tv.getText().toString());
    }

    @Test
    public void tickerHidesWithNoPassedDrawOrAnEmptyList() throws Exception {
        clockAt(12, 0);
        draws("12:20,123");
        start();
        awaitVisibility(fragment.tv, View.VISIBLE);
        draws("12:25,456");
        fragment.makeRequest();
        awaitVisibility(fragment.tv, View.GONE);
        draws("12:20,123");
        fragment.makeRequest();
        awaitVisibility(fragment.tv, View.VISIBLE);
        draws();
        fragment.makeRequest();
        awaitVisibility(fragment.tv, View.GONE);
    }

    @Test
    public void superFourBoxesShowTheLastEntry() throws Exception {
        clockAt(12, 0);
        draws("11:00,1111,2222,3333,4444", "11:30,5555,6666,7777,8888");
        start();
        awaitText(fragment.txtNumber, "5555");
        assertEquals("8888", fragment.txtNumber4.getText().toString());
    }

    @Test
    public void superFourBoxesFrom18NeedTwoEntries() throws Exception {
        clockAt(18, 0);
        draws("14:00,1111,2222,3333,4444");
        start();
        await(new Until() {
            public boolean met() {
                return fragment.today_list_4.size() == 1;
            }
        });
        assertEquals("", fragment.txtNumber.getText().toString());
        draws("14:00,1111,2222,3333,4444", "17:59,5555,6666,7777,8888");
        fragment.makeRequest();
        awaitText(fragment.txtNumber, "5555");
    }

    @Test
    public void threeDigitAnnouncementSpinsRevealsSpeaksAndResumes() throws Exception {
        draws("12:45,123");
        start();
        new API().getlatestNumber(fragment);
        awaitVisibility(fragment.ivStudio, View.VISIBLE);
        assertTrue(!playing());
        idle(10300);
        assertEquals(View.VISIBLE, fragment.layoutThree.getVisibility());
        assertEquals("Today Result\n of\n 12:45", fragment.tvDateTime.getText().toString());
        idle(10000);
        assertEquals("123", digits(fragment._3tv1, fragment._3tv2, fragment._3tv3));
        assertSpokenThenResumed("Lucky 3 star draw winning numbers are shown");
    }

    @Test
    public void leavingDuringAnAnnouncementEndsItsCallbacks() throws Exception {
        draws("12:45,123");
        start();
        new API().getlatestNumber(fragment);
        awaitVisibility(fragment.ivStudio, View.VISIBLE);
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                new API().getlatestNumber(fragment);
                remove();
            }
        }, 16000);
        idle(30000);
        settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(fragment.mp).getState());
        assertTrue(!playing());
    }

    @Test
    public void superFourAnnouncementStopsRowsInTurn() throws Exception {
        draws("14:00,1234,5678,9012,3456");
        start();
        new API().getFourNumbers(fragment, Shared.DATE);
        awaitVisibility(fragment.ivStudio, View.VISIBLE);
        idle(10300);
        assertEquals(View.VISIBLE, fragment.llView4.getVisibility());
        idle(10000);
        assertEquals("1234", digits(fragment.tv1, fragment.tv2, fragment.tv3, fragment.tv4));
        idle(12000);
        assertEquals("9012", digits(fragment.t3v1, fragment.t3v2, fragment.t3v3, fragment.t3v4));
        assertEquals("3456", digits(fragment.t4v1, fragment.t4v2, fragment.t4v3, fragment.t4v4));
        assertSpokenThenResumed("Super 4 draw winning numbers are shown");
    }

    @Test
    public void pushAtADrawMinuteAnnouncesTheLatestNumber() throws Exception {
        clockAt(12, 45);
        draws("12:45,321");
        start();
        new AlarmReceiver().onReceive(fragment.getActivity(), new Intent());
        awaitVisibility(fragment.ivStudio, View.VISIBLE);
        assertEquals("321", Shared.NUMBER);
    }

    @Test
    public void pushNoLongerReachesARemovedFragment() throws Exception {
        clockAt(12, 45);
        draws("12:45,321");
        start();
        remove();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Push"));
        settle();
        assertEquals(View.GONE, fragment.ivStudio.getVisibility());
    }

    @Test
    public void pushAtAnyOtherMinuteDoesNothingAndAt14AnnouncesSuperFour() throws Exception {
        clockAt(13, 0);
        draws("14:00,1234,5678,9012,3456");
        start();
        fragment.getActivity().sendBroadcast(new Intent("Push"));
        settle();
        assertEquals(View.GONE, fragment.ivStudio.getVisibility());
        clockAt(14, 0);
        fragment.getActivity().sendBroadcast(new Intent("Push"));
        awaitVisibility(fragment.ivStudio, View.VISIBLE);
        assertEquals("3456", Shared.NUMBER_4);
    }

    @Test
    public void pauseStopsTheStream() throws Exception {
        start();
        controller.pause();
        assertTrue(!playing());
    }

    @Test
    public void youTubePlayerLoadsTheVideoMinimal() throws Exception {
        start();
        final List<Object> asked = new ArrayList<>();
        fragment.onInitializationSuccess(null, new YouTubePlayer() {
            public void loadVideo(String videoId) {
                asked.add(videoId);
            }

            public void setPlayerStyle(PlayerStyle style) {
                asked.add(style);
            }
        }, false);
        assertEquals("[TqQ7gUmdeVc, MINIMAL]", asked.toString());
    }

    @Test
    public void failedRequestChangesNothing() throws Exception {
        clockAt(12, 0);
        draws("11:00,123");
        start();
        awaitVisibility(fragment.tv, View.VISIBLE);
        server.stop();
        try {
            fragment.makeRequest();
            new API().getlatestNumber(fragment);
            settle();
        } finally {
            server = new ResultsServer(port, draws.toPath());
        }
        assertEquals(1, fragment.today_list.size());
        assertEquals(View.VISIBLE, fragment.tv.getVisibility());
        assertEquals(View.GONE, fragment.ivStudio.getVisibility());
    }

    private interface Until {
        boolean met() throws Exception;
    }

    /**
     * setup runs the activity through create, start and resume. The wait makes each test begin
     * only after the startup link has been fetched and the stream reports playing.
     */
    private void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        fragment = (NotificationsFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        awaitPlaying();
    }

    private void remove() {
        // commitNow removes the fragment before the next line runs, unlike commit, which only
        // queues the removal.
        controller.get().getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    private TextView button() {
        return fragment.getView().findViewById(R.id.b_start_stop);
    }

    private boolean playing() throws Exception {
        // Read by reflection because the field is private; renaming it makes this throw
        // NoSuchFieldException.
        Field field = NotificationsFragment.class.getDeclaredField("vlcVideoLibrary");
        field.setAccessible(true);
        return ((VlcVideoLibrary) field.get(fragment)).isPlaying();
    }

    private void assertSpokenThenResumed(String spoken) throws Exception {
        // The init callback is fired by hand with SUCCESS, and only then is the text expected to
        // be spoken. Seven seconds later the bottom bar must be gone, the boxes back, and the
        // stream playing again.
        shadowOf(fragment.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(spoken, shadowOf(fragment.tts).getLastSpokenText());
        idle(7000);
        assertEquals(View.GONE, fragment.llBottom.getVisibility());
        assertEquals(View.VISIBLE, fragment.bottomBoxes.getVisibility());
        awaitPlaying();
    }

    /** Sets the default time zone so that the real clock reads hour:minute:05 now. */
    private static void clockAt(int hour, int minute) {
        long day = 86400000L;
        // Target time of day plus 5 s, minus the current UTC time of day, modulo one day. Example:
        // at 10:00:00 UTC, clockAt(12, 0) gives 43,205,000 − 36,000,000 = 7,205,000 ms, a zone of
        // UTC+2:00:05 in which local time reads 12:00:05. Java's % keeps the sign, so the result
        // can be negative.
        long offset = ((hour * 60 + minute) * 60000L + 5000 - System.currentTimeMillis() % day) % day;
        // Folded into −12 h..+12 h: for example, +14 h (50,400,000) becomes −10 h, which is the
        // same clock time on the previous date. today() uses this same zone, so the CSV dates
        // follow it. The 5 s margin keeps the minute unchanged for the next 55 s.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset < -day / 2 ? offset + day : offset), "Test"));
    }

    private static String today(String format) {
        // Reads the default zone, so it follows clockAt; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /** Today's draws, each "HH:mm,number" or "HH:mm,n1,n2,n3,n4". */
    private static void draws(String... lines) throws Exception {
        StringBuilder text = new StringBuilder();
        // Each line gets today's date in front, so draws("12:20,123") writes
        // "<yyyy-MM-dd>,12:20,123". The whole file is replaced on each call.
        for (String line : lines) {
            text.append(today("yyyy-MM-dd")).append(',').append(line).append('\n');
        }
        Files.write(draws.toPath(), text.toString().getBytes("UTF-8"));
    }

    private static String digits(TextView... views) {
        StringBuilder text = new StringBuilder();
        for (TextView view : views) {
            text.append(view.getText());
        }
        return text.toString();
    }

    private static void idle(long millis) {
        // Runs everything due within that much looper time, but does not wait for other threads.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets answers from other threads come in for half a second. */
    private static void settle() throws InterruptedException {
        // Ten rounds of idling with a 50 ms real sleep between them.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void await(Until until) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        // The condition is checked before the deadline, so a condition that is met wins. After 5 s
        // of real time the test fails with "timed out".
        while (!until.met()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void awaitPlaying() throws Exception {
        await(new Until() {
            public boolean met() throws Exception {
                return playing();
            }
        });
    }

    private static void awaitToast(final String text) throws Exception {
        await(new Until() {
            public boolean met() {
                // Only the latest toast counts; an older toast with the same text does not.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void awaitVisibility(final View view, final int visibility) throws Exception {
        await(new Until() {
            public boolean met() {
                return view.getVisibility() == visibility;
            }
        });
    }

    private static void awaitText(final TextView view, final String text) throws Exception {
        await(new Until() {
            public boolean met() {
                return text.equals(view.getText().toString());
            }
        });
    }
}
