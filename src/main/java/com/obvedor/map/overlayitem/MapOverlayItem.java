package com.obvedor.map.overlayitem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.obvedor.map.AGMapView;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.Point;
import com.obvedor.map.data.PopupItem;
import com.obvedor.map.data.PopupItemStructure;
import com.obvedor.map.utils.StringUtil;

import java.util.Vector;

/**
 * Represents a overlay item at a specific {@link GeoLocation} on an {@link AGMapView}, with customiseable click information.
 */
public class MapOverlayItem extends OverlayItem 
{
  private final int MIN_ZOOM_LEVEL = 0;
  private final int MAX_ZOOM_LEVEL = 20;
  
  /** The minimum zoom level of the {@link AGMapView} where the item becomes visible. */
  private int minimumZoomLevel;
  
  /** The maximum zoom level of the {@link AGMapView} where the item is no longer visible. */
  private int maximumZoomLevel;
  
  /** The {@link GeoLocation} of the user posted on the map.  */
  private GeoLocation userGeoLocation = new GeoLocation(0.0, 0.0);
  
  /** The image associated with the {@link GeoLocation} of the user. */ 
  private Bitmap userImage = null;
  
  private int userOffsetX = 0;
  private int userOffsetY = 0;

  private Vector<Vector<PopupDataInfo>> featureStructure = new Vector<Vector<PopupDataInfo>>();
  private Vector<Paint> vecPaint = new Vector<Paint>();
  private Vector<Boolean> vecIsDrawLine = new Vector<Boolean>();

  Vector<String> titleWrapeString = new Vector<String>();
  private boolean popupAlive = false;
  private String key = "";
  private int currentX = 0,currentY = 0;
  float rectSX, rectSY;
  private float offsetX = 5, lineSpecing = 10, x = offsetX, y = lineSpecing;

  private int rectArc = 10;

  public MapOverlayListener popupMenuListener;
  private boolean isTouched = false;
  private int textSize = 13;

  private PopupItem touchedLayerItem = null;
  private float infoBoxWidth = 0, infoBoxHeight = 0;
  private boolean infoBoxWidthSet = false;
  private GeoLocation touchedLocation;
  private int itemFillColor = 0xfff5f5f5;
  private int itemBorderColor = 0xff050505;
  private float itemBorderWidth = 2;
  private PopupItem item;
  
  /** 
   * Creates a map overlay item at the default {@link GeoLocation} (0.0, 0.0)
   * 
   * @param mapView	the {@link AGMapView} to draw the items on. 
   */
  public MapOverlayItem(AGMapView mapView)
  {	  
    this.mapView = mapView;
    maximumZoomLevel = MAX_ZOOM_LEVEL;
    minimumZoomLevel = MIN_ZOOM_LEVEL;
  }

  /** 
   * Creates a map overlay item at specific {@link GeoLocation} and shows a specific image object. 
   * 
   * @param mapview		the {@link AGMapView} to draw the items on.
   * @param userPosition 	the {@link GeoLocation} to position the item at. 
   * @param userImage 	the {@link Bitmap} image to draw at the position of the item.
   * @param offsetX	the horizontal offset of the image from the position.
   * @param offsetY	the vertical offset of the image from the position.
   */
  public MapOverlayItem(AGMapView mapview, GeoLocation userPosition, Bitmap userImage, int offsetX, int offsetY)
  {
    this(mapview);
    
    this.userImage = userImage;
    this.userGeoLocation = userPosition;    
    this.userOffsetX = offsetX;
    this.userOffsetY = offsetY;
  }

  /**
   * Set the range of zoom levels where the item will be displayed.
   * <p>
   * <b>Note:</b> The minimum can be between 0 and 19 inclusive, the maximum between 1 and 20 inclusive.
   *
   * @param minZoomLevel	the minimum zoom level. 
   * @param maxZoomLevel 	the maximum zoom level.
   */
  public void setZoomLevelRange(int minZoomLevel, int maxZoomLevel) 
  {
	// Invalid input is ignored completely, and both values stay as they were. Neither this method
	// nor the single setters check that min is no greater than max.
	if (minZoomLevel > -1 && minZoomLevel < 20 && maxZoomLevel > 0 && maxZoomLevel < 21)
	{
      this.minimumZoomLevel = minZoomLevel;
      this.maximumZoomLevel = maxZoomLevel;
	}	
  }
  
