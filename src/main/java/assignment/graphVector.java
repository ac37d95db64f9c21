package assignment;

/**
 * A two dimensional vector, used by the layout for positions, velocities and forces.
 */
public class graphVector
{
	/**
	 * The x component
	 */
	public double x;
	
	/**
	 * The y component
	 */
	public double y;
	
	/**
	 * Constructor for the graphVector class
	 * @param x the x component
	 * @param y the y component
	 */
	public graphVector(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Adds a vector to this one
	 * @param v the vector to add
	 */
	public void add(graphVector v)
	{
		x += v.x;
		y += v.y;
	}
	
	/**
	 * Adds two vectors
	 * @param a the first vector
	 * @param b the second vector
	 * @return a new vector holding the sum
	 */
	public static graphVector add(graphVector a, graphVector b)
	{
		return new graphVector(a.x + b.x, a.y + b.y);
	}
	
	/**
	 * Scales this vector
	 * @param s the scale factor
	 */
	public void scalarMultiply(double s)
	{
		x *= s;
		y *= s;
	}
	
	/**
	 * Scales a vector
	 * @param v the vector to scale
	 * @param s the scale factor
	 * @return a new vector holding the scaled vector
	 */
	public static graphVector scalarMultiply(graphVector v, double s)
	{
		return new graphVector(v.x * s, v.y * s);
	}
	
	/**
	 * Gets the length of this vector
	 * @return the length
	 */
	public double length()
	{
		return Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Gets the unit vector pointing the same way as this one
	 * @return a new vector of length 1
	 */
	public graphVector getUnit()
	{
		return scalarMultiply(this, 1 / length());
	}
	
	@Override
	public String toString()
	{
		return "(" + x + "," + y + ")";
	}
}
