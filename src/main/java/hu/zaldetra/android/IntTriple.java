/*
 * Holds three integer coordinates in package-private fields and has no behavior.
 */
package hu.zaldetra.android;

class IntTriple{
	int xCoord,yCoord,zCoord;
}
