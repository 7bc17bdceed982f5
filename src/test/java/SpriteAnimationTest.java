/*
 * Feeds SpriteAnimation.loadWithHeader one hand-built stream for each header version 0 to 2 and
 * checks the action table comes out whole.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import org.junit.Test;

public class SpriteAnimationTest {

    /** Versions 0 to 2 carry no per-frame boxes: one module, one frame placing it, one action of two steps. */
    @Test
    public void headerVersionsWithoutFrameBoxesStillLoadTheirActions() throws Exception {
        // The same bytes follow every version byte, so versions 0 to 2 must read an identical
        // layout after it.
        for (int version = 0; version <= 2; version++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(version);
            out.writeByte(0);
            out.writeShort(1);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeByte(30);
            out.writeByte(30);
            out.writeShort(1);
            out.writeByte(1);
            out.writeShort(0);
            out.writeByte(0);
            out.writeByte(-15);
            out.writeByte(-15);
            out.writeShort(1);
            out.writeByte(2);
            out.writeShort(0);
            out.writeByte(1);
            out.writeShort(0);
            out.writeByte(4);
            SpriteAnimation anim = new SpriteAnimation();
            anim.loadWithHeader(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            assertEquals("version " + version, 1, anim.actionLengths.length);
            // The last four fields written, short 0, byte 1, short 0 and byte 4, appear as {0, 1,
            // 0, 4}: each step's short and byte are kept side by side as shorts in one flat array.
            assertArrayEquals("version " + version, new short[]{0, 1, 0, 4}, anim.actionFrames[0]);
        }
    }
}
