// Stand-in for the phone around the game (the host's part, under Robolectric): it starts
// MainActivity, runs the GL renderer every frame with a GL that draws nothing, passes on taps,
// drags, keys, clicks and text to what is on screen in front, starts the activities the game
// asks for, and says what is on screen and what was heard.
package com.brarotra.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brarotra.framework.core.GameObject;
import com.brarotra.framework.entity.EntityManager;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.ragdollblaster.GLScreenView;
import com.brarotra.ragdollblaster.entities.BaseEntity;
import com.brarotra.ragdollblaster.entities.ragdoll.Ragdoll;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.scene.GameScene;
import com.brarotra.ragdollblaster.sound.SoundManager;
import com.brarotra.ragdollblaster.ui.MainMenu;
import com.brarotra.shootu.MainActivity;
import com.brarotra.shootu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

public class Device
{
    public static final int FRAME_MS = 16;

    private final GL10 gl = StandInGL.create();
    private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private GLScreenView glView;
    /** The intent of another app in front, such as a browser, or null. */
    private String opened;
    /** What the last step could not reach, or null. */
    private String notice;
    /** How often each raw sound had played when the player last looked. */
    private final Map<Integer, Integer> heard = new HashMap<>();

    /** Starts the game with the phone's SD card in place, where the game keeps heads and scores. */
    public Device start()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        glView = (GLScreenView) main().findViewById(R.id.gl_screen_view);
        glView.onSurfaceCreated(gl, null);
        glView.onSurfaceChanged(gl, glView.getContext().getResources().getDisplayMetrics().widthPixels,
                glView.getContext().getResources().getDisplayMetrics().heightPixels);
        return frames(2);
    }

    public MainActivity main()
    {
        return (MainActivity) stack.get(0).get();
    }

    public Activity front()
    {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs n frames: the clock moves, posted work runs, and the game renders while in front. */
    public Device frames(int n)
    {
        for (int i = 0; i < n; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            if (stack.size() == 1 && opened == null)
                glView.onDrawFrame(gl);
            shadowOf(Looper.getMainLooper()).idle();
            followActivities();
        }
        return this;
    }

    /** Starts what the front activity asked for, and closes what finished. */
    private void followActivities()
    {
        Intent intent = shadowOf(front()).getNextStartedActivity();
        if (intent != null)
            stack.get(stack.size() - 1).pause();
        if (intent != null && intent.getComponent() != null)
        {
            try
            {
                stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
            }
            catch (ClassNotFoundException e)
            {
                throw new IllegalStateException(e);
            }
        }
        else if (intent != null)
            opened = intent.getAction() + " " + intent.getData();
        while (stack.size() > 1 && front().isFinishing())
        {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).resume();
        }
    }

    /** A touch goes to the window in front at that point: a dialog, a screen, or the game's. */
    private void touch(int action, float x, float y)
    {
        if (opened != null || closed())
            return;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        int[] at = new int[2];
        window().getDecorView().getLocationOnScreen(at);
        event.offsetLocation(-at[0], -at[1]);
        window().getCallback().dispatchTouchEvent(event);
    }

    public Device tap(float x, float y)
    {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        return frames(2);
    }

    /** Presses at the first point, moves in steps a frame apart, and lets go at the last. */
    public Device drag(float x1, float y1, float x2, float y2, int steps)
    {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= steps; i++)
        {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        return frames(1);
    }

    /** Back leaves another app (a browser the game opened) for the game's screen under it. */
    public Device key(int keyCode)
    {
        if (opened != null && keyCode == KeyEvent.KEYCODE_BACK)
        {
            opened = null;
            stack.get(stack.size() - 1).resume();
            return frames(1);
        }
        if (closed())
            return this;
        Window.Callback window = window().getCallback();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return frames(2);
    }

    /** True once the game's own screen has closed. */
    public boolean closed()
    {
        return main().isFinishing();
    }

    /** The dialog showing over the screen in front, or null. */
    private Dialog dialog()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || opened != null)
            return null;
        Context owner = dialog.getContext();
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper)
            owner = ((ContextWrapper) owner).getBaseContext();
        return owner == front() && !front().isFinishing() ? dialog : null;
    }

    /** The window in front: the dialog's showing, else the screen's in front. */
    private Window window()
    {
        return dialog() != null ? dialog().getWindow() : front().getWindow();
    }

    /** The first view with the id under a view: a shown one if shownOnly. */
    private static View find(View view, int id, boolean shownOnly)
    {
        if (view.getId() == id && (!shownOnly || view.isShown()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), id, shownOnly);
                if (found != null)
                    return found;
            }
        return null;
    }

    private int id(String idName)
    {
        return front().getResources().getIdentifier(idName, "id", "com.brarotra.shootu");
    }

    /** The shown view with that id on the window in front (a dialog, else the screen), or null. */
    public View shown(String idName)
    {
        if (opened != null || closed())
            return null;
        return find(window().getDecorView(), id(idName), true);
    }

    /** The view with that id to look at: the one shown, else a hidden one. */
    public View view(String idName)
    {
        View view = shown(idName);
        if (view == null && dialog() != null)
            view = find(dialog().getWindow().getDecorView(), id(idName), false);
        return view != null ? view : front().findViewById(id(idName));
    }

    /** The shown view a step acts on; null, and a notice, when it is not on screen. */
    private View reach(String idName)
    {
        View view = shown(idName);
        if (view == null)
            notice = idName + " is not on screen";
        return view;
    }

    public Device click(String idName)
    {
        View view = reach(idName);
        if (view == null)
            return this;
        view.performClick();
        return frames(1);
    }

    /** Chooses the gallery's item at a position, as a tap on it would. */
    public Device choose(String idName, int position)
    {
        AdapterView<?> gallery = (AdapterView<?>) reach(idName);
        if (gallery == null)
            return this;
        gallery.setSelection(position);
        frames(1);
        View item = gallery.getChildAt(position - gallery.getFirstVisiblePosition());
        gallery.performItemClick(item != null ? item : gallery.getAdapter().getView(position, null, gallery), position, position);
        return frames(1);
    }

    public Device type(String idName, String text)
    {
        EditText field = (EditText) reach(idName);
        if (field == null)
            return this;
        field.setText(text);
        return frames(1);
    }

    /** Presses a dialog's button: -1 positive, -2 negative. */
    public Device dialogButton(int which)
    {
        if (dialog() == null)
        {
            notice = "no dialog is on screen";
            return this;
        }
        ((AlertDialog) dialog()).getButton(which).performClick();
        return frames(1);
    }

    public Device png(String file) throws IOException
    {
        View root = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return this;
    }

    private static Object field(Object owner, String name)
    {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
            try
            {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            }
            catch (NoSuchFieldException e)
            {
                // declared further up
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        throw new IllegalStateException("no field " + name);
    }

    public String mode()
    {
        return String.valueOf(field(GameManager.getInstance(), "mode"));
    }

    /** The HUD's texts drawn by the game's text renderer. */
    public ArrayList<String> hud()
    {
        ArrayList<String> texts = new ArrayList<>();
        for (Object element : (ArrayList<?>) field(GLScreenView.textBuilder, "elements"))
            texts.add((String) field(element, "text"));
        return texts;
    }

    public String text(String idName)
    {
        return ((TextView) view(idName)).getText().toString();
    }

    /** The texts of the visible text views under a view, and [the ids] of image buttons, in tree order. */
    public static void texts(View view, ArrayList<String> out)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ImageButton && view.getId() != View.NO_ID)
            out.add("[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }

    /** The level's bodies: kind, position and angle. */
    public ArrayList<BaseEntity> bodies()
    {
        ArrayList<BaseEntity> bodies = new ArrayList<>();
        for (Object entity : ((Map<?, ?>) field(EntityManager.getInstance(), "entities")).values())
            if (entity instanceof BaseEntity && !((BaseEntity) entity).isRemoved())
                bodies.add((BaseEntity) entity);
        return bodies;
    }

    /** The main menu's buttons, by the name of the image each shows. */
    public String buttons()
    {
        StringBuilder names = new StringBuilder();
        for (Object button : (Object[]) field(MainMenu.getInstance(), "buttons"))
            names.append(' ').append(main().getResources().getResourceEntryName(((SpriteRenderer) field(button, "sprite")).getTexture()));
        return names.toString();
    }

    /** The name of the image a sprite shows: its atlas region, a custom head's file, or a drawable. */
    private String image(SpriteRenderer sprite)
    {
        if (sprite.hasTextureIndex())
            return main().getResources().getResourceEntryName(sprite.getTextureIndex());
        List<?> renderables = (List<?>) field(GameManager.getInstance(), "renderables");
        int index = GameManager.getInstance().getProviderCount();
        for (Object file : ((Map<?, ?>) field(GameManager.getInstance(), "headFiles")).values())
            if (((SpriteRenderer) renderables.get(index++)).getTexture() == sprite.getTexture())
                return ((File) file).getName();
        return main().getResources().getResourceEntryName(sprite.getTexture());
    }

    /** Each of the cannon's ragdolls: flying (at its torso) or waiting, and its head's and torso's images. */
    public ArrayList<String> ragdolls()
    {
        ArrayList<String> ragdolls = new ArrayList<>();
        Object cannon = field(GameScene.getInstance(), "cannon");
        if (cannon == null)
            return ragdolls;
        for (Object ragdoll : (List<?>) field(cannon, "ragdolls"))
        {
            Object rig = field(ragdoll, "rig");
            if (rig == null)
                continue;
            GameObject torso = (GameObject) field(rig, "torso");
            String where = field(ragdoll, "status") == Ragdoll.Status.Flying ? String.format("flying at %.0f,%.0f", torso.x(), torso.y()) : "waiting";
            ragdolls.add(where + " (head " + image((SpriteRenderer) field(field(rig, "pelvis"), "renderer"))
                    + ", torso " + image((SpriteRenderer) field(torso, "renderer")) + ")");
        }
        return ragdolls;
    }

    /** The raw sounds played since the player last looked, by name. */
    public ArrayList<String> sounds()
    {
        ArrayList<String> sounds = new ArrayList<>();
        ShadowSoundPool pool = shadowOf((SoundPool) field(SoundManager.getInstance(), "soundPool"));
        for (Field raw : R.raw.class.getFields())
        {
            int id;
            try
            {
                id = raw.getInt(null);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
            int played = pool.getResourcePlaybacks(id).size();
            for (int i = heard.getOrDefault(id, 0); i < played; i++)
                sounds.add(raw.getName());
            heard.put(id, played);
        }
        return sounds;
    }

    /** What the player sees now, in a few lines. */
    public String describe()
    {
        StringBuilder out = new StringBuilder();
        if (notice != null)
            out.append("not done: ").append(notice).append('\n');
        notice = null;
        ArrayList<String> sounds = sounds();
        if (!sounds.isEmpty())
            out.append("heard: ").append(sounds).append('\n');
        if (closed())
            return out.append("screen: the game has closed").toString();
        if (opened != null)
            return out.append("screen: another app, ").append(opened).toString();
        out.append("screen: ").append(front().getClass().getSimpleName());
        if (stack.size() == 1)
        {
            out.append("\nmode: ").append(mode());
            if (mode().equals("MainMenu"))
                out.append("\nbuttons:").append(buttons());
            out.append("\nhud: ").append(hud());
            StringBuilder list = new StringBuilder();
            for (BaseEntity body : bodies())
                list.append(String.format(" %s(%.0f,%.0f,%.0f)", body.getClass().getSimpleName().replace("Entity", ""), body.x(), body.y(), body.z()));
            out.append("\nbodies:").append(list);
            out.append("\nragdolls: ").append(String.join("; ", ragdolls()));
        }
        ArrayList<String> texts = new ArrayList<>();
        texts(front().getWindow().getDecorView(), texts);
        out.append("\ntexts: ").append(texts);
        Dialog dialog = dialog();
        if (dialog != null)
        {
            ArrayList<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            out.append("\ndialog: ").append(dialogTexts);
        }
        return out.toString();
    }
}
