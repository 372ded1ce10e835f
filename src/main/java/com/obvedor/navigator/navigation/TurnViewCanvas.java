package com.obvedor.navigator.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.obvedor.map.utils.ImageBase64Factory;
import com.obvedor.navigator.navigation.data.NavigationCommand;
import com.obvedor.navigator.navigation.data.NavigationData;

import java.util.List;

/**
 * <p/>
 * Its a View component that will contain all the turn commands, road name for
 * current map location and it scrolls.
 * 
 */
public class TurnViewCanvas extends View {

	private int turnViewIndex = 0;

	private int xPos = 5;
	private int yPos = 0;
	private int width;
	private int height;

	private int paddingLeftRight = 8;
	private int itemHeight;

	private int itemPadding = 8;

	public boolean isPortait;
	int offsetTopY;
	int offsetBottomY;
	int offsetRightX;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param width
	 * @param height
	 * @param offsetBottomY
	 * @param offsetTopY
	 */
	public TurnViewCanvas(Context context, int width, int height,int offsetTopY, int offsetBottomY, int offsetRightX) {
		super(context);

		// The top offset is subtracted twice, once for the top margin and once more as a matching
		// gap; yPos is then set to that offset.
		this.height = height - offsetTopY -offsetTopY - offsetBottomY;
		// xPos is the left inset; doubling it keeps an equal inset on the right before the right
		// offset is taken off.
		this.width = width - xPos*2 - offsetRightX;
		
		yPos = offsetTopY;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortait = false;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortait = true;
		}

