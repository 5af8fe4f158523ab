/*
 * Runs the high-score screen against a local score server, on a port chosen once per class. Each
 * test starts a fresh, empty server on that port, deletes the score file, starts the device and
 * clears the name that the ScoreManager singleton still holds. Helpers beat a level to change the
 * totals, post another phone's score, tap High score and answer the name dialog, and run frames
 * until a condition holds or 5 s of real time pass. Tests read the ranked table, its tints and
 * text sizes, and the dialog titles shown when the server is down, answers with no board, or
 * fails.
 */
package com.brarotra.ragdollblaster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.ragdollblaster.score.ScoreManager;
import com.brarotra.ragdollblaster.score.ScoreStorageFile;
import com.brarotra.shootu.MainActivity;
import com.brarotra.shootu.R;
import com.brarotra.shootu.serializable.ScoreBoardInfo;
import com.brarotra.shootu.serializable.ScoreStorage.Mode;
import com.brarotra.shootu.serializable.Scores;
import com.brarotra.stubs.Device;
import com.brarotra.stubs.ScoreServerStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScoreActivityTest
{
    /**
     * The tint of the player's own rows: red at alpha 51, whereas other players' rows are grey at
     * the same alpha.
     */
    private static final int OWN = Color.argb(51, 255, 0, 0);
    private static int port;
    private ScoreServerStandIn server;
    private Device device;
    private final ScoreManager scores = ScoreManager.getInstance();

    @BeforeClass
    public static void pointGameAtStandIn() throws IOException
    {
        // Port 0 lets the system choose a free port. It is read back and the server stopped, so
        // that each test can bind a new server to the same port and the address stays valid.
        ScoreServerStandIn free = new ScoreServerStandIn(0);
        free.start();
        port = free.getPort();
        free.stop();
        System.setProperty("shootu.scoreServer", free.getAddress());
    }

    /** An empty stand-in on the same port for each test, and a player with no name yet. */
    @Before
    public void start() throws IOException
    {
        server = new ScoreServerStandIn(port);
        server.start();
        // The deleted file is the on-disk score store, so a test starts with no saved scores on
        // disk.
        new File(ScoreStorageFile.scoreFilePath).delete();
        device = new Device().start();
        // The singleton keeps the storage, and so a name given in an earlier test.
        scores.setUserName(null);
    }

    @After
    public void stop()
    {
        server.stop();
    }

    /** Runs frames until done, within 5 s of real time for the request's worker. */
    private void await(BooleanSupplier done) throws InterruptedException
    {
        // Checks the condition, fails with the device's description once the deadline has passed,
        // else runs one frame and sleeps 10 ms. The request runs on a worker thread, so real time
        // must pass as well as frames.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10))
        {
            assertTrue(device.describe(), System.currentTimeMillis() < end);
            device.frames(1);
        }
    }

    /** Taps High score, as the player does, and answers the name dialog. */
    private void open(String name) throws InterruptedException
    {
        device.tap(368, 264);
        await(() -> device.front() instanceof ScoreActivity);
        // The name goes into username_edit and is confirmed with the dialog's positive button.
        device.type("username_edit", name).dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private void awaitTable() throws InterruptedException
    {
        await(() -> device.view("scoreTable").getVisibility() == View.VISIBLE);
    }

    /** Shows the dialog titled by the string, and checks that its OK closes the screen. */
    private void okCloses(int title) throws InterruptedException
    {
        String expected = device.front().getString(title);
        // Waits until the latest dialog is showing and its title is the expected string.
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog.isShowing() && expected.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        });
        device.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.front() instanceof MainActivity);
    }

    private TableRow row(int i)
    {
        return (TableRow) ((TableLayout) device.view("scoreContainer")).getChildAt(i);
    }

    /** Rank, name, levels and score of a row (not its date). */
    private String cells(int i)
    {
        StringBuilder out = new StringBuilder();
        // Joins the first four cells with single spaces, and trim drops the space after the last.
        for (int c = 0; c < 4; c++)
            out.append(((TextView) row(i).getChildAt(c)).getText()).append(' ');
        return out.toString().trim();
    }

    private int tint(int i)
    {
        // Rows are tinted with a plain ColorDrawable background, whose colour is read back.
        return ((ColorDrawable) row(i).getBackground()).getColor();
    }

    /** What another phone sends. */
    private void upload(String id, String name, int levels, int score) throws IOException
    {
        Scores sent = new Scores();
        sent.userId = id;
        sent.userName = name;
        sent.levelFinished = levels;
        sent.score = score;
        // Posts a Java-serialized Scores object to /score/setscore and needs a 200 answer.
        HttpURLConnection post = (HttpURLConnection) new URL(server.getAddress() + "/score/setscore").openConnection();
        post.setDoOutput(true);
        try (ObjectOutputStream out = new ObjectOutputStream(post.getOutputStream()))
        {
            out.writeObject(sent);
        }
        assertEquals(200, post.getResponseCode());
    }

    /** A level beaten with a better score, so the totals changed since the last upload. */
    private void beat(int level)
    {
        // The new score is the old best plus 100, so it always beats it: an unplayed level goes
        // from 0 to 100, shot count 2.
        scores.recordScore(level, 2, scores.getScore(level, Mode.Easy) + 100, Mode.Easy);
    }

    private String totals()
    {
        // "levels score", the form of a row's last two cells.
        return scores.getFinishedCount() + " " + scores.getTotalScore();
    }

    @Test
    public void bothPlayersRankedByScoreWithOwnRowTintedAndYouRow() throws Exception
    {
        beat(1);
        beat(2);
        // The totals depend on what earlier tests recorded into the singleton, so Bob's score is
        // the player's total plus 500, which ranks Bob first whatever it is.
        upload("other-phone", "Bob", 3, scores.getTotalScore() + 500);
        open("Alice");
        awaitTable();
        assertEquals("1. Bob 3 " + (scores.getTotalScore() + 500), cells(0));
        assertEquals("2. Alice " + totals(), cells(1));
        // A third row, headed YOU!, repeats the player's own totals and gets the same tint as the
        // player's ranked row.
        assertEquals("YOU! " + totals(), cells(2));
        assertEquals(3, ((TableLayout) device.view("scoreContainer")).getChildCount());
        assertEquals(Color.argb(51, 153, 153, 153), tint(0));
        assertEquals(OWN, tint(1));
        assertEquals(OWN, tint(2));
    }

    /** On a screen of twice the density, as the rows' text sizes show. */
    @Test
    @Config(qualifiers = "w400dp-h240dp-land-xhdpi")
    public void blankNameFetchesWithoutUploading() throws Exception
    {
        // A better score, so there would be something to upload if a name were given.
        beat(3);
        upload("other-phone", "Bob", 3, 900);
        open("   ");
        awaitTable();
        // A name of spaces is not kept.
        assertNull(scores.getUserName());
        assertEquals("1. Bob 3 900", cells(0));
        // The medium text size is measured on this screen, so the comparison holds at xhdpi.
        TextView medium = new TextView(device.front());
        medium.setTextAppearance(android.R.style.TextAppearance_Medium);
        // The rank cell is 1.2 times the medium size and the name cell is the medium size.
        assertEquals(medium.getTextSize() * 1.2f, ((TextView) row(0).getChildAt(0)).getTextSize(), 0.01f);
        assertEquals(medium.getTextSize(), ((TextView) row(0).getChildAt(1)).getTextSize(), 0.01f);
        assertEquals("YOU! " + totals(), cells(1));
        assertEquals(2, ((TableLayout) device.view("scoreContainer")).getChildCount());
        // Asks the server directly: it holds only Bob's entry, and the sequence is -1 for the
        // player's id, so nothing was uploaded.
        HttpURLConnection get = (HttpURLConnection) new URL(server.getAddress() + "/score/getscore?userid=" + scores.ensureUserId()).openConnection();
        ScoreBoardInfo board = (ScoreBoardInfo) new ObjectInputStream(get.getInputStream()).readObject();
        assertEquals(1, board.items.length);
        assertEquals(-1, board.currentUserSequence);
    }

    @Test
    public void serverDownShowsOutOfServiceAndOkCloses() throws Exception
    {
        beat(4);
        // Stopping the server before the screen opens leaves nothing listening on the port.
        server.stop();
        open("Carol");
        okCloses(R.string.out_of_service);
    }

    /** The address answers, but with a web page and not a score board. */
    @Test
    public void anAnswerThatIsNoBoardShowsOutOfServiceAndOkCloses() throws Exception
    {
        server.stop();
        // A plain HTTP server on the same port answers every path with a 200 and an HTML page.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html>Welcome</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        page.start();
        try
        {
            open("   ");
            okCloses(R.string.out_of_service);
        }
        finally
        {
            // Stopping at once frees the port for the next test's server.
            page.stop(0);
        }
    }

    @Test
    public void serverErrorShowsNoNetworkAndOkCloses() throws Exception
    {
        beat(5);
        // The score server is switched to failing before the screen opens, and the dialog titled
        // no_network is expected.
        server.setFailing(true);
        open("Dave");
        okCloses(R.string.no_network);
    }
}
