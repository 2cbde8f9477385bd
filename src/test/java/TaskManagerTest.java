import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The queue of sound effects: higher level first, first come first served among equals. */
public class TaskManagerTest {

	/**
	 * The paths of the effects, in the order they left the queue.
	 */
	private final StringBuffer played = new StringBuffer();

	@Before
	public void start() {
		// as GameThread sets it up; no sound file is found here, so the effects play silently
		TaskManager.players = new Vector();
		TaskManager.effects = new Vector();
		TaskManager.pendingEffect = null;
		TaskManager.effectsEnabled = true;
	}

	/** One game tick, noting the effects that left the queue (played). */
	private void tick() {
		// Queue and pending effect before update; whatever is no longer queued after it has been
		// taken out.
		Vector left = (Vector) TaskManager.effects.clone();
		if (TaskManager.pendingEffect != null) {
			left.addElement(TaskManager.pendingEffect);
		}
		TaskManager.update();
		for (int i = 0; i < TaskManager.effects.size(); i++) {
			left.removeElement(TaskManager.effects.elementAt(i));
		}
		for (int i = 0; i < left.size(); i++) {
			played.append(((AudioPlayer) left.elementAt(i)).path);
		}
	}

	private String drain() {
		// At most 20 ticks; the queue must be empty by then.
		for (int i = 0; i < 20 && TaskManager.effects.size() > 0; i++) {
			tick();
		}
		assertEquals(0, TaskManager.effects.size());
		return played.toString();
	}

	@Test
	public void higherLevelFirstAndFirstInFirstOutAmongEquals() {
		String[] names = {"a", "b", "c", "d", "e"};
		int[] levels = {1, 5, 5, 1, 3};
		// A tick after each enqueue, so each effect arrives while earlier ones may still wait.
		for (int i = 0; i < names.length; i++) {
			TaskManager.enqueue(names[i], levels[i]);
			tick();
		}
		assertEquals("bcead", drain());
	}

	@Test
	public void oneEffectATickTheHighestFirstComeAndNoneTwice() {
		TaskManager.enqueue("a", 2);
		TaskManager.enqueue("b", 4);
		TaskManager.enqueue("c", 4);
		TaskManager.enqueue("d", 1);
		tick();
		TaskManager.enqueue("b", 9); // already queued: ignored
		assertEquals("b", drain());
	}
}
