/*
 * Checks InverseTrig against java.lang.Math: asin and acos within 1e-9 from -1 to 1 in steps of
 * 0.001, atan from -50 to 50 in steps of 0.01, and NaN from asin and acos just outside -1 to 1.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class InverseTrigTest
{
	@Test
	public void matchesJavaLangMathOverTheRange()
	{
		for (double x = -1; x <= 1; x += 0.001)
		{
			assertEquals(Math.asin(x), InverseTrig.asin(x), 1e-9);
			assertEquals(Math.acos(x), InverseTrig.acos(x), 1e-9);
		}
		for (double x = -50; x <= 50; x += 0.01)
		{
			assertEquals(Math.atan(x), InverseTrig.atan(x), 1e-9);
		}
	}

	@Test
	public void givesNaNOutsideMinusOneToOne()
	{
		assertTrue(Double.isNaN(InverseTrig.asin(1.0001)));
		assertTrue(Double.isNaN(InverseTrig.asin(-1.0001)));
		assertTrue(Double.isNaN(InverseTrig.acos(1.0001)));
		assertTrue(Double.isNaN(InverseTrig.acos(-1.0001)));
	}
}
