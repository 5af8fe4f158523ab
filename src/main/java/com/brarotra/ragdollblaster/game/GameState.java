package com.brarotra.ragdollblaster.game;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.Settings;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.Listener;
import com.brarotra.framework.events.LoadLevelEvent;
import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.framework.xml.Loadable;
import com.brarotra.framework.xml.NumericSuffixSorter;
import com.brarotra.framework.xml.XmlNodeHandler;
import com.brarotra.framework.xml.XmlParser;
import com.brarotra.ragdollblaster.ground.GroundManager;
import com.brarotra.ragdollblaster.scene.GameScene;
import com.brarotra.ragdollblaster.score.ScoreManager;
import com.brarotra.shootu.R;
import com.brarotra.shootu.serializable.ScoreStorage;

/**
 * The levels, Easy then Medium then Hard, under one index; the level being played, its title and
 * the score it was finished with. It reads the title from the level file's root Level element.
 */
public class GameState implements Listener, XmlNodeHandler {
	private static GameState instance = new GameState();

	/**
	 * A level finished in one shot scores this much; n shots score this divided by n.
	 */
	public static final int TOP_SCORE = 1000;

	private final int[] easyLevels = new NumericSuffixSorter(R.xml.class, "level").getSortedIds();
	private final int[] mediumLevels = new NumericSuffixSorter(R.xml.class, "mediumlevel").getSortedIds();
	private final int[] hardLevels = new NumericSuffixSorter(R.xml.class, "hardlevel").getSortedIds();

	private int levelIndex;
	private String title = "";
	private int score;

	private GameState() {
	}

	public static GameState getInstance() {
		return instance;
	}

	public void registerEvents() {
		EventManager.getInstance().addListener(EventType.LoadLevel, this);
		EventManager.getInstance().addListener(EventType.LevelFinished, this);
		EventManager.getInstance().addListener(EventType.LevelUp, this);
		EventManager.getInstance().addListener(EventType.Restart, this);
	}

	public int getEasyCount() {
		return easyLevels.length;
	}

	public int getMediumCount() {
		return mediumLevels.length;
	}

	public int getHardCount() {
		return hardLevels.length;
	}

	private int getCount() {
		return getEasyCount() + getMediumCount() + getHardCount();
	}

	public ScoreStorage.Mode getMode(int levelIndex) {
		if (levelIndex < getEasyCount())
			return ScoreStorage.Mode.Easy;
		if (levelIndex < getEasyCount() + getMediumCount())
			return ScoreStorage.Mode.Medium;
		return ScoreStorage.Mode.Hard;
	}

	/**
	 * The level's place within its mode.
	 */
	public int getCategoryIndex(int levelIndex) {
		return levelIndex - getLevelIndex(getMode(levelIndex), 0);
	}

	public int getLevelIndex(ScoreStorage.Mode mode, int categoryIndex) {
		switch (mode) {
		case Medium:
			return getEasyCount() + categoryIndex;
		case Hard:
			return getEasyCount() + getMediumCount() + categoryIndex;
		default:
			return categoryIndex;
		}
	}

	private int getResourceId(int levelIndex) {
		int categoryIndex = getCategoryIndex(levelIndex);
		switch (getMode(levelIndex)) {
		case Medium:
			return mediumLevels[categoryIndex];
		case Hard:
			return hardLevels[categoryIndex];
		default:
			return easyLevels[categoryIndex];
		}
	}

	public String getTitle() {
		return title;
	}

	public int getScore() {
		return score;
	}

	/**
	 * Remembers the level as the one last played, reads its file and starts it.
	 */
	private void loadLevel(int index) {
		levelIndex = index;
		Settings.getInstance().putInt("CurrentLevelIndex", index);
		XmlResourceParser xml = ScreenUtils.getResources().getXml(getResourceId(index));
		GameManager.getInstance().startGame(GroundManager.getInstance().parse(xml));
	}

	@Override
	public void onEvent(Event event) {
		switch (event.getType()) {
		case LoadLevel:
			loadLevel(((LoadLevelEvent) event).getLevel());
			break;
		case LevelFinished:
			int shots = GameScene.getInstance().getShotCount();
			score = TOP_SCORE / Math.max(1, shots);
			ScoreManager.getInstance().recordScore(getCategoryIndex(levelIndex), shots, score, getMode(levelIndex));
			GameManager.getInstance().showGameOver();
			break;
		case LevelUp:
			// After the last level of a mode comes the first of the next, and after the last, the first.
			loadLevel((levelIndex + 1) % getCount());
			break;
		case Restart:
			loadLevel(levelIndex);
			break;
		default:
			break;
		}
	}

	@Override
	public String getNodeName() {
		return "Level";
	}

	@Override
	public Loadable parseNode(XmlResourceParser parser) {
		String levelTitle = XmlParser.getStringAttribute(parser, "title");
		title = levelTitle == null ? "" : levelTitle;
		return null;
	}
}