  /**
   * Sets the minimum zoom level the item will be displayed at.  
   * <p>
   * <b>Note:</b> Values must be in the range 0-19 inclusive.
   *
   * @param minZoomLevel 	the minimum zoom level.
   */
  public void setMinZoomLevel(int minZoomLevel)
  {
	if (minZoomLevel > -1 && minZoomLevel < 20) this.minimumZoomLevel = minZoomLevel;		
  }
  
  /**
   * Sets the maximum zoom level the item will be displayed at.
   * <p>
   * <b>Note:</b> Values must be in the range 1-20 inclusive.
   *
   * @param maxZoomLevel 	the maximum zoom level.
   */
  public void setMaxZoomLevel(int maxZoomLevel)
  {
	if (maxZoomLevel > 0 && maxZoomLevel < 21) this.maximumZoomLevel = maxZoomLevel;	  
  }
  
  /**
   * Sets the {@link GeoLocation} of the item on the {@link AGMapView}. 
   *
   * @param latitude  	latitude of the user's position. 
   * @param longitude 	longitude of the user's position.
   */
  public void setUserPosition(double latitude, double longitude)
  {
    // GeoLocation takes longitude first, so the arguments are swapped here on purpose to match
    // that order.
    this.userGeoLocation = new GeoLocation(longitude, latitude);
  }
  
  /**
   * Sets the {@link GeoLocation} of the item on the {@link AGMapView}. 
   *
   * @param geoLocation  	{@link GeoLocation} object providing the latitude and longitude of the user's position. 
   */
  public void setUserPosition(GeoLocation geoLocation)
  {
    this.userGeoLocation = geoLocation;
  }
  
  /** 
   * Sets the image object the item is drawn as.
   * 
   * @param image the image to draw at the {@link GeoLocation} of the item.
   */ 
  public void setUserImage(Bitmap image)
  {
	this.userImage = image;  
  }
  
  /** Sets the x and y offset from the actual position of the item on the map. 
   * 
   * @param offsetX	the offset to shift the item horizontally.
   * @param offsetY	the offset to shift the item vertically.
   */
  public void setUserOffset(int offsetX, int offsetY)
  {
    this.userOffsetX = offsetX;
    this.userOffsetY = offsetY;
  }

  /**
   * Sets the ARGB fill color of the pop up info boxes.
   *
   * @param color  	the ARGB pop up info fill color.
   * @see android.graphics.Color
   */
  public void setPopupFillColor(int color)
  {
    this.itemFillColor = color;
  }

  /**
   * Sets the ARGB border color of the pop up info boxes.
   *
   * @param color  	the ARGB pop up info border color.
   * @see android.graphics.Color
   */
  public void setPopupBorderColor(int color)
  {
    this.itemBorderColor = color;
  }

  /**
   * Sets the width of the border around the pop up info boxes.
   *
   * @param width 	the width of the border in pixels.
   */
  public void setPopupBoarderWidth(float width)
  {
    this.itemBorderWidth = width;
  }

  /**
   * Sets the text size in pixels of text in the pop up info boxes.
   *
   * @param size  	the text size in pixels.
   */
  public void setTextSize(int size)
  {
    this.textSize = size;
  }
  
  /**
   * Sets the width of the pop up info boxes in pixels.
   *
   * @param width  	the width of the pop up info boxes in pixels.
   */
  public void setInfoBoxWidth(float width)
  {
    infoBoxWidth = width;
    infoBoxWidthSet = true;
  }
  
