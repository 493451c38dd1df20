/*
 * Drives the game screen under Robolectric. open() launches the start screen, clicks a target
 * button and builds MainActivity from the exact intent that click started. Tests then feed touches
 * to the activity, draw frames onto an off-screen bitmap and advance the main looper's clock. Game
 * state is read and set directly through static fields of CanvasView and MainActivity, so open()
 * must run before the other helpers. shoot() and hitRow() combine touch() and frame() to play a
 * whole shot.
 */
package com.dorvilix.bestmovingtargetarchery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/** The game screen as the start screen's buttons open it, on a landscape phone (470x320). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameTest {
    ActivityController<MainActivity> controller;
    MainActivity game;
    CanvasView view;
    /**
     * These hold the bow's pivot in screen pixels, and every drag is given as an offset from it.
     */
    float pivotX, pivotY;

    /**
     * The activity is built from the intent the button fired, so whatever the click itself changed
     * (score, level) is already in place when the game starts.
     */
    void open(int button) throws Exception {
        CanvasView.isTouchable = true; // a lock left by an earlier test's looper
        HomeActivity home = (HomeActivity) StartApp.launch();
        home.findViewById(button).performClick();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        game = controller.get();
        view = (CanvasView) game.findViewById(R.id.view1);
        // These read CanvasView's bow image and position, which exist only once setup() has
        // created the view.
        pivotX = CanvasView.bowImg.getWidth() + 100;
        pivotY = CanvasView.bow_pos_Y + CanvasView.bowImg.getHeight() / 2;
    }

    /** Draws one frame and returns the texts drawn. */
    String frame() {
        // The bitmap uses the game's own screen size so drawn coordinates match. Each draw also
        // advances the game one step, which moves the arrow and the target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(CanvasView.SCREEN_WIDTH, CanvasView.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder texts = new StringBuilder();
        // Texts are joined in draw order, each followed by '|', so a test can match a run of
        // labels such as "Arrows: 9|Score: 0|".
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return texts.toString();
    }

    void touch(int action, float x, float y) {
        // The event goes straight to the activity's onTouchEvent, not through view dispatch. Its
        // down time is 0 and its event time is the current uptime.
        game.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    void idle(long millis) {
        // This moves the looper clock forward so delayed posts fire, such as the 20 ms redraw and
        // the 3 s touch wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags to pivot + (dx, dy), lets go, and draws frames until the shot lands. */
    void shoot(float dx, float dy) {
        touch(MotionEvent.ACTION_MOVE, pivotX + dx, pivotY + dy);
        frame();
        touch(MotionEvent.ACTION_UP, pivotX + dx, pivotY + dy);
        // At the 25 px per frame measured in the aiming test, 40 frames cover 1000 px, more than
        // the screen width. isHit is also set by a miss, since a shot straight up is asserted as
        // landed.
        for (int i = 0; i < 40 && !CanvasView.isHit; i++) {
            frame();
        }
        assertTrue("the shot landed", CanvasView.isHit);
    }

    /** A level shot at a target placed so that the arrow's head meets this row of it. */
    void hitRow(float row) {
        // Dragging straight back aims level (angle 360), so the arrow flies at the pivot's height.
        // A targetY of pivotY - row therefore puts the head at that row of the 200 px target,
        // counted from its top. For example, row 100 meets the middle.
        CanvasView.targetX = 300;
        CanvasView.targetY = pivotY - row;
        shoot(-100, 0);
    }

    void assertTargetMovedFrom(float x, float y) {
        // Only a target sitting at both old coordinates fails this check. Moving on one axis alone
        // passes.
        assertFalse(CanvasView.targetX == x && CanvasView.targetY == y);
    }

    @Test
    public void gameScreenOpensFullScreenAndRedrawsEvery20MsUntilLeft() throws Exception {
        open(R.id.fixedtarget);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        String texts = frame();
        assertTrue(texts, texts.contains("Arrows: 9|Score: 0|"));

        // The first redraw check gets 100 ms, and each later one only the 20 ms interval.
        idle(100);
        assertTrue(shadowOf(view).wasInvalidated());
        for (int i = 0; i < 2; i++) {
            // The flag is cleared before each interval so an invalidation can only come from that
            // 20 ms.
            shadowOf(view).clearWasInvalidated();
            idle(20);
            assertTrue(shadowOf(view).wasInvalidated());
        }

        game.onBackPressed();
        // Back is pressed first, then the lifecycle is run down to destroy. After that, 100 ms of
        // looper time must bring no invalidation, so the redraw loop has to be stopped by then.
        controller.pause().stop().destroy();
        shadowOf(view).clearWasInvalidated();
        idle(100);
        assertFalse(shadowOf(view).wasInvalidated());
    }

    @Test
    public void dragAimsAndPullsTheStringAndReleaseFliesAlongTheAngle() throws Exception {
        open(R.id.fixedtarget);
        // 100 px behind and below the pivot aims 45 degrees up.
        touch(MotionEvent.ACTION_MOVE, pivotX - 100, pivotY + 100);
        // Straight below reads 270 and straight behind reads 360 in the touch-wait test, so a drag
        // halfway between them reads 315.
        assertEquals(315, MainActivity.rotationAngle, 0.001);
        assertTrue(CanvasView.isPulled);
        frame();
        // The string's midpoint is pulled 70 px along the aim line: 70 × cos 45° ≈ 49.5 px back
        // and 49.5 px down from the pivot.
        float pull = (float) (70 * Math.cos(Math.toRadians(45)));
        assertEquals(pivotX - pull, CanvasView.stringMidX, 0.01);
        assertEquals(pivotY + pull, CanvasView.stringMidY, 0.01);

        touch(MotionEvent.ACTION_UP, pivotX - 100, pivotY + 100);
        frame();
        // This is the position after the first flying frame, so the next frame's movement is
        // measured on its own.
        float x = CanvasView.arrowStartX, y = CanvasView.arrowStartY;
        frame();
        // Each frame moves the arrow 25 px along its angle, which at 45 degrees is about 17.68 px
        // right and 17.68 px up.
        float step = (float) (25 * Math.cos(Math.toRadians(45)));
        assertEquals(x + step, CanvasView.arrowStartX, 0.01);
        assertEquals(y - step, CanvasView.arrowStartY, 0.01);
        assertFalse(CanvasView.isHit);
    }

    @Test
    public void hitsScoreTheirRingAndMissesCostAnArrow() throws Exception {
        open(R.id.fixedtarget);
        hitRow(100); // yellow centre: 100 points, no arrow spent
        assertEquals(100, CanvasView.totalScore);
        assertEquals(9, CanvasView.arrows);
        assertTargetMovedFrom(300, pivotY - 100);

        hitRow(10); // outer ring: 20 points and an arrow
        assertEquals(120, CanvasView.totalScore);
        assertEquals(8, CanvasView.arrows);

        float x = CanvasView.targetX, y = CanvasView.targetY;
        shoot(0, 100); // straight up and off the screen
        assertEquals(120, CanvasView.totalScore);
        assertEquals(7, CanvasView.arrows);
        assertTargetMovedFrom(x, y);
    }

    @Test
    public void findColorSplitsTheTargetIntoFiveRings() throws Exception {
        open(R.id.fixedtarget);
        // With targetY at 0, arrowStartY is the row within the target that findColor() judges.
        CanvasView.targetY = 0;
        // Each pair is a row and its ring, 1 outermost to 5 the centre. Rows 0 and 19 are ring 1,
        // 20 starts ring 2, 40 ring 3 and 60 ring 4. Rows 80 through 120 are the centre, and 121,
        // 150, 170 and 199 step back out through rings 4 to 1.
        int[][] rowRing = {{0, 1}, {19, 1}, {20, 2}, {40, 3}, {60, 4}, {80, 5}, {120, 5}, {121, 4}, {150, 3}, {170, 2}, {199, 1}};
        for (int[] c : rowRing) {
            CanvasView.arrowStartY = c[0];
            assertEquals("row " + c[0], c[1], CanvasView.findColor());
        }
    }

    @Test
    public void threeHitsOf300AtLevel0Or250AtLevel1EarnAnArrow() throws Exception {
        open(R.id.fixedtarget);
        // lastThreehits holds recent hit scores. Seeding two 80s makes the next hit a triple of 80
        // + 80 + 100 = 260, which is under 300 at level 0, so no arrow is added.
        CanvasView.lastThreehits.addAll(Arrays.asList(80, 80));
        hitRow(100);
        assertEquals(9, CanvasView.arrows);
        CanvasView.lastThreehits.set(1, 100);
        hitRow(100); // 100 + 100 + 100
        assertEquals(10, CanvasView.arrows);

        // The moving-target button sets level 1. There the same 260 reaches the 250 mark, so an
        // arrow is earned.
        open(R.id.movingtarget);
        CanvasView.lastThreehits.addAll(Arrays.asList(80, 80));
        hitRow(100); // 80 + 80 + 100
        assertEquals(10, CanvasView.arrows);
    }

    @Test
    public void onlyTheMovingTargetRisesAndRespawnsAboveTheTop() throws Exception {
        open(R.id.fixedtarget);
        float y = CanvasView.targetY;
        frame();
        assertEquals(y, CanvasView.targetY, 0);

        open(R.id.movingtarget);
        y = CanvasView.targetY;
        frame();
        // Unlike the fixed target, the moving target rises 2 px a frame. At -200 it is one full
        // height above the top, and the next frame places it wholly back on screen.
        assertEquals(y - 2, CanvasView.targetY, 0);
        CanvasView.targetY = -198;
        frame();
        assertEquals(-200, CanvasView.targetY, 0);
        frame();
        assertTrue(CanvasView.targetY >= 0 && CanvasView.targetY + 200 <= CanvasView.SCREEN_HEIGHT);
    }

    @Test
    public void gameOverOffersANewGameThatKeepsTheBestScore() throws Exception {
        open(R.id.fixedtarget);
        CanvasView.arrows = 1;
        shoot(0, 100);
        assertTrue(CanvasView.isGameOver);
        assertTrue(frame().startsWith("Game Over|Previous best score is: 100|New Game|"));

        // The test treats this point as the New Game button: centred horizontally and 20 px above
        // three quarters of the screen height.
        float newGameX = CanvasView.SCREEN_WIDTH / 2, newGameY = CanvasView.SCREEN_HEIGHT * 3 / 4 - 20;
        // A touch away from that point leaves the game over.
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertTrue(CanvasView.isGameOver);
        // Each pair is a final score and the stored best, where -1 is getInt's default for
        // "nothing stored". 100, the best shown on the game-over screen, is not stored. 150 is
        // stored, and a later 120 leaves 150.
        int[][] scoreStored = {{100, -1}, {150, 150}, {120, 150}};
        for (int[] c : scoreStored) {
            CanvasView.isGameOver = true;
            CanvasView.totalScore = c[0];
            // This waits past the 3 s during which touches are ignored, so the New Game touch is
            // acted on.
            idle(3000);
            touch(MotionEvent.ACTION_UP, newGameX, newGameY);
            assertEquals(c[1], MainActivity.pref.getInt("bestscore", -1));
            assertFalse(CanvasView.isGameOver);
            assertEquals(9, CanvasView.arrows);
            assertEquals(0, CanvasView.totalScore);
        }
    }

    @Test
    public void backStoresOnlyABetterBestScoreAndFinishes() throws Exception {
        int[][] scoreStored = {{100, -1}, {150, 150}, {120, 150}};
        for (int[] c : scoreStored) {
            // The game is reopened for each case because back finishes the activity.
            open(R.id.fixedtarget);
            CanvasView.totalScore = c[0];
            game.onBackPressed();
            assertEquals(c[1], MainActivity.pref.getInt("bestscore", -1));
            assertTrue(game.isFinishing());
        }
    }

    @Test
    public void touchesWaitFor3SecondsOrTheLandedShot() throws Exception {
        // After a release, drags are ignored until either 3 s pass or the shot lands. At 2.9 s the
        // angle still reads 270, at 3.0 s it changes, and after a landed shot the next drag aims
        // at once.
        open(R.id.fixedtarget);
        touch(MotionEvent.ACTION_MOVE, pivotX, pivotY + 100);
        touch(MotionEvent.ACTION_UP, pivotX, pivotY + 100);
        touch(MotionEvent.ACTION_MOVE, pivotX - 100, pivotY);
        assertEquals(270, MainActivity.rotationAngle, 0.001);
        idle(2900);
        touch(MotionEvent.ACTION_MOVE, pivotX - 100, pivotY);
        assertEquals(270, MainActivity.rotationAngle, 0.001);
        idle(100);
        touch(MotionEvent.ACTION_MOVE, pivotX - 100, pivotY);
        assertEquals(360, MainActivity.rotationAngle, 0.001);

        shoot(0, 100);
        touch(MotionEvent.ACTION_MOVE, pivotX - 100, pivotY + 100);
        assertEquals(315, MainActivity.rotationAngle, 0.001);
    }
}
