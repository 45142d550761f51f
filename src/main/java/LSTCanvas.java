/*
 * Paints the clock view: a white screen with the time text, the chosen body's name and its
 * position text in black, one font height apart, so 16-pixel text lands at y 0, 16 and 32.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class LSTCanvas extends Canvas
{
	private final LST clock;

	LSTCanvas(LST clock)
	{
		this.clock = clock;
	}

	protected void paint(Graphics g)
	{
		int lineHeight = g.getFont().getHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.drawString(clock.timeText, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString(clock.bodyNames[clock.selectedBody], 0, lineHeight, Graphics.TOP | Graphics.LEFT);
		g.drawString(clock.positionText, 0, 2 * lineHeight, Graphics.TOP | Graphics.LEFT);
	}
}
