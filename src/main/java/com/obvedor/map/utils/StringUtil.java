/*
 * Static text helpers with no shared state: tokenizing, capitalizing, key lookup in pipe-separated
 * text, big-endian int reading, the current year, number and distance formatting, and phone number
 * normalization. The two wrapString overloads break text into lines. One measures words in pixels
 * with an Android Paint and returns a Vector of lines; the other counts characters and returns one
 * newline-joined string. split feeds toWordInitialCaps and the Paint-based wrapString, while the
 * character-based wrapString uses String.split, so runs of spaces give it empty words.
 */
package com.obvedor.map.utils;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class StringUtil {

	/**
	 * Each character of delimeter is a separator on its own, and runs of separators collapse, so
	 * no empty tokens come back. An empty or all-separator input gives an empty array. Example:
	 * split("a,,b;c", ",;") gives {"a", "b", "c"}.
	 */
	public static String[] split(String string, String delimeter) {
		StringTokenizer st = new StringTokenizer(string, delimeter);
		Vector<String> v = new Vector<String>(0, 1);

		while (st.hasMoreTokens()) {
			v.add(st.nextToken());
		}

		String[] returnStrings = new String[v.size()];

		v.copyInto(returnStrings);

		st = null;

		v = null;

		return returnStrings;
	}

	/**
	 * Uppercases the first character of each space-separated word and lowercases the rest, e.g.
	 * "lONDON" gives "London". Input with spaces goes through split, so extra spaces between words
	 * are dropped.
	 */
	public static String toWordInitialCaps(String input) {
		input = input.trim();
		if (input == null || input.equals("")) {
			return input;
		}
		StringBuffer output = new StringBuffer();

		output.delete(0, output.length());

		if (input.indexOf(" ") != -1) {
			String[] inputArray = split(input, " ");
			for (int i = 0; i < inputArray.length; i++) {
				output.append(Character.toUpperCase(inputArray[i].charAt(0)));
				if (inputArray[i].length() > 1) {
					output.append(inputArray[i].substring(1).toLowerCase());
				}
				output.append(" ");
			}

		} else {
			output.append(Character.toUpperCase(input.charAt(0)));
			if (input.length() > 1) {
				output.append(input.substring(1).toLowerCase());
			}

		}

		return output.toString();
	}

	/**
	 * Finds the first occurrence of key anywhere in inputString, skips the key plus one separator
	 * character, and returns the text up to the next '|' or the end. Example: getValue("a=1|b=2",
	 * "a") gives "1", key "b" gives "2", and a missing key gives "". A key that also occurs inside
	 * an earlier name or value matches there first.
	 */
	public static String getValue(String inputString, String key) {
		String returnString = "";
		int index = inputString.indexOf(key);
		if (index != -1) {
			returnString = inputString.substring(index + key.length() + 1);
			index = returnString.indexOf("|");
			if (index != -1) {
				returnString = returnString.substring(0, index);
			}
		}
		return returnString;
	}

	public static int integerFromByteArray(byte[] byteArray, int index) {
		// Reads four bytes from index as a big-endian int. The first byte needs no mask because
		// shifting it by 24 drops its sign-extended bits. Example: {0, 0, 1, 2} gives 258. index +
		// 3 must lie within the array.
		return ((byteArray[index] << 24) + ((byteArray[index + 1] & 0xff) << 16) + ((byteArray[index + 2] & 0xff) << 8) + (byteArray[index + 3] & 0xff));
	}

	public static int getCurrentYear() {

		String currentdate = new Date().toString();
		// Date.toString uses the fixed layout "EEE MMM dd HH:mm:ss zzz yyyy", so the year is the
		// text after the last space.
		return Integer.parseInt(currentdate.substring(currentdate.lastIndexOf(' ')).trim());
	}

    /**
     * Greedy word wrap in pixels. x holds the measured width of the open line; a word joins the
     * line if it fits, otherwise the line is emitted and the word starts a new one. A null string
     * or paint gives an empty Vector, and an empty or all-space string gives one empty line.
     */
    public static Vector<String> wrapString(String string, int width, Paint paint) {

        Vector<String> retVec = new Vector<String>(1);

        if (string == null || paint == null) {
            return retVec;
        }
        if (string.equals("")) {
            retVec.addElement("");
            return retVec;
        }

        String retString[] = split(string, " ");
        int j = 0;
        // Compacts the kept tokens to the front and gives each a trailing space, so the widths
        // below include that space; j counts the kept words.
        for (int i = 0; i < retString.length; i++) {
            if (!retString[i].equals("")) {
                retString[j++] = retString[i] + " ";
            }
        }

        int len = j;
        // measureText returns a float pixel width, which is truncated to int here and at each
        // later measurement.
        int spaceWidth = (int) paint.measureText(" ");

        if (len > 0) {

            int x = 0;
            String thisLineString = "";

            for (int i = 0; i < len; i++) {

                int thisWidth = (int) paint.measureText(retString[i]);
                int thisWidthWSpace = thisWidth + spaceWidth;

                if (x == 0) {

                    if (thisWidth <= width) {

                        thisLineString = retString[i];
                        x += thisWidth;

                    } else if (thisWidth > width) {

                        // A word too wide for any line is cut into chunks. Each chunk ends at the
                        // first character whose prefix measures at least width, and holds at least
                        // one character. A fragment that reaches the word end stays open so the
                        // next word can join it.
                        for (int si = 0, ci = 0; si < retString[i].length(); si = ci) {

                            String curtStr = "";

                            for (ci = si; ci < retString[i].length(); ci++) {
                                curtStr += retString[i].charAt(ci);
                                int twidth = (int) paint.measureText(curtStr);
                                if (twidth >= width && ci > si) {
                                    break;
                                }
                            }

                            thisLineString += retString[i].substring(si, ci);

                            if (ci == retString[i].length()) {

                                x = (int) paint.measureText(thisLineString);

                            } else {

                                retVec.addElement(thisLineString);
                                thisLineString = "";
                                x = 0;
                            }

                        }
                    }

                } else if (x > 0) {

                    // thisWidthWSpace adds the gap inserted before the word. Example: with width
                    // 100, x 60, space 5 and a word of 30, the sum is 95, so the word fits; a word
                    // of 40 gives 105, so the line is emitted.
                    if (x + thisWidthWSpace <= width) {

                        thisLineString += " " + retString[i];
                        x += thisWidthWSpace;

                    } else if (x + thisWidthWSpace > width) {

                        retVec.addElement(thisLineString);

                        thisLineString = "";
                        x = 0;

                        // The word that opens the new line goes through the same chunking as in
                        // the x == 0 case, so a word that fits comes out as one open fragment and
                        // x becomes its width.
                        for (int si = 0, ci = 0; si < retString[i].length(); si = ci) {

                            String curtStr = "";

                            for (ci = si; ci < retString[i].length(); ci++) {
                                curtStr += retString[i].charAt(ci);
                                int twidth = (int) paint.measureText(curtStr);
                                if (twidth >= width && ci > si) {
                                    break;
                                }
                            }

                            thisLineString += retString[i].substring(si, ci);

                            if (ci == retString[i].length()) {

                                x = (int) paint.measureText(thisLineString);

                            } else {

                                retVec.addElement(thisLineString);
                                thisLineString = "";
                                x = 0;
                            }

                        }

                    }

                }

            }

            // The loop emits a line only when a word overflows, so the last open line is added
            // here.
            if (!thisLineString.equals("")) {
                retVec.addElement(thisLineString);
            }

        } else {
            retVec.addElement("");
        }

        return retVec;

    }

	/**
	 * Counts characters, with each word plus one space, and returns the lines joined by "\n". null
	 * gives null and blank text gives "".
	 */
	public static String wrapString(String string, int width) {
		ArrayList<String> retVec = new ArrayList<String>(1);

		if (string == null) {
			return null;
		}
		if (string.trim().equals("")) {
			return "";
		}
		int spaceWidth = 1;
		int currentWidth = 0;
		String strArr[] = string.split(" ");
		String tempStr = "";
		for (int i = 0; i < strArr.length; i++) {
			currentWidth += strArr[i].length() + spaceWidth;
			if (currentWidth <= width) {
				tempStr += strArr[i] + " ";

				// Looks one word ahead and closes the current line now if the next word would push
				// it past width. Example: "aa bb cc" at width 6 gives "aa bb " then "cc ", joined
				// with a newline.
				if (i < strArr.length - 1) {
					if (currentWidth + strArr[i + 1].length() + spaceWidth > width) {
						retVec.add(tempStr);
						currentWidth = 0;
						tempStr = "";
					}
				}
				else
				{
					retVec.add(tempStr);
					currentWidth = 0;
					tempStr = "";
				}
			} else {
				retVec.add(tempStr);
				currentWidth = 0;
				tempStr = "";
				continue;
			}
		}
		
		String str= "";
		for(int i = 0 ;i<retVec.size()-1;i++)
		{
			str += retVec.get(i)+"\n";
		}
		// The last line is appended without a trailing newline.
		str+= retVec.get(retVec.size()-1);

		return str;
	}

	/**
	 * With roundto 0, Math.round rounds half up to an integer, so 2.5f gives "3". Otherwise
	 * "%.<roundto>f" rounds half up to that many decimals using the default locale, which also
	 * sets the decimal separator; for example, 2.567f with 2 gives "2.57".
	 */
	public static String roundDownNumber(float f, int roundto) {
		if (roundto == 0) {
			return "" + java.lang.Math.round(f);
		}

		String format = "%." + roundto + "f";

		return String.format(format, f);
	}

    /**
     * Follows the float overload's rules; here Math.round returns a long.
     */
    public static String roundDownNumber(double f, int roundto) {
        if (roundto == 0) {
            return "" + java.lang.Math.round(f);
        }

        String format = "%." + roundto + "f";

        return String.format(format, f);
    }

	/**
	 * Normalizes to "27" followed by nine digits, or returns "". It drops a leading '+', turns a
	 * leading "0" into "270", strips a leading "270", then adds "27" if absent, passing each
	 * step's value to Logger.consolePrint. Example: "0821234567" becomes "270821234567", then
	 * "821234567", then "27821234567", which matches; "+27821234567" keeps its "27" and matches
	 * too.
	 */
	public static String formatMSISDN(String MSISDN) {

		MSISDN = MSISDN.trim();

		Logger.consolePrint("1: " + MSISDN);

		if (MSISDN.startsWith("+")) {
			MSISDN = MSISDN.replaceFirst("\\+", "");
		}

		Logger.consolePrint("2: " + MSISDN);

		if (MSISDN.startsWith("0")) {
			MSISDN = MSISDN.replaceFirst("0", "270");
		}

		Logger.consolePrint("3: " + MSISDN);

		if (MSISDN.startsWith("270")) {
			MSISDN = MSISDN.replaceFirst("270", "");
		}

		Logger.consolePrint("4: " + MSISDN);

		if (!MSISDN.startsWith("27")) {
			MSISDN = "27" + MSISDN;
		}

		Logger.consolePrint("5: " + MSISDN);

		if (MSISDN.matches("^27\\d{9}$")) {
			return MSISDN;
		}

		return "";

	}

	/**
	 * Returns {number, unit} for a distance in metres, and the unit text carries two leading
	 * spaces. From 1,000,000, whole thousands of km are followed by a space and the next three
	 * digits zero-padded, so 1234567 gives "1 234". From 10,000 it shows one decimal ("12.3" for
	 * 12345), from 1,000 two ("1.23" for 1234), and below that whole metres ("512" for 512.4).
	 */
	public static String []getDistanceWithUnitArr(double distance)
	{
		String []arrVal = new String[2];
		
		if(distance>=1000000.0)
		{
			int gKm = (int)(distance/1000000.0);
			
			int remainderDist = (int)(distance%1000000.0);

			remainderDist = (int)(remainderDist/1000.0f);
			
			arrVal[0] = gKm+" "+String.format("%03d", remainderDist);
			arrVal[1] = "  km";
		}
		else if(distance>=10000.0)
		{
			arrVal[0] = ""+String.format("%.1f",(distance/1000.0));
			arrVal[1] = "  km";
		}
		else if(distance>=1000.0)
		{
			arrVal[0] = ""+String.format("%.2f",(distance/1000.0));
			arrVal[1] = "  km";
		}
		else
		{
			arrVal[0] = ""+Math.round(distance);
			arrVal[1] = "  m";
		}
		
		return arrVal;
	}
	
}
