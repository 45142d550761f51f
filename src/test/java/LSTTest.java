/*
 * Boots LST in a headless MicroEmulator, then types into the form, picks bodies and presses
 * commands as a user would, comparing the shown text with values computed here. The app's own
 * timer writes the outputs, so each check first clears the position field and polls until a run
 * fills it again.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.Instant;
import java.util.Vector;
import javax.microedition.lcdui.*;
import org.junit.Before;
import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

// Starts LST as the host does and drives it through its own screens.
public class LSTTest
{
	private LST lst;
	private Form form;
	/**
	 * The display's repaint listener bumps this on another thread while the test polls it, hence
	 * volatile.
	 */
	private volatile int repaints;

	@Before
	public void start() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		// The cast below needs LST loaded by the test's own class loader.
		Headless.main(new String[] {"--appclassloader", "system", "LST"});
		lst = (LST) MIDletBridge.getCurrentMIDlet();
		form = (Form) shown(Form.class);
		// The timer's first run starts with the app; what a test enters must come after it.
		awaitPosition();
	}

	@Test
	public void startShowsSiderealTimeAndDays() throws Exception
	{
		tick();
		double days = daysSinceJ2000();
		assertSiderealTime(days, 0);
		String shown = field(3).getString();
		assertTrue(shown, shown.matches("\\d+\\.\\d{5}"));
		assertEquals(days, Double.parseDouble(shown), 0.0001);
	}

	@Test
	public void placeEntryChangesTheTimeAndAnEmptyOneLeavesIt() throws Exception
	{
		enter(1, "-75.5");
		tick();
		assertSiderealTime(daysSinceJ2000(), -75.5);
		// An empty entry fails to parse, so the time must still reflect -75.5.
		enter(1, "");
		tick();
		assertSiderealTime(daysSinceJ2000(), -75.5);
	}

	@Test
	public void chosenBodyIsShownWithItsOwnPosition() throws Exception
	{
		enter(0, "52");
		ChoiceGroup bodies = (ChoiceGroup) form.get(5);
		bodies.setSelectedIndex(1, true);
		tick();
		bodies.setSelectedIndex(0, true);
		tick();
		assertEquals("Polaris", field(4).getLabel());
		String position = field(4).getString();
		// The text ends with the minute mark; for example, Alt:51°58' gives 51 + 58/60 ≈ 51.97,
		// within 1 of the latitude.
		String altitude = position.substring(position.indexOf("Alt:") + 4, position.length() - 1);
		int degree = altitude.indexOf('°');
		assertEquals(52, Integer.parseInt(altitude.substring(0, degree))
				+ Integer.parseInt(altitude.substring(degree + 1)) / 60.0, 1);
		// At the equator, Polaris half a turn from the meridian is just under the horizon.
		enter(0, "0");
		// The hour is the first two characters of the time; for example, at 10:20 this sets
		// longitude 68, which adds 68/15 hours and lands near 14:52.
		enter(1, Integer.toString(218 - 15 * Integer.parseInt(field(2).getString().substring(0, 2))));
		tick();
		// -0° means an altitude between zero and minus one degree.
		assertTrue(field(4).getString(), field(4).getString().matches(".*Alt:-0°\\d+'"));
	}

	@Test
	public void clockCommandShowsTheCanvasAndBackTheForm() throws Exception
	{
		// The display's context field is private, so reflection reaches the component whose
		// repaints are counted.
		Field context = DeviceFactory.getDevice().getDeviceDisplay().getClass().getDeclaredField("context");
		context.setAccessible(true);
		((EmulatorContext) context.get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent()
				.addDisplayRepaintListener(image -> repaints++);
		press(form, "Clock");
		assertSame(lst.canvas, shown(LSTCanvas.class));
		// Cleared so the later check shows that ticks while the canvas is up leave this field
		// alone.
		field(2).setString("");
		// Showing the canvas paints it once; the timer's ticks paint it again.
		for (int i = 0; i < 150 && repaints < 2; i++) Thread.sleep(20);
		assertTrue(repaints >= 2);
		assertEquals("", field(2).getString());
		press(lst.canvas, "Back");
		assertSame(form, shown(Form.class));
		tick();
		assertEquals(8, field(2).getString().length());
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		press(form, "Exit");
		assertNotSame(lst, MIDletBridge.getCurrentMIDlet());
	}

	// Waits for the next run of the app's own timer, which sets the position field last.
	private void tick() throws Exception
	{
		field(4).setString("");
		awaitPosition();
	}

	private void awaitPosition() throws Exception
	{
		// The poll runs up to 100 × 20 ms, which is two seconds, or two runs of a one-second
		// timer.
		for (int i = 0; i < 100 && field(4).getString().length() == 0; i++) Thread.sleep(20);
	}

	private static double daysSinceJ2000()
	{
		return Duration.between(Instant.parse("2000-01-01T12:00:00Z"), Instant.now()).toMillis() / 86400000.0;
	}

	private void assertSiderealTime(double days, double longitude)
	{
		// Greenwich sidereal hours from days since J2000.0, plus longitude at 15 degrees per hour;
		// with days 0 and longitude 0 this gives 18.697 h, or 18:41:50.
		double hours = 18.697374558 + 24.06570982441908 * days + longitude / 15;
		String[] shown = field(2).getString().split(":");
		double difference = Math.abs((hours % 24) * 3600 - Integer.parseInt(shown[0]) * 3600
				- Integer.parseInt(shown[1]) * 60 - Integer.parseInt(shown[2]));
		// Taking the shorter way round the day lets 23:59:59 match 00:00:00 with a difference of
		// one second.
		assertTrue(field(2).getString(), Math.min(difference, 86400 - difference) < 3);
	}

	private TextField field(int index)
	{
		return (TextField) form.get(index);
	}

	private void enter(int index, String entry)
	{
		field(index).setString(entry);
		// setString alone does not reach the form's ItemStateListener, but notifyStateChanged
		// does.
		field(index).notifyStateChanged();
	}

	// Hands the command of that label to the screen's listener, as the phone's soft key does.
	private static void press(Displayable screen, String label) throws Exception
	{
		// These Displayable methods are not public, so reflection opens them.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		for (Object command : (Vector) commands.invoke(screen))
		{
			if (((Command) command).getLabel().equals(label))
			{
				((CommandListener) listener.invoke(screen)).commandAction((Command) command, screen);
				return;
			}
		}
		fail("no command " + label);
	}

	private Displayable shown(Class screen) throws Exception
	{
		// Polls up to two seconds for a screen of that class, then returns whatever is current.
		for (int i = 0; i < 100 && !screen.isInstance(Display.getDisplay(lst).getCurrent()); i++) Thread.sleep(20);
		return Display.getDisplay(lst).getCurrent();
	}
}
