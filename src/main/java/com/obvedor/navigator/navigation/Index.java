/*
 * Public class with no fields, methods or constructors of its own.
 */
package com.obvedor.navigator.navigation;

public class Index {
}
