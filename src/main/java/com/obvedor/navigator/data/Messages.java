/*
 * Holds dialog message texts as public static fields that are not final, so any code can reassign
 * them at runtime.
 */
package com.obvedor.navigator.data;

/**
 * Content all the Messages.
 */
public class Messages {
    
	public static String RECALATING_DIALOG_TITLE  = "";
	public static String RECALATING_DIALOG_MSG    = "";
	public static String RECALATING_FAILED_DIALOG_MSG    = "Recalculation Failed. Do you want to try again?";
}