  /**
   * Set the listener to receive map overlay click events.
   * <p>  
   * To detect click events on the map overlay create a class that implements the 
   * {@link MapOverlayListener} interface and then register it by calling this method.
   *
   * @param listener	Listener that will handle map overlay click events.
   */
  public void setPopupListener(MapOverlayListener listener)
  {
    this.popupMenuListener = listener;
  }  
  
  /**
   * Sets the popup item object that will be used to display information on the map overlay.
   *
   * @param item  The popup item containing the information to display in the popup box.
   */
  public void setPopupItem(PopupItem item)
  {
    this.item = item;
  }
  
  /**
   * Clears the data from the last pop up item. 
   */
  private void clearData()
  {
    key = "";
    popupAlive = false;
    
    isTouched = false;
    touchedLocation = null;
  }

  /**
   * The bounds are exclusive, so a touch exactly on an edge does not count as a hit.
   */
  private boolean isTouchOnItem(PointF tp, PointF startPosition, float w, float h)
  {
    if(tp.x > startPosition.x && tp.x < (startPosition.x + w) && 
       tp.y > startPosition.y && tp.y < (startPosition.y + h))
      return true;
    return false;
  }

  /**
   * Wraps the image title into titleWrapeString so it fits to the right of the image. Each line
   * can use constrainedWidth minus the image width and two offsets. It does nothing if the image
   * is wider than the box, the width is 0, or the title is empty. If the image width equals the
   * box width, neither branch runs.
   */
  private void titleWrape(Bitmap img, String texts, Paint paint, float constrainedWidth) 
  {
    if (img == null || constrainedWidth == 0 || texts == null || texts.equals("") || img.getWidth() > constrainedWidth)
      return;  
    else if (constrainedWidth > img.getWidth())
    {
      String s = "", temp = "";      
      float temptx = 0;
      float oneCharWidth = 0;
      float x = 0, sh = 0, ty = 0;

      // For example, a 648 px box with a 32 px image and offsetX 5 leaves 648 - (10 + 32) = 606 px
      // for each title line.
      constrainedWidth = constrainedWidth - (offsetX * 2 + img.getWidth());
      x = offsetX;

      Rect bounds = new Rect();
      paint.getTextBounds(texts, 0, texts.length(), bounds);
      sh = bounds.height();

      String[] retString = StringUtil.split(texts, " ");

      for(int s1=0; s1 < retString.length; s1++)
      {
        if(retString[s1] == null)
          continue;
        else
        {
          s = retString[s1] + " ";
          temptx = paint.measureText(s);
        }
        // A word wider than a whole line is broken character by character. Any partial line is
        // flushed first, so the broken word starts on a fresh line.
        if(temptx > constrainedWidth)
        {
          if(!temp.equals(""))
          {
            //clamp left most white space of the string
            String temp_trim = trim(temp);
            if( temp_trim.length() < temp.length()){
              x = x - (temp.length() - temp_trim.length());
              temp = temp_trim;              
            }
            titleWrapeString.add(temp);
            ty += sh;
            temp = "";
            x = offsetX;
          }
          for(int t = 0; t < s.length(); t++)
          {
            oneCharWidth = paint.measureText(s.charAt(t) + "");
            if(t < s.length() && ((x + oneCharWidth) < (constrainedWidth + 1)))
            {
              temp += "" + s.charAt(t);
              x += oneCharWidth;
            }
            else
            {
              if(temp.length() != 0)
              {
                //clamp left most white space of the string
                String temp_trim = trim(temp);                
                if( temp_trim.length() < temp.length()){
                  x = x - (temp.length() - temp_trim.length());
                  temp = temp_trim;              
                } 
                titleWrapeString.add(temp);
                ty += sh;
                temp = "";
                x = offsetX;
              }
              temp = s.charAt(t) + "";
              x += oneCharWidth;
            }
          }
        }
        else if(constrainedWidth + 1 > temptx + x)
        {
          temp += s;
          x += temptx;
        }
        else
        {
          if(!temp.equals(""))
          {
            //clamp left most white space of the string
            String temp_trim = trim(temp);
            if( temp_trim.length() < temp.length()){
              x = x - (temp.length() - temp_trim.length());
              temp = temp_trim;              
            }   
            titleWrapeString.add(temp);
            ty += sh;
            temp = "";
            x = offsetX;
          }
          temp = s;
          x += temptx;
        }
      }
      if(! temp.equals("")) {
        //clamp left most white space of the string
        String temp_trim = trim(temp);
        if( temp_trim.length() < temp.length()){
          x = x - (temp.length() - temp_trim.length());
          temp = temp_trim;              
        }
        titleWrapeString.add(temp);
        ty += sh;
      }

      // The cursor moves down by whichever is taller, the wrapped title or the image, so the
      // features start below both.
      if(ty > img.getHeight())
        y = y + ty;
      else
        y = y + img.getHeight();
    }
  }
  
  
  /**
   * Tests if the given string contains any white space at the beginning of the string and strips it out. 
   * 
   * @param str  	The string to test.
   * @return String that does not contain whitespace characters at its beginning. 
   */
  private String trim(String str)
  {
    int s = 0;    
    while(str.length() > s)
    {
      if(str.charAt(s) != ' ') { 
        str = str.substring(s);
        break;
      }
      s ++;
    }
    return str;
  }
  
