/*
 * Drives a live Processing sketch from JUnit: start() launches it once and stops its loop, and
 * frame() then advances exactly one draw() per call. Tests set game flags directly, feed input
 * through the sketch's own handlers, and check fields, sprite positions and drawn pixels. One
 * sketch instance is shared by every test, so state carries over between tests, and most tests
 * reset it through ronda(). End-of-round tests wait for the sketch's timer to stop before reading
 * the end flags.
 */
import static org.junit.jupiter.api.Assertions.*;

import ddf.minim.AudioPlayer;
import java.lang.reflect.Field;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

// Runs the real sketch in a window (Xvfb on a machine with no display) and steps it frame by frame.
class plagasInvasorasTest {
  /**
   * Last URL handed to link(); volatile so a value written on another thread is visible to the
   * assertions.
   */
  static volatile String linked;
  static plagasInvasoras s;

  @BeforeAll
  static void start() throws Exception {
    // link() is observed here instead of opening a browser.
    s = new plagasInvasoras() {
      public void link(String url) {
        linked = url;
      }
    };
    // runSketch starts the sketch on its own thread and may return before setup() has run, hence
    // the polling below.
    PApplet.runSketch(new String[] {"plagasInvasoras"}, s);
    // Waits up to 600 × 50 ms = 30 s for the first frame, which shows setup() has completed.
    for (int i = 0; i < 600 && s.frameCount == 0; i++) Thread.sleep(50);
    // With looping off, frames happen only through redraw() in frame(); the pause lets a frame
    // already under way finish.
    s.noLoop();
    Thread.sleep(300);
    assertTrue(s.frameCount > 0, "setup() did not finish");
  }

  static void frame() throws Exception {
    // The frame count before redraw() is how the method tells that the requested frame has been
    // drawn.
    int f = s.frameCount;
    // The sprites step by fps / frameRate; the pauses between test frames must not count as lag.
    s.frameRate = 60;
    s.redraw();
    // Polls up to 200 × 10 ms = 2 s for the count to move on.
    for (int i = 0; i < 200 && s.frameCount == f; i++) Thread.sleep(10);
    assertTrue(s.frameCount > f, "draw() stopped");
  }

  static void click(int x, int y) throws Exception {
    // Sets the mouse position, calls the handler directly and then draws one frame so the click's
    // effect is rendered.
    s.mouseX = x;
    s.mouseY = y;
    s.mousePressed();
    frame();
  }

  /**
   * Unlike click(), this draws no frame, so a test can check a throw right after the key press;
   * key(' ') passes the space character as the code.
   */
  static void key(int code) {
    s.keyCode = code;
    s.keyPressed();
  }

  // Principiante at y 280, Avanzado at y 325 on the difficulty screen.
  static void ronda(int y) throws Exception {
    // Clearing every state flag and showing the difficulty screen makes the click at x 575 land on
    // a level button; missiles from that first frame are then removed.
    s.playing = s.gameOver = s.win = s.menuOn = false;
    s.menuInfoOn = true;
    click(575, y);
    s.misiles.clear();
  }

  static void waitTimer() throws Exception {
    // Waits up to 300 × 10 ms = 3 s for the sketch timer to stop.
    for (int i = 0; i < 300 && s.timer.isRunning(); i++) Thread.sleep(10);
    assertFalse(s.timer.isRunning());
  }

  @Test
  void startLoadsEverythingAndPlaysMenuMusic() throws Exception {
    assertNotNull(s.myFont);
    // Walks every declared field: images and fonts must be non-null, each player in an audio array
    // must be loaded, and every frame of each AnimatedSprite must have a nonzero width.
    for (Field f : plagasInvasoras.class.getDeclaredFields()) {
      Object v = f.get(s);
      if (f.getType() == PImage.class || f.getType() == PFont.class) {
        assertNotNull(v, f.getName());
      } else if (v instanceof AudioPlayer[]) {
        for (AudioPlayer p : (AudioPlayer[]) v) assertNotNull(p, f.getName());
      } else if (f.getType() == AudioPlayer.class) {
        assertNotNull(v, f.getName());
      } else if (v instanceof plagasInvasoras.AnimatedSprite) {
        for (PImage img : ((plagasInvasoras.AnimatedSprite) v).images) assertTrue(img != null && img.width > 0, f.getName());
      }
    }
    s.playing = s.gameOver = s.win = false;
    s.menuOn = true;
    frame();
    // A position past 0 also accepts music that has already started playing.
    assertTrue(s.music.isPlaying() || s.music.position() > 0);
  }