		this.offsetTopY = offsetTopY;
		this.offsetBottomY = offsetBottomY;
		this.offsetRightX = offsetRightX;
	}
	
		@Override
		protected void onConfigurationChanged(Configuration changes) {

			if (changes.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isPortait = false;
			} else if (changes.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isPortait = true;
			}
		}	

	@Override
	protected void onDraw(Canvas g) {
		super.onDraw(g);

		// Drawing starts at turnViewIndex, so commands before it are scrolled out of view.
		List<NavigationCommand> commands = NavigationData.getInstance().getCommands();

		int y = 0;

		int i = this.turnViewIndex;

		Paint p = new Paint();
		p.setColor(Color.rgb(0, 42, 82));
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		// The background panel ends itemPadding short of the computed height so the last row's
		// bottom edge stays inside it.
		RectF rectf = new RectF(xPos, yPos, xPos+ width, yPos + height-itemPadding);
		g.drawRoundRect(rectf, 7, 7, p);

		// draw all turn commands and road names undeneath
		for (; i < commands.size(); i++) {

			// Row height follows the bitmap of the current command plus 2 pixels, so rows can
			// differ in height and y * itemHeight uses the current row's height for every earlier
			// row.
			this.itemHeight = 2 + ImageBase64Factory.getNavigationCommandImage(commands.get(i).getCommandID(), getContext()).getHeight();

			// visual commands are not drawn
			if (commands.get(i).getCommandType() == NavigationCommand.VISUAL_COMMAND) {
				continue;
			}

			// no need of to draw turnview item if its beyond the top/bottom border of the turnview
			if (((itemPadding+(y + 1) * itemHeight) > (height-itemPadding*2))) {
				break;
			}

			// first item
			if (y == 0) {
				this.drawButtonFocusGained(g, getXPos() + paddingLeftRight, getYPos()+itemPadding + y * itemHeight, width - 2* paddingLeftRight, itemHeight);
			} else {
				this.drawButtonFocusLost(g, getXPos() + paddingLeftRight, getYPos()+itemPadding + y * itemHeight, width - 2* paddingLeftRight ,itemHeight);
			}

			// The bitmap is centred vertically within the row; with the current height rule the
			// offset is (2) / 2 = 1 pixel.
			g.drawBitmap(ImageBase64Factory.getNavigationCommandImage(commands.get(i).getCommandID(), getContext()), getXPos() + paddingLeftRight
					+ 5, getYPos()+itemPadding  + y * itemHeight
					+ (itemHeight  - ImageBase64Factory.getNavigationCommandImage(commands.get(i).getCommandID(), getContext()).getHeight()) / 2, null);

			/**
			 * Prepare the statement to be painted on Canvas
			 */
			Paint paint = new Paint();
			paint.setColor(0xffa5ccea);
			paint.setTypeface(Typeface.DEFAULT);
			
			// Low and medium density screens use 12 px text, others 22 px.
			if (NavigationView.DENSITY_LOW || NavigationView.DENSITY_MEDIUM) {
				paint.setTextSize(12);
			} else {
				paint.setTextSize(22);
			}

			Rect bounds = new Rect();
			String str = NavigationData.getTurnStatus(commands.get(i).getCommandID()) + commands.get(i).getRoadName();
			paint.getTextBounds(str, 0, str.length(), bounds);
			int strHeight = bounds.height();
			int strLength = (int) paint.measureText(str);

			// Text starts 5 pixels right of the row's left inner edge plus the bitmap width.
			int positionX = getXPos() + paddingLeftRight + 5
					+ ImageBase64Factory.getNavigationCommandImage(commands.get(i).getCommandID(), getContext()).getWidth();

			// The fit test compares text width with width minus positionX, which also subtracts
			// xPos and the left padding even though width is not measured from the screen edge.
			if (strLength > this.width - positionX) {

				// Show the description in two lines, otherwise in three lines
				if ((strLength / 2) < this.width) {

					// Split at the first space after the midpoint, or at the midpoint if none follows.
					int cut = str.indexOf(" ", str.length() / 2);
					if (cut < 0)
						cut = str.length() / 2;
					String str4 = str.substring(0, cut);
					String str5 = str.substring(cut);

					g.drawText(str4, positionX, getYPos() + itemPadding + y * itemHeight + (itemHeight - strHeight) / 3 + strHeight, paint);
					g.drawText(str5, positionX, getYPos() + itemPadding  + y * itemHeight + (itemHeight - strHeight) / 3 + 2 * strHeight + 10, paint);
				} else {
					// Three lines split at the first spaces after one third and two thirds of the
					// characters, or at those points themselves where no space follows.
					int cut1 = str.indexOf(" ", str.length() / 3);
					if (cut1 < 0)
						cut1 = str.length() / 3;
					int twoThirds = Math.max(cut1, str.length() * 2 / 3);
					int cut2 = str.indexOf(" ", twoThirds);
					if (cut2 < 0)
						cut2 = twoThirds;
					String str1 = str.substring(0, cut1);
					String str2 = str.substring(str1.length(), cut2);
					String str3 = str.substring(str1.length() + str2.length());

					g.drawText(str1, positionX, getYPos() + itemPadding  + y * itemHeight + (itemHeight - strHeight) / 5 + strHeight, paint);
					g.drawText(str2, positionX, getYPos() +itemPadding  + y * itemHeight + (itemHeight - strHeight) / 5 + 2 * strHeight + 10, paint);
					g.drawText(str3, positionX, getYPos() + itemPadding  + y * itemHeight + (itemHeight - strHeight) / 5 + 3 * strHeight + 15, paint);
				}
			} else {
				g.drawText(str, positionX, getYPos() +itemPadding  + y * itemHeight + (itemHeight - strHeight) / 2 + strHeight, paint);
			}

			// y counts drawn rows only, not commands visited.
			y++;
		}
	}

	/**
	 * Draws a rectangle in Black color.
	 * 
	 * @param graphics
	 * @param int x
	 * @param int y
	 * @param int width
	 * @param int height
	 */
	public void drawButtonFocusGained(Canvas graphics, int x, int y, int width,
			int height) {
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		RectF rectf = new RectF(x,y, x + width, y +height );
		graphics.drawRoundRect(rectf, 7, 7, p);
	}

	/**
	 * Draws a rectangle outline in White color.
	 * 
	 * @param graphics
	 * @param int x
	 * @param int y
	 * @param int width
	 * @param int height
	 */
	public void drawButtonFocusLost(Canvas graphics, int x, int y, int width,
			int height) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.STROKE);
		RectF rectf = new RectF(x,y, x + width, y +height);
		graphics.drawRoundRect(rectf, 7, 7, p);
	}

	
	// getter setters
	public int getTurnViewIndex() {
		return turnViewIndex;
	}

	public void setTurnViewIndex(int turnViewIndex) {
		this.turnViewIndex = turnViewIndex;
	}

	public int getXPos() {
		return xPos;
	}

	public void setXPos(int xPos) {
		this.xPos = xPos;
	}

	public int getYPos() {
		return yPos;
	}

	public void setYPos(int pos) {
		yPos = pos;
	}

	public void setTurnViewWidth(int width) {
		this.width = width;
	}

	public int getTurnViewHeight() {
		return this.height;
	}

	public void setTurnViewHeight(int height) {
		this.height = height;
	}

	/**
	 * Recomputes the same geometry as the constructor from the stored offsets, and refreshes the
	 * orientation flag from the current configuration.
	 */
	public void changedSize(int w, int h) {
		this.height = h - offsetTopY -offsetTopY - offsetBottomY;
		this.width = w - xPos*2 - offsetRightX;
		yPos = offsetTopY;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortait = false;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortait = true;
		}

	}
	
	/**
	 * Offsets must be stored before the two-argument overload runs, because it reads them.
	 */
	public void changedSize(int w, int h, int offsetTopY,int offsetBottomY,int offsetRightX){
		this.offsetTopY = offsetTopY;
		this.offsetBottomY = offsetBottomY;
		this.offsetRightX = offsetRightX;
		changedSize(w, h);
	}

}
