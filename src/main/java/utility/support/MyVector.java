/*
 * Adds no members to Vector, so it behaves as a raw Vector.
 */
package utility.support;

import java.util.Vector;

public class MyVector extends Vector
{
}
