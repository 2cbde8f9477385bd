import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs a test class the way the host runs the game: MicroEmulator's headless
 * device starts the MIDlet GloftSOAD (240x432) through its MIDlet class loader,
 * and the test class is loaded by that same loader, so that it sees the very
 * classes and resources the running game uses.
 */
public class HostRunner extends BlockJUnit4ClassRunner {

	/**
	 * One loader serves every test class, because the emulator starts only once per JVM.
	 */
	private static ClassLoader loader;

	public HostRunner(Class<?> test) throws Exception {
		super(load(test));
	}

	/**
	 * synchronized keeps two runners from starting the emulator twice.
	 */
	private static synchronized Class<?> load(Class<?> test) throws Exception {
		if (loader == null) {
			// A memory record store keeps saves from outliving the JVM.
			Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240", "432", "GloftSOAD" });
			loader = MIDletResourceLoader.classLoader;
			// The tests' classpath entry is added to the MIDlet loader, so test classes resolve
			// game classes through it.
			URL tests = new File(test.getProtectionDomain().getCodeSource().getLocation().toURI()).toURI().toURL();
			Method add = loader.getClass().getMethod("addURL", URL.class);
			add.invoke(loader, tests);
			// JUnit must find its own annotations on the test class: the loader gives these to its parent
			Method parent = loader.getClass().getMethod("disableClassPreporcessing", String.class);
			for (String name : new String[] { "org.junit.Test", "org.junit.Before", "org.junit.After",
					"org.junit.BeforeClass", "org.junit.AfterClass", "org.junit.Ignore", "org.junit.runner.RunWith" }) {
				parent.invoke(loader, name);
			}
		}
		// The returned class comes from the MIDlet loader, not the class JUnit passed in.
		return loader.loadClass(test.getName());
	}
}
