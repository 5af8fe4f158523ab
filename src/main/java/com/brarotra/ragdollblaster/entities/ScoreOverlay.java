/*
 * Draws the screen background, the ground layers and the on-screen text as one singleton layer
 * with the lowest render priority. rebuild resets it for a level: it drops the ground layers,
 * takes its own texts out of the shared text builder and, when scores are shown, lays out the
 * title and shot counter again. The Shoot event refreshes the counter from GameScene's shot count.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.entity.Point;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.text.TextElement;
import com.brarotra.framework.objects.Layer;
import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.ragdollblaster.GLScreenView;
import com.brarotra.ragdollblaster.game.GameState;
import com.brarotra.ragdollblaster.scene.GameScene;
import com.brarotra.shootu.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ScoreOverlay extends Layer
{
    /**
     * Created when the class loads, so the background takes GraphicsContext's width and height
     * from that moment.
     */
    private static ScoreOverlay instance = new ScoreOverlay();

    private TextElement titleText = new TextElement();
    private TextElement shootText = new TextElement();
    private ArrayList groundLayers = new ArrayList();
    private ArrayList texts = new ArrayList();

    private final int textSize = ScreenUtils.toPixels(0.025f);
    private Point background;

    private ScoreOverlay()
    {
        background = new Point(GraphicsContext.getInstance().getWidth(), GraphicsContext.getInstance().getHeight());
        background.setId(R.drawable.background);

        addEventType(EventType.Shoot);
        setPriority(Renderable.PRIORITY.LOWEST);
    }

    public static ScoreOverlay getInstance()
    {
        return instance;
    }

    private void layoutTitle()
    {
        final int margin = ScreenUtils.toPixels(0.02f);
        final int y = margin / 2;
        final String title = GameState.getInstance().getTitle();
        // Right-aligned by taking each character as half textSize wide: width 800, margin 16,
        // textSize 20 and a 10-character title give x = 684.
        final int x = GraphicsContext.getInstance().getWidth() - margin - textSize * title.length() / 2;
        titleText.setPosition(x, y);
        titleText.setCharSize(textSize);
        titleText.setText(title);
        addText(titleText);
    }

    private void layoutShootText()
    {
        final int y = ScreenUtils.toPixels(0.02f) / 2;
        final String baseText = "Shoot: 0";
        // Centred by taking a third of textSize per character, in integer math: width 800 and
        // textSize 20 give 160 / 3 = 53, so x = 347.
        final int x = GraphicsContext.getInstance().getWidth() / 2 - textSize * baseText.length() / 3;
        shootText.setPosition(x, y);
        shootText.setCharSize(textSize);
        shootText.setText(baseText);
        addText(shootText);
    }

    @Override
    public void onEvent(Event event)
    {
        switch (event.getType())
        {
        case Shoot:
            int shotCount = GameScene.getInstance().getShotCount();
            shootText.setText("Shoot: " + shotCount);
            break;
        }
    }

    public void addText(TextElement text)
    {
        GLScreenView.textBuilder.addElement(text);
        // Tracked so rebuild can remove exactly these texts from the shared builder.
        texts.add(text);
    }

    public void addLayer(GroundEntity groundEntity)
    {
        // rebuild clears this list, so layers count only if added after rebuild.
        groundLayers.add(groundEntity);
    }

    @Override
    public void draw(GL10 gl, float dt)
    {
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1, 1, 1, 1);
        // Background first, then ground, then text over both.
        GraphicsContext.getInstance().bindAndDrawTexture(background.getId(), false);

        for (GroundEntity groundLayer : (ArrayList<GroundEntity>) groundLayers)
        {
            groundLayer.draw(gl, dt);
        }

        GLScreenView.textBuilder.render(gl, dt);
    }

    public void rebuild(boolean showScore)
    {
        groundLayers.clear();
        // Removing first keeps the shared builder from holding each text twice after the new
        // layout.
        for (TextElement text : (ArrayList<TextElement>) texts)
        {
            GLScreenView.textBuilder.removeElement(text);
        }
        texts.clear();

        if (showScore)
        {
            layoutTitle();
            layoutShootText();
            show();
            setEnabled(true);
        }
        else
        {
            hide();
            setEnabled(false);
        }
    }

}
