/*
 * A timer task whose run method does nothing when scheduled.
 */
import java.util.TimerTask;

final class IdleTask extends TimerTask {

	public IdleTask() {
	}

	public final void run() {
	}
}
