/*
 * Holds the navigation map's color theme and chooses the car marker image, as one shared object
 * reached through getInstance. Every color exists as a day field and a night field. Each getter
 * picks between the two by the static activeMode, while each setter writes only one side. The
 * road-type lookups send a road category to the matching getter, so they follow the active mode
 * too. Mode, 2D/3D dimension and the backlight flag are static and shared by all callers, and
 * getCarImage combines mode, dimension and the NavigationView density flags to decode one of the
 * Base64 images embedded in Base64Images.
 */
package com.obvedor.navigator.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.obvedor.navigator.navigation.data.Roads;
import com.obvedor.navigator.navigation.images.Base64Images;

/**
 * Colors live in instance fields and the mode, dimension and backlight state live in static
 * fields. The implicit public constructor allows further instances, but the road label lookups
 * always read the getInstance object.
 */
public class ThemeManager {

	/**
	 * These are the values compared against activeMode. The color getters test only for DAY_MODE,
	 * so any other value, not only NIGHT_MODE, selects the night colors.
	 */
	public static int DAY_MODE = 1;
	public static int NIGHT_MODE = 2;

	/**
	 * The dimension values use the same numbers 1 and 2 as the mode values, so the two are told
	 * apart only by which static field holds them. getCarImage is the only method here that reads
	 * the dimension.
	 */
	public static int DIMENSION_3D = 1;
	public static int DIMENSION_2D = 2;

	/**
	 * Static, so one dimension setting applies to every caller. It starts in 3D, so getCarImage
	 * picks the 3D car images until setDimensinMode is called.
	 */
	private static int dimensinMode = DIMENSION_3D;
	/**
	 * Static and starts in day mode. Every color getter reads it on each call, so a mode switch
	 * takes effect at the next getter call without touching any color field.
	 */
	private static int activeMode = DAY_MODE;

	/**
	 * Only stored and returned here; nothing in this class acts on it.
	 */
	private static boolean keepBacklightOn = true;
	
	//DAY
	private int skyColor = 0xff7ACAED;
	/**
	 * Colors are Android ARGB ints, and a leading 0xff byte makes them fully opaque.
	 */
	private int backgroundColor = 0xffEEFFCC;
	// Road colors
	private int highwayColor = 0xff7BA6F7;
	private int mainRoadColor = 0xfff7d76b;
	private int secondaryColor = 0xff2663e0;
	private int streetColor = 0xff00ffff;
	private int otherRoadColor = 0xffed9121;
	private int defaultColor = 0xffff00ff;
	
	//NIGHT
	private int skyColorNight = 0xff7ACAED;
	/**
	 * The night defaults are identical to the day defaults above, so switching to night mode
	 * changes nothing visible until the Night setters assign different values.
	 */
	private int backgroundColorNight = 0xffEEFFCC;
	// Road colors
	private int highwayColorNight = 0xff7BA6F7;
	private int mainRoadColorNight = 0xfff7d76b;
	private int secondaryColorNight = 0xff2663e0;
	private int streetColorNight = 0xff00ffff;
	private int otherRoadColorNight = 0xffed9121;
	private int defaultColorNight = 0xffff00ff;
	
	
	// Roads labels
	private int highwayLabelBackgroundColour = 0xff0000ff;
	/**
	 * Every label colour, day and night, starts as the same opaque 0xff0000ff, so labels look
	 * alike for all road types until the setters are used.
	 */
	private int highwayLabelBackgroundColourNight = 0xff0000ff;
	
	//2D Mode directional arrows
	private int visualCommadArrowColor = 0x0000ff00;
	/**
	 * The visual arrow colors have a 0x00 alpha byte, so under Android's ARGB convention they are
	 * fully transparent as given. The voice arrow colors have alpha 0x43, which is 67 of 255,
	 * about 26 percent opacity.
	 */
	private int voiceCommadArrowColor = 0x4352bcff;
	private int visualCommadArrowColorNight = 0x0000ff00;
	private int voiceCommadArrowColorNight = 0x4352bcff;

	private int highwayLabelForegroundColour = 0xff0000ff;
	private int highwayLabelBorderColour = 0xff0000ff;

	private int mainRoadLabelBackgroundColour = 0xff0000ff;
	private int mainRoadLabelForegroundColour = 0xff0000ff;
	private int mainRoadLabelBorderColour = 0xff0000ff;

