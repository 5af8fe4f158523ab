package com.brarotra.ragdollblaster;

import com.brarotra.ragdollblaster.score.ScoreStorageFile;
import com.brarotra.stubs.GameDriver;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Keeps the player's files on the stand-in SD card (the host's /sdcard) out of the tests' way:
 * set aside before each test JVM's run, and put back after it in place of what the tests wrote.
 * The driver's run is the player's own, and keeps them.
 */
public class SdCardFiles extends RunListener
{
    private static final File[] FILES = { new File(ScoreStorageFile.scoreFilePath), new File("/sdcard/myhero/heads") };
    private boolean driver;

    @Override
    public void testRunStarted(Description description)
    {
        for (Description test : description.getChildren())
            driver |= test.getClassName().equals(GameDriver.class.getName());
        for (int i = 0; !driver && i < FILES.length; i++)
            FILES[i].renameTo(kept(FILES[i]));
    }

    @Override
    public void testRunFinished(Result result)
    {
        for (int i = 0; !driver && i < FILES.length; i++)
        {
            File[] inside = FILES[i].listFiles();
            for (int j = 0; inside != null && j < inside.length; j++)
                inside[j].delete();
            FILES[i].delete();
            kept(FILES[i]).renameTo(FILES[i]);
        }
    }

    private static File kept(File file)
    {
        return new File(file.getPath() + ".kept");
    }
}