  /**
   * Resets the layout cursor to x = offsetX and y = 14, then lays out the title first and the
   * feature keys after. The y that results sets the box height. Needs touchedLayerItem to be
   * non-null.
   */
  private void initFeatures()
  {    
	featureStructure.clear();	  
	vecIsDrawLine.clear();
	vecPaint.clear();
    x = offsetX;
    y = 14;

    Vector<PopupItemStructure> vecPopupStructure;
    PopupItemStructure popupStruct;   

    Bitmap image = null;
    if((image = touchedLayerItem.getImage()) != null)
    {
      String title = touchedLayerItem.getImageTitle();
      titleWrape(image, title, touchedLayerItem.getPaint(), infoBoxWidth);
    }
    if((vecPopupStructure = touchedLayerItem.getFeature()) == null)
      return;

    String s = null;
    Paint paint = new Paint();

    for(int t=0; t< vecPopupStructure.size(); t++)
    {
      popupStruct = vecPopupStructure.elementAt(t);
      if(popupStruct == null || popupStruct.getKey() == null 
          || popupStruct.getPaint() == null)
        continue;

      s = (String)popupStruct.getKey();
      paint = popupStruct.getPaint();

      // A new line begins only when the previous entry asks for one. The first entry never starts
      // a new line, because t - 1 > -1 fails when t is 0.
      if(t - 1 > -1 && vecPopupStructure.elementAt(t - 1) != null && vecPopupStructure.elementAt(t - 1).hasNewLine())
      {
        x = offsetX;
        y += measureHeight(s, 0, s.length(), paint);
      }

      featureStructure.add(wrapeString(s, paint, infoBoxWidth));
      vecPaint.add(paint);
      if(popupStruct.isSeparatorEnabled())
      {
        x = offsetX;
        y += lineSpecing;
      }
      vecIsDrawLine.add(popupStruct.isSeparatorEnabled());
    }
    // The box height is the final cursor y plus one line spacing. With no features, the height
    // comes from the title and the starting y alone.
    infoBoxHeight = y + lineSpecing;
  }

  //measure height of a text according to given paint information and starting 
  //index and ending index
  private float measureHeight(String str, int start_index, int end_index, Paint paint)
  {
    Rect bounds = new Rect();
    paint.getTextBounds(str, start_index, end_index, bounds);
    return bounds.height();
  }