	private int secondaryRoadLabelBackgroundColour = 0xff0000ff;
	private int secondaryRoadLabelForegroundColour = 0xff0000ff;
	private int secondaryRoadLabelBorderColour = 0xff0000ff;

	private int streetLabelBackgroundColour = 0xff0000ff;
	private int streetLabelForegroundColour = 0xff0000ff;
	private int streetLabelBorderColour = 0xff0000ff;

	private int otherRoadLabelBackgroundColour = 0xff0000ff;
	private int otherRoadLabelForegroundColour = 0xff0000ff;
	private int otherRoadLabelBorderColour = 0xff0000ff;

	private int defaultLabelBackgroundColour = 0xff0000ff;
	private int defaultLabelForegroundColour = 0xff0000ff;
	private int defaultLabelBorderColour = 0xff0000ff;


	// Night colors
	private int highwayLabelForegroundColourNight = 0xff0000ff;
	private int highwayLabelBorderColourNight = 0xff0000ff;

	private int mainRoadLabelBackgroundColourNight = 0xff0000ff;
	private int mainRoadLabelForegroundColourNight = 0xff0000ff;
	private int mainRoadLabelBorderColourNight = 0xff0000ff;

	private int secondaryRoadLabelBackgroundColourNight = 0xff0000ff;
	private int secondaryRoadLabelForegroundColourNight = 0xff0000ff;
	private int secondaryRoadLabelBorderColourNight = 0xff0000ff;

	private int streetLabelBackgroundColourNight = 0xff0000ff;
	private int streetLabelForegroundColourNight = 0xff0000ff;
	private int streetLabelBorderColourNight = 0xff0000ff;

	private int otherRoadLabelBackgroundColourNight = 0xff0000ff;
	private int otherRoadLabelForegroundColourNight = 0xff0000ff;
	private int otherRoadLabelBorderColourNight = 0xff0000ff;

	private int defaultLabelBackgroundColourNight = 0xff0000ff;
	private int defaultLabelForegroundColourNight = 0xff0000ff;
	private int defaultLabelBorderColourNight = 0xff0000ff;


	/**
	 * Created lazily by getInstance. The label lookup methods read their colors through this
	 * instance rather than through this.
	 */
	private static ThemeManager instance;

	/**
	 * Creates the instance on the first call, and later calls return that same object, so colors
	 * set through it are seen by all callers.
	 */
	public static ThemeManager getInstance() {
		if (instance == null)
			instance = new ThemeManager();
		return instance;
	}

	/**
	 * Returns the day value only when activeMode equals DAY_MODE; with NIGHT_MODE or any other
	 * number it returns the night value. Every color getter below makes the same choice.
	 */
	public int getSkyColor() {
		if(getActiveMode() == DAY_MODE)
			return skyColor;
		else return skyColorNight;
	}

	/**
	 * Writes only the day value, so calling it has no visible effect while night mode is active.
	 */
	public void setSkyColor(int skyColor) {
		this.skyColor = skyColor;
	}

