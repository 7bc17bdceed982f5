/*
 * MIDlet entry point: its constructor stores itself in the static instance, builds a GameCanvas
 * for itself and makes that canvas current on the display; the lifecycle methods do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class LLKMIDlet extends MIDlet {
    
    private GameCanvas canvas;
    private static Display display;
    public static LLKMIDlet instance;

    public LLKMIDlet() {
        instance = this;
	canvas = new GameCanvas(this);
	display = Display.getDisplay(this);
        display.setCurrent(canvas);
    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
