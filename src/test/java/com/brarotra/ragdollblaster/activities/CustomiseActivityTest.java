/*
 * Drives the Customise screen, which opens from the main menu. Before each test a 16×16 red JPEG
 * is written to /sdcard/myhero/heads, so the head gallery has a head of the player's own, and
 * after each test the files, the folder and its parent are removed. One test confirms a head and
 * body choice and reads back the four ragdolls' skins, another checks that both ways back change
 * nothing, and one checks that More games starts a view intent for the link string.
 */
package com.brarotra.ragdollblaster.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.Gallery;

import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.shootu.MainActivity;
import com.brarotra.shootu.R;
import com.brarotra.stubs.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CustomiseActivityTest
{
    private static final File HEADS = new File("/sdcard/myhero/heads");
    private Device device;

    /** A JPEG head in the heads folder, which the game keeps as a PNG, then the main menu's shot at Customise opens it. */
    @Before
    public void openCustomise() throws Exception
    {
        // mkdirs makes both myhero and heads, and removeHeads deletes both again.
        HEADS.mkdirs();
        Bitmap head = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        head.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(HEADS, "me.jpg")))
        {
            head.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        device = new Device().start().tap(240, 192).frames(120);
        assertEquals(CustomiseActivity.class, device.front().getClass());
    }

    @After
    public void removeHeads()
    {
        // The folder can hold both the JPEG and the PNG made from it. Each file must go first,
        // since File.delete removes only an empty folder.
        for (File file : HEADS.listFiles())
            file.delete();
        HEADS.delete();
        HEADS.getParentFile().delete();
    }

    @Test
    public void confirmDressesTheCannonsRagdollsInTheChosenHeadAndBody()
    {
        // Five heads, the last of which is the player's file: choosing position 4 below gives
        // "head me.png".
        assertEquals(5, ((Gallery) device.view("headGallery")).getCount());
        device.choose("headGallery", 4).choose("bodyGallery", 1).click("button_confirm").frames(3);
        assertEquals(MainActivity.class, device.front().getClass());
        // Each of the cannon's four ragdolls waits in the chosen head and torso.
        assertEquals(Collections.nCopies(4, "waiting (head me.png, torso altas1_body)"), device.ragdolls());
    }

    /** Back, the button or the key, closes without touching the defs or the cannon's ragdolls. */
    @Test
    public void backChangesNothing()
    {
        // A shallow copy of the defs array, so the element-by-element comparison below would catch
        // a slot that was replaced in place.
        Object[] defs = GameManager.getInstance().getRagdollDefs().clone();
        List<String> skins = skins();
        // The first round leaves by the Back button, the second by the Back key.
        for (boolean key : new boolean[] { false, true })
        {
            device.choose("headGallery", 0).choose("bodyGallery", 2);
            if (key)
                device.key(KeyEvent.KEYCODE_BACK);
            else
                device.click("button_back");
            device.frames(3);
            assertEquals(MainActivity.class, device.front().getClass());
            assertArrayEquals(defs, GameManager.getInstance().getRagdollDefs());
            assertEquals(skins, skins());
            // Reopens Customise for the next round. This tap also shoots, so the order of the
            // ragdolls changes and only the sorted skins are compared.
            device.tap(240, 192).frames(120);
        }
    }

    @Test
    public void moreGamesOpensTheLink()
    {
        device.view("button_moregames").performClick();
        Intent intent = shadowOf(device.front()).getNextStartedActivity();
        // Action and data are joined into one string, so a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " " + device.front().getString(R.string.more_games_link), intent.getAction() + " " + intent.getDataString());
    }

    /** The ragdolls' heads and torsos, sorted: the shot that opened Customise turned the cannon's round. */
    private List<String> skins()
    {
        // Cuts each entry at its first '(', dropping the state word such as "waiting", so only the
        // skins are compared.
        return device.ragdolls().stream().map(ragdoll -> ragdoll.substring(ragdoll.indexOf('('))).sorted().collect(Collectors.toList());
    }
}
