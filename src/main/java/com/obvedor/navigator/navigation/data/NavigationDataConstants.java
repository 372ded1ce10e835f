/*
 * Holds compile-time constants: integer start and end pairs, a divisor, a threshold and a
 * degree-to-kilometre factor. Classes implementing the interface can use them unqualified.
 */
package com.obvedor.navigator.navigation.data;

public interface NavigationDataConstants
{

    public static final int visCommandStart = 50;
    public static final int visCommandEnd = 68;
    public static final int visCommandMidStart = 71;
    public static final int visCommandMidEnd = 88;
    public static final int reachCommandStart = 30;
    public static final int reachCommandEnd = 32;
    public static final double divider = 100000.0;
    public static final int startCommandThreshold = 100;
    public static final double DEGREE_TO_KM = 103;
}
