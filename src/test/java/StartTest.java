import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoThenSoundPromptThenMainMenu() throws Exception {
        Emulator.start();
        Emulator.waitFor(99, 6000);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(2, 2000);
        assertEquals(80, Emulator.getInt("volume"));
        javax.imageio.ImageIO.write(Emulator.picture(), "png", new java.io.File("target/menu.png"));
    }
}
