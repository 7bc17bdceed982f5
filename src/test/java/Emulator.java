import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.rms.RecordStore;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;

/** Starts LLKMIDlet in headless MicroEmulator, in this JVM, and drives it as a player would. */
final class Emulator {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    /** Fills record stores before the MIDlet starts: name, then the bytes of its one record. */
    static void store(String name, byte[] record) throws Exception {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
        RecordStore rs = RecordStore.openRecordStore(name, true);
        rs.addRecord(record, 0, record.length);
        rs.closeRecordStore();
    }

    static void start() throws Exception {
        Headless.main(new String[]{"--resizableDevice", "176", "208", "--appclasspath", "target/classes", "LLKMIDlet"});
        for (int i = 0; i < 100 && canvas() == null; i++) {
            Thread.sleep(100);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Object canvas() {
        try {
            return display().getCurrent();
        } catch (Exception e) {
            return null;
        }
    }

    static void key(int code) throws InterruptedException {
        display().keyPressed(code);
        display().keyReleased(code);
        Thread.sleep(250);
    }

    static void hold(int code, int millis) throws InterruptedException {
        display().keyPressed(code);
        Thread.sleep(millis);
        display().keyReleased(code);
    }

    private static Field field(String name) throws Exception {
        for (Class c = canvas().getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object get(String name) throws Exception {
        return field(name).get(canvas());
    }

    static int getInt(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    static boolean is(String name) throws Exception {
        return ((Boolean) get(name)).booleanValue();
    }

    static void set(String name, Object value) throws Exception {
        field(name).set(canvas(), value);
    }

    static Object call(String name) throws Exception {
        Method m = canvas().getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(canvas());
    }

    static int screen() throws Exception {
        return getInt("screenId");
    }

    /** Waits up to the given time for a screen, and fails with the one showing. */
    static void waitFor(int screen, int millis) throws Exception {
        for (int t = 0; t < millis && screen() != screen; t += 50) {
            Thread.sleep(50);
        }
        if (screen() != screen) {
            throw new AssertionError("screen " + screen() + ", expected " + screen);
        }
    }

    static BufferedImage picture() {
        return (BufferedImage) ((J2SEMutableImage) DeviceImpl.getEmulatorContext().getDisplayComponent().getDisplayImage()).getImage();
    }
}
