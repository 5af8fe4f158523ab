// Starts the game under Robolectric on the stand-in device and plays a script of player input
// (the file named by -Dscript), printing what the player sees after
// each step, until the game's screen closes. Lines: tap X Y | drag X1 Y1 X2 Y2 [STEPS] | menu | back | click ID | choose ID POS |
// type ID TEXT | dialog ok|cancel | frames N | wait MS (real time, for network replies) | png FILE. Blank lines and # comments are skipped.
package com.brarotra.stubs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameDriver
{
    @Test
    public void play() throws Exception
    {
        BufferedReader in = new BufferedReader(new FileReader(System.getProperty("script")));
        Device device = new Device().start();
        System.out.println("> start\n" + device.describe());
        for (String line; (line = in.readLine()) != null;)
        {
            String[] w = line.trim().split("\\s+", 4);
            if (w[0].isEmpty() || w[0].startsWith("#"))
                continue;
            switch (w[0])
            {
            case "tap":
                device.tap(f(w[1]), f(w[2]));
                break;
            case "drag":
                String[] d = line.trim().split("\\s+");
                device.drag(f(d[1]), f(d[2]), f(d[3]), f(d[4]), d.length > 5 ? Integer.parseInt(d[5]) : 5);
                break;
            case "menu":
                device.key(KeyEvent.KEYCODE_MENU);
                break;
            case "back":
                device.key(KeyEvent.KEYCODE_BACK);
                break;
            case "click":
                device.click(w[1]);
                break;
            case "choose":
                device.choose(w[1], Integer.parseInt(w[2]));
                break;
            case "type":
                device.type(w[1], line.trim().split("\\s+", 3).length > 2 ? line.trim().split("\\s+", 3)[2] : "");
                break;
            case "dialog":
                device.dialogButton(w[1].equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                break;
            case "frames":
                device.frames(Integer.parseInt(w[1]));
                break;
            case "wait":
                Thread.sleep(Long.parseLong(w[1]));
                device.frames(1);
                break;
            case "png":
                device.png(w[1]);
                break;
            default:
                System.out.println("unknown step: " + line);
                continue;
            }
            System.out.println("> " + line.trim() + "\n" + device.describe());
            if (device.closed())
                break;
        }
    }

    private static float f(String number)
    {
        return Float.parseFloat(number);
    }
}