  /**
   * Returns one PopupDataInfo per placed word or fragment. Each position is relative to the box's
   * top-left corner. This advances the shared x and y cursor, so the call order decides the
   * layout. Returns null if the text or the paint is null.
   */
  private Vector<PopupDataInfo> wrapeString(String texts, Paint paint, float constrainedWidth)
  {
    String s = "",temp = "";
    PopupDataInfo dataStructure = null;
    float temptx = 0;
    float sh = 0;
    if(texts == null || paint == null)
      return null;

    Vector<PopupDataInfo> result = new Vector<PopupDataInfo>(); 

    //wrap the text string here
    sh = measureHeight(texts, 0, texts.length(), paint);

    String[] retString = StringUtil.split(texts, " ");

    for(int s1=0; s1 < retString.length; s1++)
    {
      if(retString[s1] == null)
        continue;
      else
      {
        dataStructure = new PopupDataInfo();
        s = retString[s1] + " ";
        temptx = paint.measureText(s);
      }
      if(temptx > constrainedWidth) // if the width of the word is longer than the given width
      {
        if(x > offsetX)
        {
          x = offsetX;
          y += sh;
        }
        if(temp != "") //first check wether temp contains string or new line
        {
          dataStructure = new PopupDataInfo();
          dataStructure.text = temp; //copy string to the first node 
          dataStructure.positionX = x;
          dataStructure.positionY = y;         
          result.add(dataStructure);
          temp = "";
          // initialize x and y
          x = offsetX;
          y += sh;
        }
        for(int t = 0; t < s.length(); t++)
        {          
          // The t + 1 < s.length() test forces the trailing space of s to start a new fragment. So
          // the last piece is always emitted in the else branch.
          if((t + 1 < s.length()) && (paint.measureText(temp + s.charAt(t)) + x + offsetX < constrainedWidth))
            temp += "" + s.charAt(t);          
          else
          { // text will be added to the last line of the pop up component            
            dataStructure = new PopupDataInfo();
            dataStructure.text = temp; //copy string to the first node 
            dataStructure.positionX = x;
            dataStructure.positionY = y;
            result.add(dataStructure);
            if((t + 1) < s.length()){
              x = offsetX;
              y += sh;
            }else
              x += paint.measureText(temp);                 
            temp =  s.charAt(t) + "";            
          }
        }
      }// if the width of the word is shorter than the given width
      else if(constrainedWidth + 1 > x +temptx)
      {
        dataStructure = new PopupDataInfo();
        dataStructure.positionX = x;
        dataStructure.positionY = y;
        dataStructure.text = s;
        result.add(dataStructure);
        x += temptx;
      }
      // else if x+ stringWidth is greater than the given width. In this case current line contains fairly enough strings
      else
      {
        dataStructure = new PopupDataInfo();
        x = offsetX;
        y += sh;
        dataStructure.positionX = x;
        dataStructure.positionY = y;
        dataStructure.text = s;
        result.add(dataStructure);
        x += temptx;
      }        
    }
    return result;
  }


  /**
   * Draws the stroke of the pointer triangle and the rounded box first, then fills the same
   * shapes. The fill covers the inner half of the border stroke.
   */
  private void drawInfoBox(Canvas canvas)
  {
    Paint p = new Paint();
    PointF pressPoint = new PointF(currentX, currentY);
    
    int triangleEdge = textSize / 2;

    rectSX = pressPoint.x - (infoBoxWidth)/2;
    // The box sits above the press point with a gap of 2 * triangleEdge for the pointer. For
    // example, textSize 13 gives triangleEdge 6 and a 12 px gap.
    rectSY = pressPoint.y - (infoBoxHeight + 2 * triangleEdge);

    p.setColor(itemBorderColor);
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(itemBorderWidth);
    
    Path tri = new Path();
    tri.moveTo(0, 0);
    
    tri.lineTo(-triangleEdge, -(2 * triangleEdge));
    tri.lineTo(triangleEdge, -(2 * triangleEdge));
    
    tri.close();
    
    tri.offset(pressPoint.x, pressPoint.y);
    canvas.drawPath(tri, p);
    
    RectF rctBorder = new RectF(rectSX,rectSY, rectSX+infoBoxWidth,rectSY + infoBoxHeight);
    canvas.drawRoundRect(rctBorder, rectArc, rectArc, p);

    p.setStyle(Paint.Style.FILL);
    p.setColor(itemFillColor);
    
    Path tri2 = new Path();
    tri2.moveTo(0, 0);
    
    tri2.lineTo(-triangleEdge, -(2 * triangleEdge));
    tri2.lineTo(triangleEdge, -(2 * triangleEdge));
    
    tri2.close();
    
    tri2.offset(pressPoint.x, pressPoint.y);
    canvas.drawPath(tri2, p);

    RectF rct = new RectF(rectSX, rectSY, rectSX+infoBoxWidth, rectSY + infoBoxHeight);
    canvas.drawRoundRect(rct, rectArc, rectArc, p);
  }

