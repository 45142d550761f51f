/**
 * Computes arcsine, arccosine and arctangent in radians from one rational approximation of atan
 * near zero: atan reduces any argument to that range by symmetry and angle identities, asin is
 * rewritten through atan, and acos through asin.
 */
public class InverseTrig // acos, asin, atan
{
	private static double atanSmall(double z) 
	{
	    double zz = z * z;
	    double g = (((((16.15364129822302 * zz + 268.42548195503974)
	                    * zz + 1153.029351540485)
	                   * zz + 1780.406316433197)
	                  * zz + 896.7859740366387));
	    double h = (((((zz + 58.95697050844462) * zz + 536.2653740312153)
	                   * zz + 1666.7838148816338)
	                  * zz + 2079.33497444541)
	                 * zz + 896.7859740366387);
	    return g / h * z;
	}
	
	private static double atanPositive(double x) 
	{
		// Splitting at tan(π/8) and tan(3π/8) means each branch passes atanSmall an argument of
		// magnitude at most about 0.414; for x = 1 the middle branch gives π/4 + atanSmall(0) =
		// π/4.
		if (x < 0.41421356237309503)
		{
			return atanSmall(x);
		} 
		else if (x > 2.414213562373095)
		{
			return Math.PI / 2 - atanSmall( 1/x);
		}
		else return Math.PI / 4 + atanSmall((x - 1)/ (x + 1));
	}
	
	public static double atan(double x) 
	{
		if (x > 0) return atanPositive(x); 
		else return -atanPositive(-x); 
	}
	
	public static double asin(double x)
	{
		boolean isNegative = false;
		if (x < 0) 
		{
			isNegative = true;
			x = -x;
		}
		if (x > 1) return Double.NaN;
		double y, cosY;
		cosY = Math.sqrt(1.0 - (x * x));
		// Near 1, cosY approaches 0 and x/cosY grows without bound, so the complement form is used
		// instead. x = 1 gives exactly π/2.
		if (x > 0.7) y = Math.PI / 2 - atan(cosY / x); 
		else y = atan(x / cosY); 
		if (isNegative) y = -y;
		return y;
	}
	
	public static double acos(double x) 
	{
		if (x > 1 || x < -1) return Double.NaN;
		else return Math.PI / 2 - asin(x); 
	}
}
