import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.microedition.rms.RecordStore;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** Starts LLKMIDlet in headless MicroEmulator, in this JVM, and drives it as a player would. */
final class Emulator {

    /**
     * Negative codes are sent as they stand. Digit keys are passed as their characters, so '0' is
     * 48.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    /**
     * Starts the MIDlet; stores are name, record, name, record, … and are written first, into the
     * emulator's in-memory record stores, as if an earlier run had left them.
     */
    static void start(Object... stores) throws Exception {
        // Only a game canvas has exitRequested to set; before the first start there is none.
        if (canvas() != null && canvas().getClass().getName().equals("GameCanvas")) {
            // the previous test's MIDlet ends its loop and is destroyed
            Field instance = canvas().getClass().getClassLoader().loadClass("LLKMIDlet").getField("instance");
            set("exitRequested", Boolean.TRUE);
            // Waits up to 5 s for instance to be cleared before a new MIDlet starts.
            for (int t = 0; t < 5000 && instance.get(null) != null; t += 50) {
                Thread.sleep(50);
            }
        }
        Headless headless = new Headless();
        // Headless keeps its Common private.
        Field f = Headless.class.getDeclaredField("emulator");
        f.setAccessible(true);
        Common common = (Common) f.get(headless);
        // Record stores are kept in memory, the screen is 176 x 208, and the MIDlet's classes come
        // from target/classes.
        List params = new ArrayList(Arrays.asList("--rms", "memory", "--resizableDevice", "176", "208",
                "--appclasspath", "target/classes", "LLKMIDlet"));
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        // Clearing every store first keeps one test's saves out of the next.
        String[] left = RecordStore.listRecordStores();
        for (int i = 0; left != null && i < left.length; i++) {
            RecordStore.deleteRecordStore(left[i]);
        }
        // The stores are written before initMIDlet, so the MIDlet finds them when it starts. A new
        // store's first record gets id 1, the one record() reads.
        for (int i = 0; i < stores.length; i += 2) {
            byte[] record = (byte[]) stores[i + 1];
            RecordStore rs = RecordStore.openRecordStore((String) stores[i], true);
            rs.addRecord(record, 0, record.length);
            rs.closeRecordStore();
        }
        common.initMIDlet(true);
        // Waits up to 10 s for the first screen.
        for (int i = 0; i < 100 && canvas() == null; i++) {
            Thread.sleep(100);
        }
    }

    /** Starts with the story already seen, turns the sound off at the prompt and waits for the menu. */
    static void menu(Object... stores) throws Exception {
        Object[] all = new Object[stores.length + 2];
        System.arraycopy(stores, 0, all, 0, stores.length);
        all[stores.length] = "cgrms";
        all[stores.length + 1] = new byte[]{1};
        start(all);
        waitFor(99, 15000);
        key(SOFT2);
        waitFor(2, 3000);
    }

    /**
     * From the main menu through mode select, role, role info and map into a round: mode 0 single,
     * 1 a free duel, 2 a story duel.
     */
    static void round(int mode) throws Exception {
        round(mode, 0);
    }

    /** The same with the role picked on screen 21 (0 to 2 give the three skills). */
    static void round(int mode, int role) throws Exception {
        key(SOFT1);
        waitFor(28, 15000);
        if (mode > 0) {
            key(DOWN);
        }
        key(SOFT1);
        if (mode > 0) {
            waitFor(20, 3000);
            if (mode == 2) {
                key(DOWN);
            }
            key(SOFT1);
        }
        waitFor(21, 3000);
        for (int i = 0; i < role; i++) {
            key(RIGHT);
        }
        key(SOFT1);
        waitFor(22, 3000);
        key(SOFT1);
        waitFor(24, 15000);
        key(SOFT1);
        waitFor(5, 15000);
        // Keys are ignored until inputEnabled is set; waits up to 8 s for it.
        for (int t = 0; t < 8000 && !is("inputEnabled"); t += 50) {
            Thread.sleep(50);
        }
    }

    /** A record store's one record, or null when there is none. */
    static byte[] record(String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, false);
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    static int boardCall(String method, Object... args) throws Exception {
        Object board = get("board");
        Class[] types = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            // Boolean arguments map to boolean parameters and all others to int, and the result
            // must be an int.
            types[i] = args[i] instanceof Boolean ? boolean.class : int.class;
        }
        Method m = board.getClass().getMethod(method, types);
        return ((Integer) m.invoke(board, args)).intValue();
    }

    /** Moves the player's cursor to a 1-based cell with the arrow keys, the short way round. */
    static void moveTo(int col, int row) throws Exception {
        while (getInt("cursorCol") != col) {
            // d counts columns to the right, wrapping; above 3 the way left is shorter. From 1 to
            // 6, d is 5, so one LEFT. Rows do the same with 5 and 2.
            int d = (col - getInt("cursorCol") + 6) % 6;
            tap(d <= 3 ? RIGHT : LEFT);
        }
        while (getInt("cursorRow") != row) {
            int d = (row - getInt("cursorRow") + 5) % 5;
            tap(d <= 2 ? DOWN : UP);
        }
    }

    static void tap(int code) throws InterruptedException {
        display().keyPressed(code);
        display().keyReleased(code);
        Thread.sleep(30);
    }

    /**
     * Links the pair findPair gives with the keys and waits until it is cleared. A pick left over
     * from a try that the opponent cut short (it cleared the pair, or its clear locked the keys)
     * is dropped first.
     */
    static void linkPair() throws Exception {
        set("pickCol", Integer.valueOf(-1));
        int pair = boardCall("findPair");
        int before = boardCall("countRemaining");
        // For 8009, the first cell is 8, which is column 3, row 2 counted from 1; the second cell
        // is 9, at column 4, row 2.
        moveTo(pair / 1000 % 6 + 1, pair / 1000 / 6 + 1);
        tap(FIRE);
        moveTo(pair % 1000 % 6 + 1, pair % 1000 / 6 + 1);
        tap(FIRE);
        // Waits up to 3 s for the count to drop, then up to 3 s for playerLinking to clear.
        for (int t = 0; t < 3000 && boardCall("countRemaining") == before; t += 50) {
            Thread.sleep(50);
        }
        for (int t = 0; t < 3000 && is("playerLinking"); t += 50) {
            Thread.sleep(50);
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

    /** Holds a key until the screen changes to the one given, as the dialogs read keys once a tick. */
    static void press(int code, int screen) throws Exception {
        display().keyPressed(code);
        // Holds for up to 8 s. waitFor with 0 then fails at once if the screen never came.
        for (int t = 0; t < 8000 && screen() != screen; t += 5) {
            Thread.sleep(5);
        }
        display().keyReleased(code);
        waitFor(screen, 0);
    }

    private static Field field(String name) throws Exception {
        // Walks up the superclasses so inherited fields are found too.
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

    static int screen() throws Exception {
        return getInt("screenId");
    }

    /** Waits up to the given time for a screen, and fails with the one showing. */
    static void waitFor(int screen, int millis) throws Exception {
        // Polls every 50 ms; with 0 it checks once.
        for (int t = 0; t < millis && screen() != screen; t += 50) {
            Thread.sleep(50);
        }
        if (screen() != screen) {
            throw new AssertionError("screen " + screen() + ", expected " + screen);
        }
    }
}