  private void drawFeatures(Canvas canvas)
  {

    Bitmap image;
    float wrapeTitleHeight= 0;
    Rect bounds = new Rect();
    Paint paint = new Paint();

    // draw title string of popup component
    if((image = touchedLayerItem.getImage()) != null)
    {
      String imgtitle = touchedLayerItem.getImageTitle();
      
      if(imgtitle != null)
      {
        wrapeTitleHeight = 0;
        paint = touchedLayerItem.getPaint();
        paint.getTextBounds(imgtitle, 0, imgtitle.length(), bounds);

        // The title height is the line count times the height of the whole unwrapped title. It is
        // not measured line by line.
        for(int t=0; t< titleWrapeString.size(); t++)
          wrapeTitleHeight+=bounds.height();

        // if wrapeTitleHeight is larger than image height, then center draw image
        // else center draw title string
        // else if not satisfies either of the above condition, draw both centreized
        if(wrapeTitleHeight > image.getHeight())
        {
          canvas.drawBitmap(image, rectSX + offsetX, rectSY + rectArc/2 + (wrapeTitleHeight - image.getHeight()) /2 , paint);
          for(int t=0; t< titleWrapeString.size(); t++)
            canvas.drawText(titleWrapeString.elementAt(t), (image.getWidth() + offsetX * 2) + rectSX, rectSY + rectArc/2 + bounds.height() * (t+1), touchedLayerItem.getPaint());
        }
        else if(wrapeTitleHeight< image.getHeight())
        {
          canvas.drawBitmap(image, rectSX + offsetX, rectSY + rectArc/2, paint);
          for(int t=0; t< titleWrapeString.size(); t++)
            canvas.drawText(titleWrapeString.elementAt(t), (image.getWidth() + offsetX * 2) + rectSX, rectSY + rectArc/2 + bounds.height() * (t+1)+ (image.getHeight() - wrapeTitleHeight)/ 2, touchedLayerItem.getPaint());
        }
        else
        {
          canvas.drawBitmap(image, rectSX + offsetX, rectSY + rectArc/2, paint);  
          for(int t=0; t< titleWrapeString.size(); t++)
            canvas.drawText(titleWrapeString.elementAt(t), (image.getWidth() + offsetX * 2) + rectSX, rectSY + rectArc/2 + bounds.height() * (t+1), touchedLayerItem.getPaint());
        }
      }
    }

    float tempTy = 0;

    // draw string attributes
    for(int i = 0; i < featureStructure.size(); i++)
    {
      for(int t=0; t < featureStructure.elementAt(i).size(); t++)
      {
        tempTy = featureStructure.elementAt(i).elementAt(t).positionY + rectSY;
        canvas.drawText(featureStructure.elementAt(i).elementAt(t).text,
            featureStructure.elementAt(i).elementAt(t).positionX + rectSX, tempTy, vecPaint.elementAt(i));
      }
      // No separator is drawn when the entry produced no lines (tempTy stays 0), or when the flag
      // list is shorter than the feature list.
      if(vecIsDrawLine.size() > i && vecIsDrawLine.elementAt(i) && tempTy != 0)
        drawNewLine(canvas, vecPaint.elementAt(i), tempTy);
    }
  }
  
