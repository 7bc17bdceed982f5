/*
 * Checks the screens outside a round by driving the running canvas through Emulator: key presses,
 * waits for a screen number within a timeout, and game fields read or set by name, so renaming
 * such a field in the game breaks these tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import org.junit.Test;

/** The screens around the game: sound, main menu, help, about, exit, the startup story, pause. */
public class MenuTest {

    @Test
    public void storyPromptUntilTheStoryIsWatched() throws Exception {
        // With no cgrms store, SOFT2 on 99 and again on 34 reaches 2 and never writes cgrms.
        Emulator.start();
        Emulator.waitFor(99, 15000);
        Emulator.key(Emulator.SOFT2);
        Emulator.waitFor(34, 1000);
        Emulator.key(Emulator.SOFT2);
        Emulator.waitFor(2, 15000);
        assertNull(Emulator.record("cgrms"));
        Emulator.start();
        Emulator.waitFor(99, 15000);
        Emulator.key(Emulator.SOFT1);
        assertEquals(80, Emulator.getInt("volume"));
        Emulator.waitFor(34, 1000);
        Emulator.key(Emulator.SOFT1);
        // SOFT1 on 34 opens 29 and has by then written cgrms with first byte 1; 29 then reaches 2
        // with no key sent.
        Emulator.waitFor(29, 1000);
        byte[] seen = Emulator.record("cgrms");
        assertEquals(1, seen[0]);
        Emulator.waitFor(2, 60000);
        // With that record preloaded, SOFT1 on 99 skips 34 and goes straight to 2.
        Emulator.start("cgrms", seen);
        Emulator.waitFor(99, 15000);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(2, 1000);
    }

    @Test
    public void musicScreenKeepsTheVolumeInBounds() throws Exception {
        Emulator.menu();
        // Two RIGHT presses reach 3, as RIGHT from 0 skips to 2 when there is no save (see
        // continueIsSkippedWithoutASave).
        for (int i = 0; i < 2; i++) {
            Emulator.key(Emulator.RIGHT);
        }
        assertEquals(3, Emulator.getInt("menuSelection"));
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(26, 1000);
        // Eight presses overrun both ends, so the asserts check the caps: 6 steps with volume 90
        // at the top, 0 and 0 at the bottom.
        for (int i = 0; i < 8; i++) {
            Emulator.key(Emulator.RIGHT);
        }
        assertEquals(90, Emulator.getInt("volume"));
        assertEquals(6, Emulator.getInt("volumeSteps"));
        for (int i = 0; i < 8; i++) {
            Emulator.key(Emulator.LEFT);
        }
        assertEquals(0, Emulator.getInt("volume"));
        assertEquals(0, Emulator.getInt("volumeSteps"));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(2, 1000);
        assertNotNull(Emulator.get("yesImage"));
        // more games: the platform request does not leave the menu
        Emulator.key(Emulator.LEFT);
        Emulator.key(Emulator.SOFT1);
        assertEquals(2, Emulator.screen());
    }

    @Test
    public void helpAndAboutScrollAndReturn() throws Exception {
        Emulator.menu();
        Emulator.set("menuSelection", Integer.valueOf(4));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(3, 1000);
        int top = Emulator.getInt("textScroll");
        Emulator.hold(Emulator.UP, 300);
        assertTrue(Emulator.getInt("textScroll") > top);
        // held down, the text moves up and wraps round to the bottom
        Emulator.hold(Emulator.DOWN, 6000);
        int lines = ((String[]) Emulator.get("creditLines")).length;
        // Six seconds of DOWN would run far past the text unless it wraps; at 20 per line, 30
        // lines would bound textScroll above -600.
        assertTrue(Emulator.getInt("textScroll") > -lines * 20);
        Emulator.key(Emulator.SOFT2);
        Emulator.waitFor(2, 1000);
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(4, 1000);
        assertEquals("连线消除游戏", ((String[]) Emulator.get("creditLines"))[0]);
        Emulator.key(Emulator.SOFT2);
        Emulator.waitFor(2, 1000);
    }

    @Test
    public void exitYesEndsTheMidlet() throws Exception {
        Emulator.menu();
        Emulator.key(Emulator.LEFT);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(32, 1000);
        Emulator.key(Emulator.SOFT2);
        Emulator.waitFor(2, 1000);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(32, 1000);
        // Loaded through the game's own class loader, and before the exit changes the canvas, so
        // the static instance read below is the running game's copy; another loader's copy would
        // have its own statics.
        Class midlet = Emulator.canvas().getClass().getClassLoader().loadClass("LLKMIDlet");
        Emulator.key(Emulator.SOFT1);
        Thread.sleep(500);
        assertNull(midlet.getField("instance").get(null));
        assertTrue(!Emulator.canvas().getClass().getName().equals("GameCanvas"));
    }

    @Test
    public void hidingPausesAndTheSoftKeyResumes() throws Exception {
        Emulator.start();
        Emulator.waitFor(99, 15000);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(34, 1000);
        Display display = Emulator.display().getDisplay();
        Displayable canvas = (Displayable) Emulator.canvas();
        // The pauses allow for setCurrent taking effect later, which MIDP permits.
        display.setCurrent(new Form("away"));
        Thread.sleep(300);
        display.setCurrent(canvas);
        Thread.sleep(300);
        // Hiding the canvas left it on 30 with volume 0; SOFT2 goes back to 34, the screen it
        // left, and restores 80.
        assertEquals(30, Emulator.screen());
        assertEquals(0, Emulator.getInt("volume"));
        Emulator.key(Emulator.SOFT2);
        assertEquals(34, Emulator.screen());
        assertEquals(80, Emulator.getInt("volume"));
    }

    @Test
    public void cutStrWrapTextAndScrollStops() throws Exception {
        Emulator.start();
        Class c = Emulator.canvas().getClass();
        // replaceFirst is static and changes only the first match; input with no match comes back
        // unchanged.
        Method cut = c.getDeclaredMethod("replaceFirst", String.class, String.class, String.class);
        cut.setAccessible(true);
        assertEquals("a+b-c", cut.invoke(null, "a-b-c", "-", "+"));
        assertEquals("abc", cut.invoke(null, "abc", "-", "+"));
        Method wrap = c.getDeclaredMethod("wrapText", String.class, int.class, Font.class, char.class);
        wrap.setAccessible(true);
        Font font = Font.getFont(64, 0, 8);
        // A blank line between two breaks is kept, but the trailing break adds no empty line.
        assertArrayEquals(new String[]{"ab", "", "cd"}, (String[]) wrap.invoke(null, "ab\n\ncd\n", 166, font, '\n'));
        String text = "连连看连连看连连看连连看连连看连连看连连看连连看连连看连连看";
        String[] lines = (String[]) wrap.invoke(null, text, 50, font, '\n');
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(font.stringWidth(lines[i]) <= 50);
            // Lines are filled greedily: all but the last would pass 50 with the next character,
            // found at all.length() + lines[i].length().
            assertTrue(i == lines.length - 1 || font.stringWidth(lines[i] + text.charAt(all.length() + lines[i].length())) > 50);
            all.append(lines[i]);
        }
        assertEquals(text, all.toString());
    }
}
