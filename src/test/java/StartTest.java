/*
 * Preloads cgrms with 1, the record MenuTest sees written after screen 29, then checks screen 0's
 * logo frames load and SOFT1 on 99 reaches 2 with volume 80.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoThenSoundPromptThenMainMenu() throws Exception {
        Emulator.start("cgrms", new byte[]{1});
        assertEquals(0, Emulator.screen());
        assertNotNull(((Object[]) Emulator.get("logoFrames"))[1]);
        Emulator.waitFor(99, 6000);
        Emulator.key(Emulator.SOFT1);
        Emulator.waitFor(2, 2000);
        assertEquals(80, Emulator.getInt("volume"));
    }
}