  private void drawNewLine(Canvas canvas, Paint paint, float tempTy)
  {
    canvas.drawLine(rectSX, tempTy  + offsetX, rectSX + infoBoxWidth, tempTy  + offsetX, paint);
  }
  
  private void paintPopupInfoBox(Canvas canvas)
  {
    currentX = mapView.getMapItem().getScreenPoint(touchedLocation).getX() + 0;
    // Only the vertical user offset is added here. The popup is anchored at the item's x position
    // and at the offset y position.
    currentY = mapView.getMapItem().getScreenPoint(touchedLocation).getY() + userOffsetY;

    // Unless setInfoBoxWidth gave one, uses integer division, so the width is rounded down to a
    // multiple of 3. For example, a 1080 px view gives 1080/5 = 216, times 3 = 648 px.
    if (!infoBoxWidthSet)
      infoBoxWidth = mapView.getWidth()/5 * 3;
    infoBoxHeight = 0;

    // The feature, paint and title lists are cleared before initFeatures on every draw. Without
    // this, wrapped lines would pile up each frame, since titleWrape and initFeatures only append.
    featureStructure.clear();
    vecPaint.clear();
    titleWrapeString.clear();

    // This must run before drawInfoBox. initFeatures sets infoBoxHeight (from y) and fills the
    // wrapped text, and drawInfoBox uses that height to place the box above the press point.
    initFeatures();

    drawInfoBox(canvas);
    drawFeatures(canvas);
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    // Hidden outside the inclusive range [minimumZoomLevel, maximumZoomLevel]. For example, with
    // min 3 and max 15, zoom 2 and zoom 16 are skipped.
    if(mapView.getMapItem().getCurrentZoomLevel() <= minimumZoomLevel - 1 || 
       mapView.getMapItem().getCurrentZoomLevel() >= maximumZoomLevel + 1) 
      return;
    
    // draw cursor image on the mapView at user position
    if(userImage != null)
    {
      int x = mapView.getMapItem().getScreenPoint(userGeoLocation).getX();
      int y = mapView.getMapItem().getScreenPoint(userGeoLocation).getY();
      Paint p2 = new Paint();
      canvas.drawBitmap(userImage, x + userOffsetX, y + userOffsetY, p2);
    }
    
    // if point object is touched, then paint pop up menu
    if(isTouched)
    {
      if(touchedLayerItem != null)
        paintPopupInfoBox(canvas);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent mpoint)
  {
	// Touches are ignored until a popup item is set.
	if (item == null) return false;  
	  
    if(mapView.getMapItem().getCurrentZoomLevel() <= minimumZoomLevel - 1 || 
       mapView.getMapItem().getCurrentZoomLevel() >= maximumZoomLevel + 1) 
      return false;
    
    // The hit box is the item's location moved by the user offset, sized to userImage. A userImage
    // must be set before touches arrive.
    Point p = mapView.getMapItem().getScreenPoint(item.getGeoLocation(), userOffsetX , userOffsetY);
    if (isTouchOnItem(new PointF(mpoint.getX(), mpoint.getY()), new PointF(p.getX(), p.getY()), userImage.getWidth(), userImage.getHeight()))
    {
      touchedLayerItem = item;
      isTouched = true;
      touchedLocation = touchedLayerItem.getGeoLocation();
      mapView.postInvalidate();  
      popupAlive = true;
      key = item.getKey();
      return true;
    } else if(popupAlive && item.getKey().equals(key) && isTouchOnItem(new PointF(mpoint.getX(),
      mpoint.getY()), new PointF(p.getX() + userImage.getWidth() / 2 - infoBoxWidth / 2 , p.getY() - infoBoxHeight - textSize),
      infoBoxWidth, infoBoxHeight))
    { 
      popupMenuListener.receivePopupMenuInfo(item, true, "");
      return true;
    }
    
    // Any touch that misses both the item and its box tells the listener null/false and closes the
    // popup. The listener must be set by this point.
    popupMenuListener.receivePopupMenuInfo(null, false, "");
    clearData();
    
    return super.onTouchEvent(mpoint);
  }
}
