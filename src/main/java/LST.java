/*
 * Runs a phone app that shows local sidereal time and the place of a chosen star. A form takes
 * latitude and longitude, and itemStateChanged parses these entries into fields. A timer started
 * with the app runs a SolarPositionTask with this object, first at once and then every second. The
 * static getters expose the output items and the body choice to code that holds an LST. Commands
 * switch between the form and LSTCanvas, which paints from this object's text fields, and Exit
 * cancels the timer before the app ends.
 */
import java.util.Timer;
import javax.microedition.lcdui.*;
import javax.microedition.midlet.MIDlet;

public class LST extends MIDlet implements CommandListener, ItemStateListener
{
	double days, siderealAngle, siderealSeconds, longitude, latitude;
	int timeRemainder, seconds, minutes, hours, selectedBody;
	String text, timeText, positionText;
	String[] bodyNames = {"Polaris", "Sirius", "Vega", "Betelgeuse"};
	// J2000 right ascension and declination in radians, parallel to bodyNames
	double[] rightAscensions = {0.66243, 1.76779, 4.87357, 1.54973};
	double[] declinations = {1.55795, -0.29175, 0.67690, 0.12928};
	boolean canvasShown;
	Canvas canvas = new LSTCanvas(this);
	private final TextField latitudeField = new TextField("Latitude", "0", 10, TextField.DECIMAL);
	private final TextField longitudeField = new TextField("Longitude", "0", 10, TextField.DECIMAL);
	private final TextField timeItem = new TextField("LST", "", 8, TextField.UNEDITABLE);
	private final TextField daysItem = new TextField("Days since J2000.0", "", 16, TextField.UNEDITABLE);
	private final TextField positionItem = new TextField(bodyNames[0], "", 22, TextField.UNEDITABLE);
	/**
	 * bodyNames must be declared above this line, because field initializers run in order and
	 * ChoiceGroup throws on a null array.
	 */
	private final ChoiceGroup bodyChoice = new ChoiceGroup("Body", Choice.EXCLUSIVE, bodyNames, null);
	/**
	 * The item order fixes each index: latitude 0, longitude 1, time 2, days 3, position 4, body
	 * 5.
	 */
	private final Form form = new Form("Local Sidereal Time",
			new Item[] {latitudeField, longitudeField, timeItem, daysItem, positionItem, bodyChoice});
	private final Command exitCommand = new Command("Exit", Command.EXIT, 1);
	private final Command clockCommand = new Command("Clock", Command.SCREEN, 1);
	private final Command backCommand = new Command("Back", Command.BACK, 1);
	private Timer timer;

	public LST()
	{
		form.addCommand(exitCommand);
		form.addCommand(clockCommand);
		form.setCommandListener(this);
		form.setItemStateListener(this);
		canvas.addCommand(backCommand);
		canvas.setCommandListener(this);
	}

	protected void startApp()
	{
		show(true);
		// startApp can run again after a pause, and the null check keeps it to a single timer.
		if (timer == null)
		{
			timer = new Timer();
			timer.schedule(new SolarPositionTask(this), 0, 1000);
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		// timer is still null if the app never started.
		if (timer != null) timer.cancel();
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == exitCommand)
		{
			destroyApp(true);
			notifyDestroyed();
		}
		else show(c == backCommand);
	}

	public void itemStateChanged(Item item)
	{
		try
		{
			// Only the two place fields are parsed, so any other item, the body choice included,
			// passes through with no change here.
			if (item == latitudeField) latitude = Double.parseDouble(latitudeField.getString());
			else if (item == longitudeField) longitude = Double.parseDouble(longitudeField.getString());
		}
		catch (NumberFormatException e)
		{
			// An entry that is no number leaves the value as it was.
		}
	}

	private void show(boolean formWanted)
	{
		canvasShown = !formWanted;
		// The cast gives both branches the common type Displayable.
		Display.getDisplay(this).setCurrent(formWanted ? (Displayable) form : canvas);
	}

	// Days since J2000.0, 2000-01-01 12:00 UTC
	void updateDays()
	{
		// Epoch milliseconds at J2000.0 are divided by the milliseconds in a day; for example, 36
		// hours after the epoch gives 1.5.
		days = (System.currentTimeMillis() - 946728000000L) / 86400000.0;
	}

	static boolean isFormShown(LST clock)
	{
		return !clock.canvasShown;
	}

	static TextField getTimeItem(LST clock)
	{
		return clock.timeItem;
	}

	static TextField getDaysItem(LST clock)
	{
		return clock.daysItem;
	}

	static TextField getPositionItem(LST clock)
	{
		return clock.positionItem;
	}

	static ChoiceGroup getBodyChoice(LST clock)
	{
		return clock.bodyChoice;
	}
}