	public int getBackgroundColor() {
		if(getActiveMode() == DAY_MODE)
			return backgroundColor;
		else return backgroundColorNight;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * The Night setters are the only way to give night mode its own colors, because the night
	 * fields start equal to the day ones.
	 */
	public void setBackgroundColorNight(int backgroundColor) {
		this.backgroundColorNight = backgroundColor;
	}

	/**
	 * For example, after setActiveMode(NIGHT_MODE) and setHighwayColorNight(0xff000000), this
	 * returns 0xff000000. After setActiveMode(DAY_MODE) it returns highwayColor again, which is
	 * 0xff7BA6F7 unless it has been changed.
	 */
	public int getHighwayColor() {
		if(getActiveMode() == DAY_MODE)
			return highwayColor;
		else return highwayColorNight;
	}

	public void setHighwayColor(int highwayColor) {
		this.highwayColor = highwayColor;
	}

	public void setHighwayColorNight(int highwayColor) {
		this.highwayColorNight = highwayColor;
	}
	public int getMainRoadColor() {
		if(getActiveMode() == DAY_MODE)
			return mainRoadColor;
		else return mainRoadColorNight;
	}

	public void setMainRoadColor(int mainRoadColor) {
		this.mainRoadColor = mainRoadColor;
	}

	public void setMainRoadColorNight(int mainRoadColor) {
		this.mainRoadColorNight = mainRoadColor;
	}
	public int getSecondaryColor() {
		if(getActiveMode() == DAY_MODE)
			return secondaryColor;
		else return secondaryColorNight;
	}

	public void setSecondaryColor(int secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public void setSecondaryColorNight(int secondaryColor) {
		this.secondaryColorNight = secondaryColor;
	}
	public int getStreetColor() {
		if(getActiveMode() == DAY_MODE)
			return streetColor;
		else return streetColorNight;
	}

	public void setStreetColor(int streetColor) {
		this.streetColor = streetColor;
	}
	public void setStreetColorNight(int streetColor) {
		this.streetColorNight = streetColor;
	}

	public int getOtherRoadColor() {
		if(getActiveMode() == DAY_MODE)
			return otherRoadColor;
		else return otherRoadColorNight;
	}

	public void setOtherRoadColor(int otherRoadColor) {
		this.otherRoadColor = otherRoadColor;
	}

	public void setOtherRoadColorNight(int otherRoadColor) {
		this.otherRoadColorNight = otherRoadColor;
	}
	public int getDefaultColor() {
		if(getActiveMode() == DAY_MODE)
			return defaultColor;
		else return defaultColorNight;
	}

	public void setDefaultColor(int defaultColor) {
		this.defaultColor = defaultColor;
	}

	public void setDefaultColorNight(int defaultColor) {
		this.defaultColorNight = defaultColor;
	}

	/**
	 * Label getters follow the same day-or-night rule. The day setters for label foreground and
	 * border come first, and their night counterparts are grouped further down.
	 */
	public int getHighwayLabelBackgroundColour() {
		if(getActiveMode() == DAY_MODE)
			return highwayLabelBackgroundColour;
		else return highwayLabelBackgroundColourNight;
	}

	public void setHighwayLabelBackgroundColour(int highwayLabelBackgroundColour) {
		this.highwayLabelBackgroundColour = highwayLabelBackgroundColour;
	}
	public void setHighwayLabelBackgroundColourNight(int highwayLabelBackgroundColour) {
		this.highwayLabelBackgroundColourNight = highwayLabelBackgroundColour;
	}

	public int getHighwayLabelForegroundColour() {
		if(getActiveMode() == DAY_MODE)
			return highwayLabelForegroundColour;
		else return highwayLabelForegroundColourNight;
	}

	public void setHighwayLabelForegroundColour(int highwayLabelForegroundColour) {
		this.highwayLabelForegroundColour = highwayLabelForegroundColour;
	}

	public int getHighwayLabelBorderColour() {
		if(getActiveMode() == DAY_MODE)
			return highwayLabelBorderColour;
		else return highwayLabelBorderColourNight;
	}

	public void setHighwayLabelBorderColour(int highwayLabelBorderColour) {
		this.highwayLabelBorderColour = highwayLabelBorderColour;
	}

	public int getMainRoadLabelBackgroundColour() {
		if(getActiveMode() == DAY_MODE)
			return mainRoadLabelBackgroundColour;
		else return mainRoadLabelBackgroundColourNight;
	}

	public void setMainRoadLabelBackgroundColour(int mainRoadLabelBackgroundColour) {
		this.mainRoadLabelBackgroundColour = mainRoadLabelBackgroundColour;
	}

	public int getMainRoadLabelForegroundColour() {
		if(getActiveMode() == DAY_MODE)
			return mainRoadLabelForegroundColour;
		else return mainRoadLabelForegroundColourNight;
	}

	public void setMainRoadLabelForegroundColour(int mainRoadLabelForegroundColour) {
		this.mainRoadLabelForegroundColour = mainRoadLabelForegroundColour;
	}

	public int getMainRoadLabelBorderColour() {
		if(getActiveMode() == DAY_MODE)
			return mainRoadLabelBorderColour;
		else return mainRoadLabelBorderColourNight;
	}

	public void setMainRoadLabelBorderColour(int mainRoadLabelBorderColour) {
		this.mainRoadLabelBorderColour = mainRoadLabelBorderColour;
	}

	public int getSecondaryRoadLabelBackgroundColour() {
		if(getActiveMode() == DAY_MODE)
			return secondaryRoadLabelBackgroundColour;
		else return secondaryRoadLabelBackgroundColourNight;
	}

	public void setSecondaryRoadLabelBackgroundColour(
			int secondaryRoadLabelBackgroundColour) {
		this.secondaryRoadLabelBackgroundColour = secondaryRoadLabelBackgroundColour;
	}

	public int getSecondaryRoadLabelForegroundColour() {
		if(getActiveMode() == DAY_MODE)
			return secondaryRoadLabelForegroundColour;
		else return secondaryRoadLabelForegroundColourNight;
	}

	public void setSecondaryRoadLabelForegroundColour(
			int secondaryRoadLabelForegroundColour) {
		this.secondaryRoadLabelForegroundColour = secondaryRoadLabelForegroundColour;
	}

	public int getSecondaryRoadLabelBorderColour() {
		if(getActiveMode() == DAY_MODE)
			return secondaryRoadLabelBorderColour;
		else return secondaryRoadLabelBorderColourNight;
	}

	public void setSecondaryRoadLabelBorderColour(
			int secondaryRoadLabelBorderColour) {
		this.secondaryRoadLabelBorderColour = secondaryRoadLabelBorderColour;
	}

	public int getStreetLabelBackgroundColour() {
		if(getActiveMode() == DAY_MODE)
			return streetLabelBackgroundColour;
		else return streetLabelBackgroundColourNight;
	}

	public void setStreetLabelBackgroundColour(int streetLabelBackgroundColour) {
		this.streetLabelBackgroundColour = streetLabelBackgroundColour;
	}

	public int getStreetLabelForegroundColour() {
		if(getActiveMode() == DAY_MODE)
			return streetLabelForegroundColour;
		else return streetLabelForegroundColourNight;
	}

	public void setStreetLabelForegroundColour(int streetLabelForegroundColour) {
		this.streetLabelForegroundColour = streetLabelForegroundColour;
	}

	public int getStreetLabelBorderColour() {
		if(getActiveMode() == DAY_MODE)
			return streetLabelBorderColour;
		else return streetLabelBorderColourNight;
	}

	public void setStreetLabelBorderColour(int streetLabelBorderColour) {
		this.streetLabelBorderColour = streetLabelBorderColour;
	}

	public int getOtherRoadLabelBackgroundColour() {
		if(getActiveMode() == DAY_MODE)
			return otherRoadLabelBackgroundColour;
		else return otherRoadLabelBackgroundColourNight;
	}

	public void setOtherRoadLabelBackgroundColour(
			int otherRoadLabelBackgroundColour) {
		this.otherRoadLabelBackgroundColour = otherRoadLabelBackgroundColour;
	}

	public int getOtherRoadLabelForegroundColour() {
		if(getActiveMode() == DAY_MODE)
			return otherRoadLabelForegroundColour;
		else return otherRoadLabelForegroundColourNight;
	}

	public void setOtherRoadLabelForegroundColour(
			int otherRoadLabelForegroundColour) {
		this.otherRoadLabelForegroundColour = otherRoadLabelForegroundColour;
	}

	public int getOtherRoadLabelBorderColour() {
		if(getActiveMode() == DAY_MODE)
			return otherRoadLabelBorderColour;
		else return otherRoadLabelBorderColourNight;
	}

	public void setOtherRoadLabelBorderColour(int otherRoadLabelBorderColour) {
		this.otherRoadLabelBorderColour = otherRoadLabelBorderColour;
	}

	public int getDefaultLabelBackgroundColour() {
		if(getActiveMode() == DAY_MODE)
			return defaultLabelBackgroundColour;
		else return defaultLabelBackgroundColourNight;
	}

	public void setDefaultLabelBackgroundColour(int defaultLabelBackgroundColour) {
		this.defaultLabelBackgroundColour = defaultLabelBackgroundColour;
	}

	public int getDefaultLabelForegroundColour() {
		if(getActiveMode() == DAY_MODE)
			return defaultLabelForegroundColour;
		else return defaultLabelForegroundColourNight;
	}

	public void setDefaultLabelForegroundColour(int defaultLabelForegroundColour) {
		this.defaultLabelForegroundColour = defaultLabelForegroundColour;
	}

	public int getDefaultLabelBorderColour() {
		if(getActiveMode() == DAY_MODE)
			return defaultLabelBorderColour;
		else return defaultLabelBorderColourNight;
	}

	public void setDefaultLabelBorderColour(int defaultLabelBorderColour) {
		this.defaultLabelBorderColour = defaultLabelBorderColour;
	}

	/**
	 * Night label setters: each one only writes its field, and the value shows through the
	 * matching getter once activeMode is no longer DAY_MODE.
	 */
	public void setHighwayLabelForegroundColourNight(int highwayLabelForegroundColourNight) {
		this.highwayLabelForegroundColourNight = highwayLabelForegroundColourNight;
	}

	public void setHighwayLabelBorderColourNight(int highwayLabelBorderColourNight) {
		this.highwayLabelBorderColourNight = highwayLabelBorderColourNight;
	}

	public void setMainRoadLabelBackgroundColourNight(int mainRoadLabelBackgroundColourNight) {
		this.mainRoadLabelBackgroundColourNight = mainRoadLabelBackgroundColourNight;
	}

	public void setMainRoadLabelForegroundColourNight(int mainRoadLabelForegroundColourNight) {
		this.mainRoadLabelForegroundColourNight = mainRoadLabelForegroundColourNight;
	}

	public void setMainRoadLabelBorderColourNight(int mainRoadLabelBorderColourNight) {
		this.mainRoadLabelBorderColourNight = mainRoadLabelBorderColourNight;
	}

	public void setSecondaryRoadLabelBackgroundColourNight(
			int secondaryRoadLabelBackgroundColourNight) {
		this.secondaryRoadLabelBackgroundColourNight = secondaryRoadLabelBackgroundColourNight;
	}

	public void setSecondaryRoadLabelForegroundColourNight(
			int secondaryRoadLabelForegroundColourNight) {
		this.secondaryRoadLabelForegroundColourNight = secondaryRoadLabelForegroundColourNight;
	}

	public void setSecondaryRoadLabelBorderColourNight(
			int secondaryRoadLabelBorderColourNight) {
		this.secondaryRoadLabelBorderColourNight = secondaryRoadLabelBorderColourNight;
	}

	public void setStreetLabelBackgroundColourNight(int streetLabelBackgroundColourNight) {
		this.streetLabelBackgroundColourNight = streetLabelBackgroundColourNight;
	}

	public void setStreetLabelForegroundColourNight(int streetLabelForegroundColourNight) {
		this.streetLabelForegroundColourNight = streetLabelForegroundColourNight;
	}

	public void setStreetLabelBorderColourNight(int streetLabelBorderColourNight) {
		this.streetLabelBorderColourNight = streetLabelBorderColourNight;
	}

	public void setOtherRoadLabelBackgroundColourNight(
			int otherRoadLabelBackgroundColourNight) {
		this.otherRoadLabelBackgroundColourNight = otherRoadLabelBackgroundColourNight;
	}

	public void setOtherRoadLabelForegroundColourNight(
			int otherRoadLabelForegroundColourNight) {
		this.otherRoadLabelForegroundColourNight = otherRoadLabelForegroundColourNight;
	}

	public void setOtherRoadLabelBorderColourNight(int otherRoadLabelBorderColourNight) {
		this.otherRoadLabelBorderColourNight = otherRoadLabelBorderColourNight;
	}

	public void setDefaultLabelBackgroundColourNight(int defaultLabelBackgroundColourNight) {
		this.defaultLabelBackgroundColourNight = defaultLabelBackgroundColourNight;
	}

	public void setDefaultLabelForegroundColourNight(int defaultLabelForegroundColourNight) {
		this.defaultLabelForegroundColourNight = defaultLabelForegroundColourNight;
	}

	public void setDefaultLabelBorderColourNight(int defaultLabelBorderColourNight) {
		this.defaultLabelBorderColourNight = defaultLabelBorderColourNight;
	}
	
	/**
	 * Static, so it can be read without an instance. Every color getter and getCarImage depend on
	 * it.
	 */
	public static int getActiveMode() {
		return activeMode;
	}

	/**
	 * Stores any int without checking it. A value other than DAY_MODE or NIGHT_MODE makes the
	 * color getters return night colors, and makes getCarImage return null outside walking mode.
	 */
	public static void setActiveMode(int activeMode) {
		ThemeManager.activeMode = activeMode;
	}
	
	public static int getDimensinMode() {
		return dimensinMode;
	}

	/**
	 * Stores any int; only DIMENSION_3D and DIMENSION_2D match a branch in getCarImage.
	 */
	public static void setDimensinMode(int dimensinMode) {
		ThemeManager.dimensinMode = dimensinMode;
	}

	public static boolean isKeepBacklightOn() {
		return keepBacklightOn;
	}

	public static void setKeepBacklightOn(boolean keepBacklightOn) {
		ThemeManager.keepBacklightOn = keepBacklightOn;
	}

	/**
	 * Returns the day or night arrow color using the same activeMode test as the other getters.
	 */
	public int getVisualCommadArrowColor() {
		if(getActiveMode() == DAY_MODE)
			return visualCommadArrowColor;
		else return visualCommadArrowColorNight;
	}

	public void setVisualCommadArrowColor(int visualCommadArrowColor) {
		this.visualCommadArrowColor = visualCommadArrowColor;
	}
	
	public void setVisualCommadArrowColorNight(int visualCommadArrowColor) {
		this.visualCommadArrowColorNight = visualCommadArrowColor;
	}

	public int getVoiceCommadArrowColor() {
		if(getActiveMode() == DAY_MODE)
			return voiceCommadArrowColor;
		else return voiceCommadArrowColorNight;
	}

	public void setVoiceCommadArrowColor(int voiceCommadArrowColor) {
		this.voiceCommadArrowColor = voiceCommadArrowColor;
	}
	
	public void setVoiceCommadArrowColorNight(int voiceCommadArrowColor) {
		this.voiceCommadArrowColorNight = voiceCommadArrowColor;
	}
	
	/**
	 * Checks the road's type against each road-type constant in this order: highway, main road,
	 * other, secondary, street. It returns the first match's label background through the
	 * singleton, so the active mode applies. A road of none of these types gets -1, which as an
	 * ARGB int is 0xffffffff, opaque white. A null road throws NullPointerException at the first
	 * getType call.
	 */
	public int getLabelBackgroundColourFromRoad(Roads road){
		if(road.getType() == Roads.ROAD_TYPE_HIGHWAY){
			return getInstance().getHighwayLabelBackgroundColour();
		}else
		if(road.getType() == Roads.ROAD_TYPE_MAIN_ROAD){
			return getInstance().getMainRoadLabelBackgroundColour();
		}else
		if(road.getType() == Roads.ROAD_TYPE_OTHER){
			return getInstance().getOtherRoadLabelBackgroundColour();
		}else
		if(road.getType() == Roads.ROAD_TYPE_SECONDARY){
			return getInstance().getSecondaryRoadLabelBackgroundColour();
		}else
		if(road.getType() == Roads.ROAD_TYPE_STREET){
			return getInstance().getStreetLabelBackgroundColour();
		}
		return -1;
	}
	/**
	 * Uses the same match order and -1 fallback as the background lookup, for the label text
	 * color.
	 */
	public int getLabelForegroundColourFromRoad(Roads road){
		if(road.getType() == Roads.ROAD_TYPE_HIGHWAY){
			return getInstance().getHighwayLabelForegroundColour();
		}else
		if(road.getType() == Roads.ROAD_TYPE_MAIN_ROAD){
			return getInstance().getMainRoadLabelForegroundColour();
		}else
		if(road.getType() == Roads.ROAD_TYPE_OTHER){
			return getInstance().getOtherRoadLabelForegroundColour();
		}else
		if(road.getType() == Roads.ROAD_TYPE_SECONDARY){
			return getInstance().getSecondaryRoadLabelForegroundColour();
		}else
		if(road.getType() == Roads.ROAD_TYPE_STREET){
			return getInstance().getStreetLabelForegroundColour();
		}
		return -1;
	}
	/**
	 * Uses the same match order and -1 fallback, for the label border color. Code that draws with
	 * the result gets opaque white for an unmatched type.
	 */
	public int getLabelBorderColourFromRoad(Roads road){
		if(road.getType() == Roads.ROAD_TYPE_HIGHWAY){
			return getInstance().getHighwayLabelBorderColour();
		}else
		if(road.getType() == Roads.ROAD_TYPE_MAIN_ROAD){
			return getInstance().getMainRoadLabelBorderColour();
		}else
		if(road.getType() == Roads.ROAD_TYPE_OTHER){
			return getInstance().getOtherRoadLabelBorderColour();
		}else
		if(road.getType() == Roads.ROAD_TYPE_SECONDARY){
			return getInstance().getSecondaryRoadLabelBorderColour();
		}else
		if(road.getType() == Roads.ROAD_TYPE_STREET){
			return getInstance().getStreetLabelBorderColour();
		}
		return -1;
	}

	/**
	 * Matches the category ignoring case, testing highway, main road, secondary, street, then
	 * other. Any other category falls through to getDefaultColor rather than -1. Unlike the label
	 * lookups, it takes a plain string and calls this instance's own getters. A null category
	 * throws NullPointerException at the first equalsIgnoreCase.
	 */
	public int getRoadSegmentColor(String segmentCategory) {
		if (segmentCategory
				.equalsIgnoreCase(Roads.ROAD_TYPE_HIGHWAY)) {
			return getHighwayColor();
		} else if (segmentCategory
				.equalsIgnoreCase(Roads.ROAD_TYPE_MAIN_ROAD)) {
			return getMainRoadColor();
		} else if (segmentCategory
				.equalsIgnoreCase(Roads.ROAD_TYPE_SECONDARY)) {
			return getSecondaryColor();
		} else if (segmentCategory
				.equalsIgnoreCase(Roads.ROAD_TYPE_STREET)) {
			return getStreetColor();
		} else if (segmentCategory
				.equalsIgnoreCase(Roads.ROAD_TYPE_OTHER)) {
			return getOtherRoadColor();
		}else{
			return getDefaultColor();
		}
	}
	
	/**
	 * Builds the position marker by decoding a Base64 image string. The static mode and dimension
	 * pick one of four image sets, and the NavigationView density flags pick the size: low, then
	 * medium, otherwise the high-density variant. Every non-null path decodes afresh and returns a
	 * new Bitmap.
	 */
	public static Bitmap getCarImage(Context context, boolean walkingMode){
		byte[] decodedString = null;
		// Checked first, so walking mode gets the same image in day, night, 2D and 3D.
		if(walkingMode){
			decodedString = Base64.decode(Base64Images.WALKING_AVATER, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
		// Reads the static fields directly, and the four branches cover only the two mode values
		// times the two dimension values. For example, NIGHT_MODE with DIMENSION_2D and neither
		// density flag set decodes CAR_2D_NIGHT_HDPI.
		if(activeMode == DAY_MODE && dimensinMode == DIMENSION_3D){//Day 3D
			// DENSITY_LOW is tested before DENSITY_MEDIUM, so if both were true the low-density
			// image would be used.
			if(NavigationView.DENSITY_LOW)
				decodedString = Base64.decode(Base64Images.CAR_LDPI, Base64.DEFAULT);
			else if(NavigationView.DENSITY_MEDIUM)
				decodedString = Base64.decode(Base64Images.CAR_MDPI, Base64.DEFAULT);
			else decodedString = Base64.decode(Base64Images.CAR_HDPI, Base64.DEFAULT);
			// BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image,
			// so this path can also hand a caller null.
			return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}else if(activeMode == DAY_MODE && dimensinMode == DIMENSION_2D){//Day 2D
			if(NavigationView.DENSITY_LOW)
				decodedString = Base64.decode(Base64Images.CAR_2D_LDPI, Base64.DEFAULT);
			else if(NavigationView.DENSITY_MEDIUM)
				decodedString = Base64.decode(Base64Images.CAR_2D_MDPI, Base64.DEFAULT);
			else decodedString = Base64.decode(Base64Images.CAR_2D_HDPI, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}else if(activeMode == NIGHT_MODE && dimensinMode == DIMENSION_3D){//Night 3D
			if(NavigationView.DENSITY_LOW)
				decodedString = Base64.decode(Base64Images.CAR_NIGHT_LDPI, Base64.DEFAULT);
			else if(NavigationView.DENSITY_MEDIUM)
				decodedString = Base64.decode(Base64Images.CAR_NIGHT_MDPI, Base64.DEFAULT);
			else decodedString = Base64.decode(Base64Images.CAR_NIGHT_HDPI, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}else if(activeMode == NIGHT_MODE && dimensinMode == DIMENSION_2D){//Night 2D
			if(NavigationView.DENSITY_LOW)
				decodedString = Base64.decode(Base64Images.CAR_2D_NIGHT_LDPI, Base64.DEFAULT);
			else if(NavigationView.DENSITY_MEDIUM)
				decodedString = Base64.decode(Base64Images.CAR_2D_NIGHT_MDPI, Base64.DEFAULT);
			else decodedString = Base64.decode(Base64Images.CAR_2D_NIGHT_HDPI, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
		// Reached only when activeMode or dimensinMode holds a value outside the two defined for
		// it, for example an activeMode of 3.
		return null;
	}

}
