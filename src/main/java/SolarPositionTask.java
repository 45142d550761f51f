/*
 * On each timer tick, recomputes local sidereal time and the horizontal position of the selected
 * body, writing results into the shared LST object. run refreshes the day count, derives the
 * sidereal angle and its text, then turns the stored right ascension and declination into azimuth
 * and altitude; form items update only while the form is shown.
 */
import java.util.TimerTask;

final class SolarPositionTask extends TimerTask 
{
	private double azimuth, altitude, hourAngle, declination, zenithCos, latitudeRad, cosAzimuth;
	private final LST clock;
	
	SolarPositionTask(LST clock)
	{
		this.clock = clock;
	}

	public final void run() 
	{	
		// Below is the hh:mm:ss update
		clock.updateDays();
		// The sidereal angle in degrees grows about 360.9856 per day plus a small quadratic term
		// in Julian centuries (days / 36525), offset by longitude.
		clock.siderealAngle = (280.46061837 + 360.98564736629 * clock.days +
					0.000388 * (clock.days / 36525.0 * (clock.days / 36525.0)) + clock.longitude) % 360;
		clock.siderealSeconds = clock.siderealAngle * 86400 / 360;
		// Truncates to whole seconds, then peels off fields by mod and divide: 45296 s gives 56 s
		// and 754 min, then 34 min and 12 h.
		clock.timeRemainder = (int) clock.siderealSeconds;
		clock.seconds = clock.timeRemainder % 60; // seconds
		clock.timeRemainder = (clock.timeRemainder - clock.seconds) / 60;
		clock.minutes = clock.timeRemainder % 60; // minutes
		clock.timeRemainder = (clock.timeRemainder - clock.minutes) / 60;
		clock.hours = clock.timeRemainder % 24; // hours
		// Zero padding makes each field two digits, so 9:5:3 prints as 09:05:03.
		if (clock.hours < 10) clock.text = "0";
		else clock.text = "";
		clock.text = new StringBuffer().append(clock.text).append(clock.hours).toString();
		if (clock.minutes < 10) clock.text = new StringBuffer().append(clock.text).append(":0").toString();
		else clock.text = new StringBuffer().append(clock.text).append(":").toString();
		clock.text = new StringBuffer().append(clock.text).append(clock.minutes).toString();
		if (clock.seconds < 10) clock.text = new StringBuffer().append(clock.text).append(":0").toString();
		else clock.text = new StringBuffer().append(clock.text).append(":").toString();
		clock.text = new StringBuffer().append(clock.text).append(clock.seconds).toString();
        clock.timeText = clock.text; // time (hh:mm:ss)

		if (LST.isFormShown(clock)) LST.getTimeItem(clock).setString(clock.timeText);
		
		// Below is the updating of the Days display
		clock.text = new StringBuffer().append((int) Math.floor(clock.days)).append(".").append(Integer.toString(100000 + (int) Math.floor((clock.days - Math.floor(clock.days)) * 100000)).substring(1)).toString();
		if (LST.isFormShown(clock)) LST.getDaysItem(clock).setString(clock.text);
		
		// Below is the updating of the Azimuth / Altitude display
		if (LST.isFormShown(clock)) clock.selectedBody = LST.getBodyChoice(clock).getSelectedIndex();
        // Converts the sidereal angle from degrees and subtracts the right ascension, which is
        // used as radians; a negative hour angle wraps by adding 2π.
        hourAngle = (clock.siderealAngle / 360) * 2 * Math.PI - clock.rightAscensions[clock.selectedBody];
		if (hourAngle < 0) hourAngle = hourAngle + 2 * Math.PI;
		latitudeRad = (clock.latitude / 360) * 2 * Math.PI;  // Observer latitude in radians
		
        declination = clock.declinations[clock.selectedBody];
		// sin(lat)sin(dec) + cos(lat)cos(dec)cos(H) is the sine of altitude.
		zenithCos = (Math.sin(latitudeRad) * Math.sin(declination)
						 + Math.cos(latitudeRad) * Math.cos(declination) * Math.cos(hourAngle));
		altitude = InverseTrig.asin(zenithCos);
        cosAzimuth = ((Math.sin(declination) - Math.sin(altitude) * Math.sin(latitudeRad))
					 / (Math.cos(altitude) * Math.cos(latitudeRad)));
		azimuth = InverseTrig.acos(cosAzimuth) * 360 / (2 * Math.PI);
		
		// acos gives only 0–180°, so a positive sin(H) mirrors the azimuth into 180–360°.
		if (Math.sin(hourAngle) > 0) azimuth = 360 - azimuth;
        altitude = (360 * altitude) / (2 * Math.PI);
		clock.positionText = new StringBuffer().append("Az:").append((int) Math.floor(azimuth)).append("°")
						.append((int) ( Math.abs(azimuth - Math.floor(azimuth)) * 60)).append("'").append("/Alt:").toString();
		// Negative altitude uses ceil and an explicit minus, so −0.5° prints as -0°30' instead of
		// losing its sign.
		if (altitude >= 0) 
		{
			clock.positionText = new StringBuffer().append(clock.positionText).append((int) Math.floor(altitude)).append("°")
							.append((int) (Math.abs(altitude - Math.floor(altitude)) * 60)).append("'").toString();
		} 
		else clock.positionText = new StringBuffer().append(clock.positionText).append("-").append((int) -Math.ceil(altitude)).append("°")
						.append((int) (Math.abs(altitude - Math.ceil(altitude)) * 60)).append("'").toString();
		if (LST.isFormShown(clock))
		{
			LST.getPositionItem(clock).setLabel(clock.bodyNames[clock.selectedBody]); // Celestial body label
			LST.getPositionItem(clock).setString(clock.positionText);	// Azimuth / Altitude
		}
		if (clock.canvasShown) clock.canvas.repaint();
	}
}
