package com.brarotra.ragdollblaster.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.Gallery;

import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.scene.GameScene;
import com.brarotra.shootu.MainActivity;
import com.brarotra.shootu.R;
import com.brarotra.stubs.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** A PNG head in the heads folder, then the main menu's shot at Customise opens it. */
    @Before
    public void openCustomise() throws Exception
    {
        HEADS.mkdirs();
        Bitmap head = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        head.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(HEADS, "me.png")))
        {
            head.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        device = new Device().start().tap(240, 192).frames(120);
        assertEquals(CustomiseActivity.class, device.front().getClass());
    }

    @After
    public void removeHeads()
    {
        for (File file : HEADS.listFiles())
            file.delete();
        HEADS.delete();
        HEADS.getParentFile().delete();
    }

    @Test
    public void confirmDressesTheCannonsRagdollsInTheChosenHeadAndBody() throws Exception
    {
        assertEquals(5, ((Gallery) device.view("headGallery")).getCount());
        device.choose("headGallery", 4).choose("bodyGallery", 1).click("button_confirm").frames(3);
        assertEquals(MainActivity.class, device.front().getClass());
        int customHead = ((SpriteRenderer) ((List<?>) field(GameManager.getInstance(), "renderables")).get(4)).getTexture();
        List<SpriteRenderer[]> ragdolls = cannonRagdolls();
        assertEquals(4, ragdolls.size());
        for (SpriteRenderer[] parts : ragdolls)
        {
            assertFalse(parts[0].hasTextureIndex());
            assertEquals(customHead, parts[0].getTexture());
            for (int i = 1; i < parts.length; i++)
                assertEquals("altas1_", device.main().getResources().getResourceEntryName(parts[i].getTextureIndex()).substring(0, 7));
        }
    }

    /** Back, the button or the key, closes without touching the defs or the cannon's ragdolls. */
    @Test
    public void backChangesNothing() throws Exception
    {
        Object[] defs = GameManager.getInstance().getRagdollDefs().clone();
        List<String> skins = skins();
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
            device.tap(240, 192).frames(120);
        }
    }

    @Test
    public void moreGamesOpensTheLink()
    {
        device.view("button_moregames").performClick();
        Intent intent = shadowOf(device.front()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + device.front().getString(R.string.more_games_link), intent.getAction() + " " + intent.getDataString());
    }

    /** Each of the main menu cannon's ragdolls as the renderers of its ten parts, head first. */
    private static List<SpriteRenderer[]> cannonRagdolls() throws Exception
    {
        List<SpriteRenderer[]> ragdolls = new ArrayList<>();
        for (Object ragdoll : (List<?>) field(field(GameScene.getInstance(), "ragdoll"), "ragdolls"))
        {
            Object[] parts = (Object[]) field(field(ragdoll, "rig"), "parts");
            SpriteRenderer[] renderers = new SpriteRenderer[parts.length];
            for (int i = 0; i < parts.length; i++)
                renderers[i] = (SpriteRenderer) field(parts[i], "renderer");
            ragdolls.add(renderers);
        }
        return ragdolls;
    }

    /** The ragdolls' textures, sorted: the shot that opened Customise turned the cannon's round. */
    private static List<String> skins() throws Exception
    {
        List<String> skins = new ArrayList<>();
        for (SpriteRenderer[] parts : cannonRagdolls())
        {
            StringBuilder skin = new StringBuilder();
            for (SpriteRenderer part : parts)
                skin.append(part.getTexture()).append('/').append(part.getTextureIndex()).append(' ');
            skins.add(skin.toString());
        }
        Collections.sort(skins);
        return skins;
    }

    private static Object field(Object owner, String name) throws Exception
    {
        for (Class<?> type = owner.getClass();; type = type.getSuperclass())
            try
            {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            }
            catch (NoSuchFieldException e)
            {
                if (type.getSuperclass() == null)
                    throw e;
            }
    }
}
