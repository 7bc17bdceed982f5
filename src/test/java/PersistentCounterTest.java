/*
 * Checks that PersistentCounter keeps its value in a record store, with the limit given to the
 * constructor (2 here) deciding isComplete.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PersistentCounterTest {

    @Test
    public void valueIsKeptAcrossLoadAndCompleteAtTheLimit() throws Exception {
        Emulator.start("game_test", new byte[]{1});
        PersistentCounter counter = new PersistentCounter("game_test", (byte) 2);
        counter.load();
        assertEquals(1, counter.value);
        assertFalse(counter.isComplete());
        assertTrue(counter.increment());
        // A fresh instance reading 2 shows increment saved the value, not just the field.
        PersistentCounter again = new PersistentCounter("game_test", (byte) 2);
        again.load();
        assertEquals(2, again.value);
        assertTrue(again.isComplete());
        again.reset();
        // A reset through again reaches counter only when it reloads.
        counter.load();
        assertEquals(0, counter.value);
        PersistentCounter missing = new PersistentCounter("game_none", (byte) 1);
        missing.load();
        assertFalse(missing.isComplete());
    }
}
