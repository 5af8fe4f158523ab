/*
 * Single shared controller that ties the Android activity to the game's state. attachActivity
 * binds the overlay views on every call, but only on the first call does it rewrite custom head
 * images, build the head renderers, and register for MainMenu events and key batches. startGame,
 * showMainMenu and showGameOver switch the mode and reset or drive the scene singletons, and they
 * post view changes through the activity's handler. getRagdollDefs must run before
 * assignRagdollSkin(s), because those methods index into the array it creates.
 */
package com.brarotra.ragdollblaster.game;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.brarotra.framework.entity.EntityManager;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.Listener;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.input.TouchManager;
import com.brarotra.framework.input.TouchManager.BatchListener;
import com.brarotra.framework.util.Callback;
import com.brarotra.framework.physics.EffectManager;
import com.brarotra.framework.xml.LoadableGroup;
import com.brarotra.ragdollblaster.GLScreenView;
import com.brarotra.ragdollblaster.ground.GroundManager;
import com.brarotra.ragdollblaster.entities.EraserEntity;
import com.brarotra.ragdollblaster.entities.ScoreOverlay;
import com.brarotra.ragdollblaster.entities.ragdoll.Ragdoll;
import com.brarotra.ragdollblaster.ui.GameOverView;
import com.brarotra.ragdollblaster.ui.InGameMenuView;
import com.brarotra.ragdollblaster.ui.MainMenu;
import com.brarotra.ragdollblaster.scene.GameScene;
import com.brarotra.ragdollblaster.util.BitmapUtils;
import com.brarotra.ragdollblaster.util.FileUtils;
import com.brarotra.shootu.MainActivity;
import com.brarotra.shootu.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameManager implements BatchListener, Listener {
	/**
	 * Created eagerly. The providers field initializer passes this same instance to each provider.
	 */
	private static GameManager instance = new GameManager();
	
	/**
	 * Null until showMainMenu, startGame or setMode runs. The is* checks call mode.equals, so
	 * attachActivity tests for null before using them.
	 */
	private Mode mode;
	private boolean initialized;
	private MainActivity activity;
	private GameOverView gameOverView;
	private InGameMenuView inGameMenuView;
	private HashMap headFiles = new HashMap();
	/**
	 * Holds one SpriteRenderer per provider in providers order, followed by one per loaded head.
	 * getBitmap and assignRagdollSkin index into this list.
	 */
	private ArrayList renderables = new ArrayList();
	private Ragdoll.RagdollDef[] ragdollDefs;
	
	private final int bitmapSize = 64;
	/**
	 * Array order fixes the provider indices: Altas5 is 0, then Altas1, Altas2 and Altas3.
	 */
	private final RagdollProvider[] providers = {
		new Altas5RagdollProvider(this),
		new Altas1RagdollProvider(this), 
		new Altas2RagdollProvider(this), 
		new Altas3RagdollProvider(this)
		};
	
	public enum Mode {
		MainMenu, Playing, Paused, GameOver,
	}
	
	private GameManager() {
		
	}
	
	public static GameManager getInstance() {
		return instance;
	}
	
	public void attachActivity(MainActivity activity) {
		this.activity = activity;
		bindViews();
		// A re-attached activity has new views, so bindViews runs every time. Loading and listener
		// registration run once, so repeated attaches don't add duplicate renderers or listeners.
		if (!initialized) {
			loadHeadBitmaps();
			buildRenderables();
			registerEvents();
			TouchManager.getInstance().addBatchListener(this);
			initialized = true;
		}
		// Restores the UI for the current mode. Null or MainMenu posts an event that reaches
		// showMainMenu through onEvent. Playing needs no overlay, so nothing is done.
		if (mode == null || mode.equals(Mode.MainMenu))
			EventManager.getInstance().post(EventType.MainMenu);
		else if (isPaused())
			flipInGameMenu();
		else if (isGameOver())
			showGameOver();
	}
	
	private void bindViews() {
		gameOverView = (GameOverView) activity.findViewById(R.id.gameover_view);
		inGameMenuView = (InGameMenuView) activity.findViewById(R.id.ingamemenu_view);
	}

	private void registerEvents() {
		EventManager.getInstance().addListener(EventType.MainMenu, this);
	}
	
	private void flipInGameMenu() {
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				inGameMenuView.flip();
			}
		});
	}
	
	/**
	 * Clears the manipulator first, so no input reaches the scene while it is being reset. The
	 * game-over view is hidden through the handler because this can be called off the view thread.
	 */
	private void resetScene() {
		GLScreenView.changeManipulator(null);
		GameScene.getInstance().reset();
		ScoreOverlay.getInstance().rebuild(false);
		EntityManager.getInstance().clear();
		EffectManager.getInstance().setEnabled(true);
		EffectManager.getInstance().reset();
		EventManager.getInstance().cancelAll();
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				gameOverView.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	// Re-encodes each custom head image and indexes the files by name
	private void loadHeadBitmaps() {
		ArrayList files = new ArrayList();
		ArrayList fileNames = new ArrayList();
		FileUtils.listFiles("/sdcard/myhero/heads/", fileNames, files);
		// files and fileNames are parallel lists, so index i refers to the same file in both. A
		// file that can't be opened or decoded, or whose PNG can't be written, is skipped and never
		// indexed. A repeated name overwrites the earlier entry.
		for(int i = 0; i < fileNames.size(); i++) 
		{ 
			try {
				// Each image is decoded at bitmapSize (64) before being saved as a PNG under the
				// same name.
				Bitmap bitmap = BitmapUtils.decodeTransparentBitmap(new FileInputStream((File) files.get(i)), -1, bitmapSize);
				if (bitmap != null) 
				{
					FileUtils.deleteFilesNamed("/sdcard/myhero/heads/", (String) fileNames.get(i));
					// The original is gone: the head is the PNG just written.
					if (BitmapUtils.saveHeadBitmap(bitmap, (String) fileNames.get(i)))
						headFiles.put(fileNames.get(i), new File("/sdcard/myhero/heads/" + fileNames.get(i) + ".png"));
				}
			}
			catch (FileNotFoundException e) {
			}
		}
	}
	
	private void buildRenderables() {
		// Cleared first, so rebuilding doesn't append a second copy of every renderer.
		renderables.clear();
		for(RagdollProvider p : providers) {
			SpriteRenderer renderer = new SpriteRenderer();
			renderer.setResourceId(p.getHeadArrayId());
			renderables.add(renderer);
		}
		// Heads follow the providers. With 4 providers, the k-th head in HashMap iteration order
		// (not listing order) sits at index 4 + k.
		for(Object obj: headFiles.entrySet()) {
			Map.Entry entry = (Map.Entry) obj;
			SpriteRenderer renderer = new SpriteRenderer();
			renderer.setTexture(TextureManager.getInstance().load((File) entry.getValue()));
			renderables.add(renderer);
		}
	}
	
	public Bitmap getBitmap(int index) {
		return ((SpriteRenderer) renderables.get(index)).getBitmap();
	}
	
	/**
	 * Puts the same provider and head into every ragdoll slot.
	 */
	public void assignRagdollSkins(int renderableIndex, int providerIndex) {
		for(int i = 0; i < ragdollDefs.length; i++)
			assignRagdollSkin(renderableIndex, providerIndex, i);
	}
	
	public void assignRagdollSkin(int renderableIndex, int providerIndex, int ragdollIndex)
	{
		// An out-of-range slot index is ignored.
		if (ragdollIndex < ragdollDefs.length)
		{
			ragdollDefs[ragdollIndex] = providers[providerIndex].createRagdollDef();
			// Example: assignRagdollSkin(4, 1, 0) gives slot 0 a fresh Altas1 def and copies the
			// first custom head's renderer frame onto its pelvis part.
			ragdollDefs[ragdollIndex].pelvis.copyFrame((SpriteRenderer) renderables.get(renderableIndex));
		}
	}
	
	@Override
	public void onEvent(Event event) {
		switch (event.getType())
		{
		case MainMenu:
			showMainMenu();
			break;
		}
	}
	
	/**
	 * A null group returns early and leaves the mode and scene untouched.
	 */
	public void startGame(LoadableGroup loadables) {
		if (loadables == null)
			return;
		resetScene();
		mode = Mode.Playing;
		MainMenu.getInstance().setActive(false);
		ScoreOverlay.getInstance().rebuild(true);
		loadables.loadAll();
		GroundManager.getInstance().reset();
		EventManager.getInstance().post(EventType.GameBegin);
		
		// Input stays off after resetScene until the eraser finishes. Then it removes itself,
		// disables effects, sets the time scale to 8 and hands input to GameScene.
		final EraserEntity eraser = new EraserEntity(R.drawable.background, false);
		eraser.setOnFinished(new Callback() {
			@Override
			public void invoke() {
				eraser.remove();
				EffectManager.getInstance().setEnabled(false);
				EffectManager.getInstance().setTimeScale(8f);
				GLScreenView.changeManipulator(GameScene.getInstance());
			}
		});
		eraser.add();
		eraser.setSpeed(0.3f);
		eraser.setPriority(Renderable.PRIORITY.HIGHEST);
		eraser.setActive(true);
	}
	
	public void setMode(Mode mode) {
		this.mode = mode;
	}
	
	@Override
	public void onBatch(int[] keys, int count) {
		// Only the first count keys are read; any entries past count are ignored.
		for(int i = 0; i < count; i++)
		switch (keys[i])
		{
		case KeyEvent.KEYCODE_MENU:
			onMenuKeyPressed();
			break;
		}
	}
	
	public int getRenderableCount() {
		return renderables.size();
	}
	
	/**
	 * Takes a provider index, not a renderable index. Custom heads have no drawable here.
	 */
	public int getDrawableId(int index) {
		return providers[index].getDrawableId();
	}
	
	public int getProviderCount() {
		return providers.length;
	}
	
	public Ragdoll.RagdollDef[] getRagdollDefs() {
		if (ragdollDefs == null) {
			// Four slots, one for each provider. Slot i gets provider i's def.
			ragdollDefs = new Ragdoll.RagdollDef[4];
			int providerCount = getProviderCount();
			for(int i = 0; i < providerCount; i++)
				ragdollDefs[i] = providers[i].createRagdollDef();
		}
		return ragdollDefs;
	}
	
	public void showMainMenu() {
		resetScene();
		mode = Mode.MainMenu;
		MainMenu.getInstance().setActive(true);
		// Effects are disabled and the time scale is set to 0 while the menu is shown.
		EffectManager.getInstance().setEnabled(false);
		EffectManager.getInstance().setTimeScale(0f);
	}
	
	public void showGameOver() {
		mode = Mode.GameOver;
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				gameOverView.show();
			}
		});
		EraserEntity eraser = new EraserEntity(R.drawable.background, false);
		eraser.setPriority(Renderable.PRIORITY.HIGHEST);
		eraser.setActive(true);
	}
	
	public void onMenuKeyPressed() {
		// The menu key only flips the in-game menu while playing or paused; in any other mode it
		// does nothing.
		if (isPlaying() || isPaused())
			flipInGameMenu();
	}
	
	public boolean isMainMenu() {
		return mode.equals(Mode.MainMenu);
	}
	
	public boolean isPlaying() {
		return mode.equals(Mode.Playing);
	}
	
	public boolean isPaused() {
		return mode.equals(Mode.Paused);
	}
	
	public boolean isGameOver() {
		return mode.equals(Mode.GameOver);
	}
	
	/**
	 * Each implementation must return matching ids from getHeadArrayId and getDrawableId and the
	 * ones used inside createRagdollDef.
	 */
	interface RagdollProvider {
		public Ragdoll.RagdollDef createRagdollDef();	
		public int getHeadArrayId();
		public int getDrawableId();
	}
}