  @Test
  void titleClickShowsDifficultyScreen() throws Exception {
    s.playing = s.gameOver = s.win = s.menuInfoOn = false;
    s.menuOn = true;
    click(482, 160);
    assertFalse(s.menuOn);
    assertTrue(s.menuInfoOn);
  }

  @Test
  void logoClickOpensLinkAndGameGoesOn() throws Exception {
    s.playing = s.gameOver = s.win = false;
    s.menuOn = true;
    linked = null;
    // The logo click must record the link and leave the menu up; the extra frame checks that
    // drawing carries on.
    click(476, 474);
    assertEquals("https://www.argentina.gob.ar/agroindustria", linked);
    assertTrue(s.menuOn);
    frame();
  }

  @Test
  void difficultyButtonsStartRounds() throws Exception {
    // Each row holds the button's y, then the expected limitShoot, invadersSpeed and avanzado,
    // e.g. y 280 gives 3 shots at speed 1.13.
    Object[][] niveles = {{280, 3, 1.13f, false}, {325, 1, 1.18f, true}};
    for (Object[] n : niveles) {
      s.dead = 5;
      s.credit = 1;
      Object oldClock = s.clock;
      ronda((Integer) n[0]);
      assertTrue(s.playing);
      assertEquals(n[1], s.limitShoot);
      assertEquals(n[2], s.invadersSpeed);
      assertEquals(n[3], s.avanzado);
      assertEquals(48, s.invSpriteGrp.size());
      assertEquals(3, s.credit);
      assertEquals(0, s.dead);
      assertNotSame(oldClock, s.clock);
    }
  }

  @Test
  void farmerWalksStopsAtMarginsAndThrows() throws Exception {
    ronda(325);
    // 30 px from the left, one LEFT frame moves the farmer 5 px to 25; the further frames stop it
    // at 20, and on the right side at width − 20.
    s.granjeroPosX = s.granjeroWalk.x = 30;
    key(PApplet.LEFT);
    frame();
    assertEquals(25, s.granjeroSprite.x);
    for (int i = 0; i < 4; i++) frame();
    s.keyReleased();
    frame();
    assertEquals(20, s.granjeroSprite.x);
    s.granjeroPosX = s.granjeroWalk.x = s.width - 30;
    key(PApplet.RIGHT);
    for (int i = 0; i < 5; i++) frame();
    s.keyReleased();
    frame();
    assertEquals(s.width - 20, s.granjeroSprite.x);

    key(PApplet.UP);
    assertEquals(1, s.choclos.size());
    frame();
    key(' ');
    assertEquals(2, s.choclos.size());
    frame();
    key(PApplet.UP);
    frame();
    // limitShoot 1: a second cob may be thrown while one flies, not a third.
    assertEquals(s.limitShoot + 1, s.choclos.size());
  }

  @Test
  void dogBarksUpBeforeTwentyKillsThenDown() throws Exception {
    ronda(280);
    key(PApplet.UP);
    frame();
    assertSame(s.perroBarkUp, s.dogSprite);
    // The up-barking and plain barking sprites must differ, so the sprite switch is visible.
    assertNotEquals(s.perroBark.images[0].get(0, 0), s.perroBarkUp.images[0].get(0, 0));
    s.dead = 20;
    key(PApplet.UP);
    frame();
    assertSame(s.perroBark, s.dogSprite);
  }

  @Test
  void cobOnInvaderKillsItAndScores() throws Exception {
    ronda(280);
    plagasInvasoras.AnimatedSprite inv = s.invSpriteGrp.get(5);
    // A cob placed on an invader removes it and counts one kill within a single frame.
    s.choclos.add(s.new Choclo(inv.x, inv.y));
    frame();
    assertEquals(47, s.invSpriteGrp.size());
    assertFalse(s.invSpriteGrp.contains(inv));
    assertEquals(1, s.dead);
  }

  @Test
  void invadersMarchTurnAtEdgeAndDrop() throws Exception {
    ronda(280);
    s.xdir = 1;
    plagasInvasoras.AnimatedSprite inv = s.invSpriteGrp.get(0);
    float x = inv.x, y = inv.y;
    frame();
    assertTrue(inv.x > x);
    assertEquals(y, inv.y);
    // Pushing one invader to the right edge reverses the march and drops the first invader by half
    // its height.
    s.invSpriteGrp.get(11).x = s.width - 1;
    y = inv.y;
    frame();
    assertTrue(s.xdir < 0);
    assertEquals(y + inv.getHeight() / 2, inv.y);
    x = inv.x;
    frame();
    assertTrue(inv.x < x);
  }

