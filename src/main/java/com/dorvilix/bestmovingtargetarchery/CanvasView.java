/*
 * Renders an archery game on a custom View and advances its state each time it draws. Every frame
 * maps the string ends through the bow matrix and updates the string midpoint. It then moves the
 * arrow, either pinned to the string or flying along MainActivity.rotationAngle, and tests whether
 * the arrow head hit the target or left the screen. A hit is scored by ring with findColor, and
 * either outcome spends an arrow and moves the target to a random spot. All game state is held in
 * static fields, so each new instance resets it for every user. isStringTouched and executeButton
 * let touch code query the string area and the game-over "New Game" button, which resets the game
 * and stores a best score in MainActivity.pref.
 */
package com.dorvilix.bestmovingtargetarchery;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CanvasView extends View
{

	static Bitmap bowImg, gameBackgroundImg, targetImg, arrowImg, gameOver;
	static Paint paint;
	static TextPaint textPaint;
	static Matrix matrix, arrowMatrix,inverse;
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;
	/**
	 * Refreshed from the canvas on every frame that is not game over; the 900 defaults only apply
	 * before the first frame and feed the off-screen miss test.
	 */
	static int screenHeight = 900, screenWidth = 900;
	static float stringX, stringY, stringMidX,stringMidY;
	public static float arrowStartX,arrowStartY;
	static float releaseX,releaseY;
	static float midX,midY,rotatedBowX,rotatedBowY;
	static float targetX, targetY, targetHeight;
	static float scoreX, scoreY;
	static float bow_pos_X, bow_pos_Y;
	static boolean isTouchable = true;
	/**
	 * isPulled makes the string follow stringX/stringY, canRotateArrow pins the arrow to the
	 * string, isReleased with !isHit lets it fly, and isHit also stops drawArrow from drawing it.
	 */
	static boolean isPulled, canRotateArrow,isReleased,isHit;
	InputStream myfile;
	static int count;
	static int totalArrows,arrows,score,totalScore,SPEED;
	static int bowWidth,bowHeight;
	boolean debug;
	static boolean isGameOver=false;
	/**
	 * Points of the most recent hits, trimmed to three; their sum can earn a bonus arrow.
	 */
	static List<Integer> lastThreehits;

	/**
	 * Ring band heights used by findColor, set in the constructor from targetHeight.
	 */
	static int white,black,blue,red,yellow;

	/**
	 * Only 0 and 1 change behaviour: at 1 the target drifts upward and the bonus threshold drops
	 * from 300 to 250.
	 */
	static int level=0;
	public CanvasView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		textPaint = new TextPaint();
		// Must run before the bitmap sizes are read below. It scales with SCREEN_WIDTH and
		// SCREEN_HEIGHT, so these must already hold the screen size, because createScaledBitmap
		// rejects a zero width or height.
		loadResources();

		lastThreehits = new ArrayList<Integer>();
		
		totalArrows = 9;
		arrows = totalArrows;

		SPEED = 25;

		debug = false;
		isGameOver = false;
		score = 0;
		scoreX = -10;
		scoreY = -1;
		// where the bow and arrow will be drawn
		bow_pos_X = 100;
		// The bow sits two bow-heights above the bottom edge.
		bow_pos_Y = SCREEN_HEIGHT - bowImg.getHeight()*2;
		stringX = bow_pos_X;
		stringY = (bow_pos_Y + bowImg.getHeight() / 2);
		isPulled = false;
		canRotateArrow = false;
		isReleased = false;
		isHit = false;
		// make matrices for transforming bow and arrow
		matrix = new Matrix();
		arrowMatrix = new Matrix();
		// set initial matrices to bow and arrow on screen
		matrix.postTranslate(bow_pos_X, bow_pos_Y);
		// The arrow's left edge starts at the string, centred vertically on stringY.
		arrowMatrix.postTranslate(stringX, stringY - arrowImg.getHeight() / 2);
		// initialize paint object
		paint = new Paint();
		textPaint = new TextPaint();

		bowWidth = bowImg.getWidth();
		bowHeight = bowImg.getHeight();

		midX = bow_pos_X + bowWidth;
		midY = bow_pos_Y + bowHeight / 2;

		targetX = SCREEN_WIDTH / 2;
		targetY = SCREEN_HEIGHT / 2 - targetImg.getHeight() / 2;

		// String end points in bow-image coordinates, mapped to the screen through matrix on each
		// frame.
		stringsrc1[0] = 2;
		stringsrc1[1] = 4;
		stringsrc2[0] = 2;
		stringsrc2[1] = bowHeight;

		arrowStartX = arrowImg.getWidth();
		arrowStartY = 0;

		// With targetHeight 200, four rings are 20 each and yellow is 40. The 20+20+20+20 from
		// each edge plus 40 fill the full 200.
		white = (int)(targetHeight/10);
		black= (int)(targetHeight/10);
		blue = (int)(targetHeight/10);
		red = (int)(targetHeight/10);
		yellow= (int)(targetHeight/5);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(!isGameOver)
		{
			// Kept so updateArrow can detect an arrow leaving the visible area.
			screenHeight = canvas.getHeight();
			screenWidth = canvas.getWidth();

			canvas.drawBitmap(gameBackgroundImg, 0, 0, paint);
			canvas.drawBitmap(bowImg, matrix, paint);

			// Mapped before drawString so the string follows the bow's current rotation.
			matrix.mapPoints(stringdst1, stringsrc1);
			matrix.mapPoints(stringdst2, stringsrc2);

			canvas.drawBitmap(targetImg, targetX, targetY, paint);

			drawString(canvas);
			drawArrow(canvas);

			paint.setColor(Color.RED);

			// draw blue dot
			paint.setColor(Color.BLUE);
			canvas.drawPoint(arrowStartX,arrowStartY,paint);

			// draw yellow dot
			paint.setColor(Color.YELLOW);
			canvas.drawPoint(arrowStartX,arrowStartY,paint);

			paint.setStyle(Paint.Style.STROKE);

			// draw the target's rectangle box
			paint.setColor(Color.BLUE);
			if(debug) {
				canvas.drawRect(targetX + 10, targetY, targetX + targetImg.getWidth(), targetY + targetImg.getHeight(), paint);

				// draw the red points for scoring
				paint.setColor(Color.RED);
				canvas.drawPoint(targetX + 10, targetY + 15, paint);
				canvas.drawPoint(targetX + 10, targetY + 25, paint);
				canvas.drawPoint(targetX + 10, targetY + 35, paint);
				canvas.drawPoint(targetX + 10, targetY + 47, paint);
				canvas.drawPoint(targetX + 10, targetY + 75, paint);
				canvas.drawPoint(targetX + 10, targetY + 85, paint);
				canvas.drawPoint(targetX + 10, targetY + 95, paint);
				canvas.drawPoint(targetX + 10, targetY + 105, paint);
			}
			drawScore(canvas);

			// Level 1 target motion runs after drawing, so it shows on the next frame.
			if(level==1) {


				updatelevel2();
			}
		}
		else {
			drawGameOver(canvas);
		}

		super.onDraw(canvas);
	}

	/**
	 * Raises the target 2 px per frame and relocates it once it is fully above the top edge.
	 */
	static void updatelevel2() {

		targetY-=2;

			if(targetY + targetImg.getHeight() <0){
				updateTarget();
			}


	}

	static void drawScore(Canvas canvas)
	{
		paint.setStrokeWidth(0);
		// draw the score in black
		paint.setTextSize(16);
		paint.setColor(Color.BLACK);
		// Floats the last hit's points up 1 px per frame. Setting scoreX off-screen hides the
		// text.
		scoreY -= 1;
		canvas.drawText("" + (score*20), scoreX, scoreY, paint);

		// draw the total points and arrows on top.
		textPaint.setTextSize(25);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(Color.parseColor("#FFf18b06"));
		canvas.drawText("Arrows: " + arrows, 10, 30, textPaint);
		canvas.drawText("Score: " + totalScore, 10, 70, textPaint);


	}

	static float[] stringsrc1 = new float[2];
	static float[] stringsrc2 = new float[2];
	static float[] stringdst1 = new float[2];
	static float[] stringdst2 = new float[2];

	//Computes the position of the string's middle point
	static void drawString(Canvas canvas)
	{

		// The rest midpoint is derived from both mapped string ends, offset by fractions of the
		// bow width.
		float x1 = stringdst1[0] + (bowWidth / 3);
		float y1 = stringdst1[1];
		float x2 = stringdst2[0] + (bowWidth / 3);
		float y2 = stringdst2[1] - (bowWidth / 5);
		stringMidX = (x1 + x2) / 2 - bowWidth;
		stringMidY = (y1 + y2) / 2;

		if (isPulled)
		{
			stringMidX = stringX;
			stringMidY = stringY;


			// A pull farther than 30 px from the bow's middle is clamped to a fixed 70 px draw by
			// scalePoint.
			if (Math.sqrt(((stringMidX - midX) * (stringMidX - midX)) + (stringMidY - midY) * (stringMidY - midY)) > 30)

			{
				scalePoint(stringMidX, stringMidY);
			}

		}

		paint.setStrokeWidth(2);

	}

	static void updateArrow()
	{


		if (canRotateArrow)
		{
			// The nock is a quarter of the arrow's width in and half its height down. Mapping it
			// to the screen and translating by the difference lands it on the string midpoint.
			float[] nock = new float[] { arrowImg.getWidth() / 4, arrowImg.getHeight() / 2 };
			arrowMatrix.mapPoints(nock);

			arrowMatrix.postTranslate(stringMidX - nock[0], stringMidY - nock[1]);
		}

		else if (isReleased && !isHit)
		{

			float[] origin = new float[] { 0, 0 };
			float[] anchored = new float[] { 0, 0 };

			arrowMatrix.mapPoints(origin);

			// The arrow is first re-anchored so its origin sits at the release point, and that
			// point then advances each frame.
			arrowMatrix.postTranslate(releaseX - origin[0], releaseY - origin[1] - arrowImg.getHeight() / 2);

			arrowMatrix.mapPoints(anchored);

			// Since dx = SPEED·cos(angle) and dy = SPEED·sin(angle), angle 0 gives a 25 px step
			// right and angle 90 gives 25 px down, because screen y grows downward.
			float tox = (float) (anchored[0] - SPEED * Math.cos(Math.toRadians(MainActivity.rotationAngle)));
			float toy = (float) (anchored[1] - SPEED * Math.sin(Math.toRadians(MainActivity.rotationAngle)));
			float dx = anchored[0] - tox;
			float dy = anchored[1] - toy;
			arrowMatrix.postTranslate(dx, dy);
			// Advancing the release point keeps the next frame's re-anchor step in line with the
			// arrow's new position.
			releaseX = releaseX + dx;
			releaseY = releaseY + dy;


			arrowStartX = arrowImg.getWidth();
			arrowStartY = arrowImg.getHeight() / 2;


			// position of the arrow's head on screen
			float[] f = new float[]{arrowStartX,arrowStartY};
			// The head is the middle of the image's right edge, mapped to screen coordinates for
			// the hit tests.
			arrowMatrix.mapPoints(f);
			arrowStartX = f[0];arrowStartY = f[1];
		}




		//hit
		if(arrowStartX > (targetX + targetImg.getWidth()/4) && arrowStartX< (targetX + targetImg.getWidth()) && arrowStartY > targetY && arrowStartY < (targetY + targetImg.getHeight()) ){
			// A hit needs the head inside the target box minus its left quarter, so grazing the
			// back edge does not count.
			isHit = true;
			// The ring is 1 to 5 and is worth 20 per step, for example ring 4 gives 80 points.
			score = findColor();
			System.out.println("color = " +  score);
			scoreX = targetX;
			scoreY = targetY;


			// Zeroing the head keeps the off-screen test below from also firing on this frame.
			arrowStartX = 0;
			arrowStartY = 0;
			// update scoreboard and totalscore, multiplied by 20

			totalScore+=(score*20);
			// A yellow hit (5) keeps the arrow.
			if(score != 5)
				arrows--;
			if(arrows<=0){
				isGameOver = true;
			}
			lastThreehits.add((score*20));

			//keep only the last 3 hits
			while(lastThreehits.size()>3){
				// Drops the oldest hit first, so the list holds the three newest.
				lastThreehits.remove(0);
			}

			int sc=0;
			for(int i=0;i<lastThreehits.size();i++){
				sc+=lastThreehits.get(i);
			}

			// For example, three 100-point hits sum to 300 and give a bonus arrow at level 0. At
			// level 1, 100+80+80 = 260 would also qualify.
			if(level==0) {
				if (sc >= 300) {
					arrows++;
				}
			}
			else if(level==1) {
				if (sc >= 250) {
					arrows++;
				}
			}

			updateTarget();
			isTouchable = true;
		}
		//miss and arrow out of screen
		if(arrowStartX > screenWidth || arrowStartX<0 || arrowStartY<0 || arrowStartY>screenHeight){
			// A miss is any head position outside the last known canvas bounds, and it always
			// costs an arrow.
			isHit = true;
			arrowStartX = 0;
			arrowStartY = 0;

			arrows--;
			if(arrows<=0){
				isGameOver = true;
			}
			isTouchable = true;

			updateTarget();
		}
	}


	//Create and update a new randomly generated target coordinates
	static void updateTarget()
	{
		Random rand = new Random();
		// X falls in the right half so the target stays fully on screen. With width 1000 and a
		// 100-wide target, X is in [500, 900). Random.nextInt throws if the screen is too small to
		// leave a positive bound.
		targetX = (SCREEN_WIDTH / 2 + rand.nextInt( (SCREEN_WIDTH / 2) - targetImg.getWidth()));
		targetY = rand.nextInt(SCREEN_HEIGHT - targetImg.getHeight());
	}

	//update and draw the new arrow position
	static void drawArrow(Canvas canvas)
	{
		// Updating first means a hit or miss on this frame already hides the arrow.
		updateArrow();

		//check if in hit state, ignore drawing
		if(!isHit) {
			canvas.drawBitmap(arrowImg, arrowMatrix, paint);
		}
	}

	//Draw the game over screen
	static void drawGameOver(Canvas canvas) {

		canvas.drawBitmap(gameOver, 0, 0, paint);

		//Draw game over title
		float textSize = SCREEN_HEIGHT/8;

		textPaint.setTextSize(textSize);

		textPaint.setTextAlign(Paint.Align.CENTER);

		textPaint.setColor(Color.BLACK);

		canvas.drawText("Game Over", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 8, textPaint);

		textSize = SCREEN_HEIGHT/12;

		textPaint.setTextSize(textSize);

		textPaint.setColor(Color.parseColor("#FF5c5cf6"));

		// With no stored best, 100 is shown.
		canvas.drawText("Previous best score is: " + MainActivity.pref.getInt("bestscore",100), SCREEN_WIDTH / 2, SCREEN_HEIGHT / 3, textPaint);

		textSize = SCREEN_HEIGHT/8;

		textPaint.setTextSize(textSize);

		textPaint.setColor(Color.BLACK);

		canvas.drawText("New Game", SCREEN_WIDTH / 2, (int) (SCREEN_HEIGHT*3/4.0f), textPaint);

		textSize = SCREEN_HEIGHT/12;

		textPaint.setTextSize(textSize);

		textPaint.setColor(Color.WHITE);

		canvas.drawText("Present your score is: " + totalScore, SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, textPaint);
	}

	//Places the string at a fixed distance from the bow along the rotation angle
	static void scalePoint(float scaleX, float scaleY)
	{
		// Ignores its arguments. It puts the string 70 px behind the bow's middle, opposite the
		// aim, so angle 0 gives (midX − 70, midY).
		stringMidX = (float) (midX - Math.cos(Math.toRadians(MainActivity.rotationAngle)) * 70);
		stringMidY = (float) (midY - Math.sin(Math.toRadians(MainActivity.rotationAngle)) * 70);
	}

	//Calls when the user touches the bow string
	static boolean isStringTouched(float userX, float userY)
	{
		//if the touch event falls within the string's allowed touch area
		return (stringX - 20 < userX && stringX + 10 > userX && stringY - 20 < userY && stringY + 20 > userY);
	}

	//Interact with the buttons
	static void executeButton(float x, float y){

		// The size must match drawGameOver's button text so measureText gives the drawn width. The
		// hit box spans that width and one text height above the baseline at 3/4 screen height.
		float textSize = SCREEN_HEIGHT/8;
		textPaint.setTextSize(textSize);

		if( x>SCREEN_WIDTH/2 - (textPaint.measureText("New Game")/2) && x< SCREEN_WIDTH/2 + (textPaint.measureText("New Game")/2) && y> SCREEN_HEIGHT*3/4 - textSize && y< SCREEN_HEIGHT*3/4){

			//if a new best score was reached
			if(totalScore>MainActivity.pref.getInt("bestscore", 100)){
			//store the new best score
				SharedPreferences.Editor edit = MainActivity.pref.edit();
				// Stored only when the total beats the previous best, or 100 if none is stored;
				// commit writes it synchronously.
				edit.putInt("bestscore",totalScore);
				edit.commit();
			}

			isGameOver = false; //reset the game
			arrows = totalArrows;
			totalScore = 0;
			// Moves the floating score text off-screen to the left.
			scoreX = -100;
		}



	}



	//Get the ring the arrow hit
	static int findColor(){

		// Rings are matched from the outer edges inward. Each band is tested at both the top and
		// the bottom, so a ring's value is symmetric about the centre.
		if(arrowStartY>= targetY &&  arrowStartY < targetY+white ||
				arrowStartY <= targetY+targetHeight && arrowStartY > targetY+targetHeight-white) {
			return 1;
		}
		else if(arrowStartY>= (targetY+white) && arrowStartY < (targetY+white+black ) ||
				arrowStartY <= (targetY+targetHeight-white) && arrowStartY > targetY+targetHeight-white-black) {
			return 2;
		}
		else if(arrowStartY>= (targetY+white+black) && arrowStartY < (targetY+white+black+blue) ||
				arrowStartY <= (targetY+targetHeight-white-black) && arrowStartY > targetY+targetHeight-white-black-blue) {
			return 3;
		}
		else if( arrowStartY>= (targetY+white+black+blue) && arrowStartY < (targetY+white+black+blue+red ) ||
				arrowStartY <= (targetY+targetHeight-white-black-blue) && arrowStartY > targetY+targetHeight-white-black-blue-red){
			return 4;
		}
		else if(arrowStartY>= (targetY+white+black+red+blue) && arrowStartY <= (targetY+white+black+red+blue+yellow) ) {
			// The yellow band is the remaining middle fifth. Any point outside every band scores
			// 0.
			return 5;
		}
		return 0;
	}


	// all resources are loaded here
	void loadResources()
	{
		Resources res = getResources();
		myfile = res.openRawResource(R.drawable.bow);
		bowImg = BitmapFactory.decodeStream(myfile);
		myfile = res.openRawResource(R.drawable.arrow);
		arrowImg = BitmapFactory.decodeStream(myfile);
		myfile = res.openRawResource(R.drawable.play_background);
		gameBackgroundImg = BitmapFactory.decodeStream(myfile);
		// The background is stretched to the screen size so it fills the canvas when drawn at (0,
		// 0).
		gameBackgroundImg = Bitmap.createScaledBitmap(gameBackgroundImg, SCREEN_WIDTH, SCREEN_HEIGHT, true);
		myfile = res.openRawResource(R.drawable.target);
		targetImg = BitmapFactory.decodeStream(myfile);
		targetHeight = targetImg.getHeight();
		myfile = res.openRawResource(R.drawable.play_background);
		// The game-over backdrop reuses the play background image, decoded and scaled separately.
		gameOver = BitmapFactory.decodeStream(myfile);
		gameOver = Bitmap.createScaledBitmap(gameOver, SCREEN_WIDTH, SCREEN_HEIGHT, true);
		textPaint.setStrokeWidth(2);
		textPaint.setColor(Color.WHITE);
	}

}