  @Test
  void missilesClearShelterCellsAndHitTheFarmer() throws Exception {
    ronda(280);
    plagasInvasoras.Refugio r = s.refugios.get(1);
    s.misiles.add(s.new Misil(r.x, r.y - 10));
    frame();
    int vivas = 0;
    // Sums the live flag of every cell: 8 remain and the top-left cell is cleared.
    for (int[][] fila : r.segments) for (int[] celda : fila) vivas += celda[2];
    assertEquals(0, r.segments[0][0][2]);
    assertEquals(8, vivas);

    s.misiles.clear();
    // With hitOnce set, one missile on the farmer costs one of the 3 credits without ending the
    // round.
    s.hitOnce = true;
    s.misiles.add(s.new Misil(s.granjeroSprite.x, s.granjeroSprite.y));
    frame();
    assertEquals(2, s.credit);
    assertTrue(s.playing);
  }

  @Test
  void lastCreditLostEndsInGameOverSlide() throws Exception {
    ronda(280);
    s.credit = 1;
    s.hitOnce = true;
    s.misiles.add(s.new Misil(s.granjeroSprite.x, s.granjeroSprite.y));
    frame();
    waitTimer();
    assertTrue(s.gameOver && !s.win && !s.playing);
    frame();
    // The slide is checked by matching the pixel at (237, 396) against the first pixel of the
    // sad-farmer image.
    assertEquals(s.hombreTriste.get(0, 0), s.get(237, 396));
  }

  @Test
  void lastKillEndsInWinSlide() throws Exception {
    ronda(280);
    // At 47 kills, the next kill reaches 48, the full grid.
    s.dead = 47;
    plagasInvasoras.AnimatedSprite inv = s.invSpriteGrp.get(0);
    s.choclos.add(s.new Choclo(inv.x, inv.y));
    frame();
    assertEquals(48, s.dead);
    waitTimer();
    assertTrue(s.win && !s.gameOver && !s.playing);
    frame();
    assertEquals(s.hombreAlegre.get(0, 0), s.get(237, 396));
  }

  @Test
  void playAgainByButtonOrEnter() throws Exception {
    // Pass 0 restarts with the button at (523, 410), pass 1 with ENTER.
    for (int por = 0; por < 2; por++) {
      ronda(325);
      key(PApplet.UP);
      frame();
      key(PApplet.UP);
      frame();
      s.dead = 12;
      s.theEnd();
      frame();
      if (por == 0) {
        click(523, 410);
      } else {
        key(PApplet.ENTER);
      }
      frame();
      assertTrue(s.menuInfoOn && !s.playing);
      assertEquals(s.menuInfo.get(0, 0), s.get(10, 10));
      click(575, 280);
      assertTrue(s.playing && !s.gameOver);
      assertEquals(0, s.dead);
      assertEquals(48, s.invSpriteGrp.size());
      // A single UP after the restart must give exactly one cob, so the cob list was emptied.
      key(PApplet.UP);
      assertEquals(1, s.choclos.size());
    }
  }

  @Test
  void randNumsPicksEightDistinctAscendingShooters() {
    for (int k = 0; k < 200; k++) {
      int[] n = plagasInvasoras.randNums(1, 48, 8);
      assertEquals(8, n.length);
      // Over 200 draws, randNums(1, 48, 8) gives eight strictly ascending values from 1 to 47.
      assertTrue(n[0] >= 1 && n[7] <= 47);
      for (int i = 1; i < 8; i++) assertTrue(n[i] > n[i - 1]);
    }
  }

  @Test
  void killTiersSetBeatAndSound() throws Exception {
    ronda(280);
    // Each row holds a kill count and the playIndex and interval it must give, e.g. 10 kills → 1
    // and 800, 3 kills → 0 and 1000.
    int[][] tiers = {{10, 1, 800}, {40, 3, 400}, {46, 3, 300}, {3, 0, 1000}};
    for (int[] t : tiers) {
      s.dead = t[0];
      frame();
      assertEquals(t[1], s.playIndex);
      assertEquals(t[2], s.interval);
    }
  }
}
