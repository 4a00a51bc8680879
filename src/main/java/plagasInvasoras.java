/*
 * Runs a Processing game in which a farmer sprite at the bottom fires corn projectiles (Choclo) up
 * at a 4-by-12 grid of animated invaders. The invaders sweep sideways, drop a row at each edge and
 * fire missiles down through four destructible shelters. setup loads every image and sound and
 * builds the sprites, invaders, shelters, star field and a flock of boids that steer the bee
 * sprites. draw then picks each frame's screen from the boolean flags menuOn, menuInfoOn, playing,
 * gameOver and win, and calls game() only while playing. Most state lives in sketch-level fields
 * read and written by the inner classes, such as dead (the score), credit (lives), xdir and speed
 * (the invader sweep) and the current farmer and dog sprites. Losing or winning starts a one-shot
 * Swing Timer; ENTER calls restart(), and each difficulty button calls restart() again before
 * setting play on.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.Timer;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PVector;

public class plagasInvasoras extends PApplet {

/**
 * Created in setup with this sketch; every AudioPlayer below is loaded through it.
 */
Minim minim;
AudioPlayer click;
AudioPlayer clickSetting;
AudioPlayer rollOver;
AudioPlayer winSound;
AudioPlayer loseSound;
AudioPlayer shootSound;
AudioPlayer invaderDieSound;
AudioPlayer hitSound;
AudioPlayer refugioSound;
/**
 * Four invader march loops read from sound/1.wav to sound/4.wav; soundInvaders plays the one at
 * playIndex.
 */
AudioPlayer[] moveSound = new AudioPlayer[4];
AudioPlayer music;
AudioPlayer forest;
PFont myFont;

PImage bg, nube1, nube2;
PImage menuBg, menuBgMk, menuRef, menuTitle, menuTitle2, menuLogo, menuLogo2, menuInfo, loseBg;
PImage txtInicial, choclito, refugioTxt, end_base, end_globo, end_Bg, winnerBg, hombreAlegre, hombreTriste, choclos1, choclos2, chocloImg, granjeroPicture;
AnimatedSprite txtIntroSprite;
AnimatedSprite invSeqASprite, invSeqBSprite, invSeqCSprite, invSeqDSprite;
/**
 * granjeroSprite always points at one of the four farmer variants, so swapping sprites is a
 * reference assignment; Granjero.update writes the live x into whichever one is current before
 * drawing it.
 */
AnimatedSprite granjeroFront, granjeroWalk, granjeroWalkShoot, granjeroStandShoot, granjeroSprite;
/**
 * dogSprite likewise points at one of the four dog variants, and Assets.update moves it to follow
 * the farmer.
 */
AnimatedSprite perroStand, perroWalk, perroBark, perroBarkUp, dogSprite;
AnimatedSprite abejaFlySprite, vaquitaStand, vaquitaWalk, vaquitaSprite;
Granjero granjero;
Invasores invasores;
Assets assets;
Choclo choclo;

/**
 * Live invaders; removal shifts later indexes, and the missile volley picks shooters by index, so
 * fewer invaders means fewer of the picked indexes still exist.
 */
ArrayList<AnimatedSprite> invSpriteGrp = new ArrayList<AnimatedSprite>();
/**
 * Bee sprites, matched to flock.boids by index: Flock.run copies boid i's position into entry i.
 */
ArrayList<AnimatedSprite> abejasGrp = new ArrayList<AnimatedSprite>();
ArrayList<Choclo> choclos = new ArrayList<Choclo>();
ArrayList<Misil> misiles = new ArrayList<Misil>();
ArrayList<Refugio> refugios = new ArrayList<Refugio>();

/**
 * draw tests playing, then menuOn, menuInfoOn, gameOver and win in that order, so when several are
 * true the first one decides the screen.
 */
boolean playing=false, menuOn=true, gameOver=false, menuInfoOn=true, win=false;
/**
 * stand means the farmer isn't walking; misilExist false triggers a new volley; armedOn allows
 * shooting; hitGranOn makes invaders jitter after a loss; loseOnce lets contact end the game once;
 * bloodOn and pixelOnce run the two explosion effects; hitOnce allows one lost life per volley;
 * vaquitaFree starts the cow's flight.
 */
boolean stand=true, edge=false, misilExist=true, pixelOnce=false, armedOn=true, onFire=true, hitGranOn=false, loseOnce=true, bloodOn=true, hitOnce=true, vaquitaFree=false;
/**
 * Horizontal invader step per move; its sign is the direction and its size grows each time it is
 * multiplied by speed.
 */
float xdir=1;
/**
 * Multiplier applied to xdir on kills and at edges; Star.update also subtracts it from z, and
 * renderStarField forces it to 1.
 */
float speed=1;
/**
 * Invader indexes chosen by randNums for the current volley.
 */
int[]numbers = new int[8];
/**
 * Cloud drift per frame; Slide.display flips its sign, and game() uses the same value.
 */
float xdirMove=0.1f;
int lapse=1000;
/**
 * x offset of a new choclo from the farmer sprite: +24 when facing right, -24 when facing left.
 */
int chocloCorrec=24;
/**
 * Shooting is blocked while the choclo count is above this, so a value of 1 still lets a second
 * shot leave before the block applies.
 */
int limitShoot=1;
/**
 * Cap on speed: a kill multiplies xdir by speed only while speed is at or below this.
 */
float invadersSpeed = 1.18f;

/**
 * invPosX and invPosY hold where the last invader died, for the white square effect.
 */
float granjeroPosX = width/2-16, invPosX, invPosY;
int invColor=color(255, 204, 0);
/**
 * dead is the kill count shown as the score; credit is the number of lives shown as farmer icons.
 */
int dead=0, credit=3;
boolean avanzado=true;
boolean clickOnce=false;
boolean flagOnce=true;
PGraphics graphText;
/**
 * 251 intro text frames, txt_0000 to txt_0250; playIndex selects the march loop in moveSound.
 */
int txtFrames=251, playIndex=0;
/**
 * soundInvaders retriggers the march loop at most once per interval milliseconds.
 */
long previousMillis=0, interval=1000;

//VARIABLES
int abejasAmount=12;

/**
 * Star field drawn behind the main menu.
 */
Star[] stars = new Star[800];
Picture menuTitlePic, menuTitlePic2, menuLogoPic, menuLogoPic2, menuLogoBPic, menuLogoBPic2, menuLogoCPic, menuLogoCPic2, nube1Pic, nube2Pic, nube3Pic, nube4Pic;
Explode explo;
Info info;
Slide slideEnd;
MouseOver mouseOver;
Flock flock;
Timer timer;
Clock clock;

public void setup() {
  // Sets the 960x540 canvas before width and height are used for positions below.
  settings();
  fill(255);
  background(12, 183, 242);
  text("Loading...", width/2, height/2);
  // Every image and rect in the sketch is placed by its center, which the center-based hit tests
  // in MouseOver rely on.
  imageMode(CENTER);
  rectMode(CENTER);
  textAlign(CENTER);
  myFont = createFont("font/space_invaders.ttf", 32);
  textFont(myFont);
  granjeroPicture = loadImage("img/GranjeroFront.png");
  bg = loadImage("img/_Game_BG.jpg");
  nube1 = loadImage("img/nube1.png");
  nube2 = loadImage("img/nube2.png");
  menuBg = loadImage("img/_Menu_BG.jpg");
  menuBgMk = loadImage("img/mk.png");
  menuRef = loadImage("img/_Menu.jpg");
  menuTitle = loadImage("img/_Menu_Title.png");
  menuTitle2 = loadImage("img/_Menu_Title2.png");
  menuTitlePic = new Picture(menuTitle, 482, 160);
  menuTitlePic2 = new Picture(menuTitle2, 482, 160);
  menuLogo = loadImage("img/_Menu_PresNac.png");
  menuLogo2 = loadImage("img/_Menu_PresNac2.png");
  menuLogoPic = new Picture(menuLogo, 476, 474, menuLogo.width/1.2f, menuLogo.height/1.3f);
  menuLogoPic2 = new Picture(menuLogo2, 476, 474, menuLogo2.width/1.2f, menuLogo2.height/1.3f);
  menuLogoCPic = new Picture(menuLogo, 171, 53, menuLogo.width/2, menuLogo.height/2);
  menuLogoCPic2 = new Picture(menuLogo2, 171, 53, menuLogo2.width/2, menuLogo2.height/2);
  menuLogoBPic = new Picture(menuLogo, 528, 483, menuLogo.width/2, menuLogo.height/2);
  menuLogoBPic2 = new Picture(menuLogo2, 528, 483, menuLogo2.width/2, menuLogo2.height/2);
  menuInfo = loadImage("img/_MenuInfo.jpg");
  loseBg = loadImage("img/_Lose.jpg");
  winnerBg = loadImage("img/_Win.jpg");
  end_base = loadImage("img/baseTransp.png");
  end_globo = loadImage("img/globo.png");
  end_Bg = loadImage("img/_End_BG.jpg");
  hombreAlegre = loadImage("img/hombreAlegre.png");
  hombreTriste = loadImage("img/hombreTriste.png");
  chocloImg = loadImage("img/choclo.png");
  choclos1 = loadImage("img/choclos1.png");
  choclos2 = loadImage("img/choclos2.png");
  txtInicial = loadImage("img/textoInicial.png");
  refugioTxt = loadImage("img/refugio.png");
  choclito = loadImage("img/chocloBarra.png");


  minim = new Minim(this);
  click = minim.loadFile("sound/Click.wav");
  clickSetting = minim.loadFile("sound/ClickSetting.wav");
  rollOver = minim.loadFile("sound/RollOver.wav");
  winSound = minim.loadFile("sound/WinSound.wav");
  loseSound = minim.loadFile("sound/LoseSound.wav");
  shootSound = minim.loadFile("sound/Disparo.wav");
  invaderDieSound = minim.loadFile("sound/FireEq.wav");
  hitSound = minim.loadFile("sound/Die.wav");
  refugioSound = minim.loadFile("sound/Refugio.wav");
  // Files are numbered from 1, so index i loads (i+1).wav.
  for (int i=0; i < moveSound.length; i++) {
    moveSound[i] = minim.loadFile("sound/"+(i+1)+".wav");
  }
  music = minim.loadFile("sound/Setuan_Alone.wav");
  forest = minim.loadFile("sound/Forest.wav");

  float sizeMult = 1.2f;
  text("Loading", width/2, height/2);
  PImage[] txtIntroImgs = new PImage[txtFrames];
  // nf pads i to four digits, giving txt_0000.png through txt_0250.png.
  for (int i=0; i < txtFrames; i++) {
    String imageName = "img/txt/txt_"+nf(i, 4)+".png";
    txtIntroImgs[i] = loadImage(imageName);
  }
  txtIntroSprite = new AnimatedSprite(txtIntroImgs, 12, width/2, height/2, txtIntroImgs[0].width, txtIntroImgs[0].height);

  String[] invSeqA = {"img/inv0.png", "img/inv1.png"};
  PImage[] invSeqAImgs = new PImage[invSeqA.length];
  loadAnimation(invSeqA, invSeqAImgs);
  // Menu invaders are 1.2 times their image size; B, C and D reuse A's first frame for their size.
  invSeqASprite = new AnimatedSprite(invSeqAImgs, 6, width/2, 60, invSeqAImgs[0].width*sizeMult, invSeqAImgs[0].height*sizeMult);
  String[] invSeqB = {"img/inv2.png", "img/inv3.png"};
  PImage[] invSeqBImgs = new PImage[invSeqB.length];
  loadAnimation(invSeqB, invSeqBImgs);
  invSeqBSprite = new AnimatedSprite(invSeqBImgs, 6, width/2, 60, invSeqAImgs[0].width*sizeMult, invSeqAImgs[0].height*sizeMult);
  String[] invSeqC = {"img/inv4.png", "img/inv5.png"};
  PImage[] invSeqCImgs = new PImage[invSeqC.length];
  loadAnimation(invSeqC, invSeqCImgs);
  invSeqCSprite = new AnimatedSprite(invSeqCImgs, 6, width/2, 60, invSeqAImgs[0].width*sizeMult, invSeqAImgs[0].height*sizeMult);
  String[] invSeqD = {"img/inv6.png", "img/inv7.png"};
  PImage[] invSeqDImgs = new PImage[invSeqD.length];
  loadAnimation(invSeqD, invSeqDImgs);
  invSeqDSprite = new AnimatedSprite(invSeqDImgs, 6, width/2, 60, invSeqAImgs[0].width*sizeMult, invSeqAImgs[0].height*sizeMult);

  // Invasores.init sizes and spaces the grid from invSeqASprite, so it has to run after that
  // sprite exists.
  invasores = new Invasores();
  invasores.init();
  // Granjero.init sets granjeroSprite, which Assets.update and game() read every frame.
  granjero = new Granjero(width/2);
  granjero.init();
  // Assets.init also appends abejasAmount bee sprites, which Flock.run indexes in step with the
  // boids added below.
  assets = new Assets();
  assets.init();
  info = new Info();
  // Slide.init builds the end-screen pictures and also replaces the four cloud pictures made just
  // below with copies at the same positions.
  slideEnd = new Slide();
  slideEnd.init();

  explo = new Explode();
  nube1Pic = new Picture(nube1, 160, 105);
  nube2Pic = new Picture(nube2, 743, 93);
  nube3Pic = new Picture(nube1, 1100, 93);
  nube4Pic = new Picture(nube1, 1400, 193);
  for (int i=0; i < stars.length; i++) {
    stars[i] = new Star();
  }

  flock = new Flock();
  // All boids start on the same point; separation, alignment and cohesion ignore neighbors at
  // distance 0, so at first they spread only by their random headings.
  for (int i = 0; i < abejasAmount; i++) {
    flock.addBoid(new Boid(width/2,height/2));
  }
  // Four shelters at x = 170, 370, 570 and 770, all at y = 350.
  for (int a=0; a<4; a++) {
    refugios.add(new Refugio(170+(200*a), 350));
    refugios.get(a).init();
  }
  // One-second timer started by youLose and youWin; its listener stops it after the first firing.
  timer = new Timer(1000, taskPerformer);
  mouseOver = new MouseOver();
}
public void draw() {
  // playSound rewinds, so the isPlaying checks keep the music from restarting every frame; the
  // menu music plays on non-game screens and the forest ambience plays during and after play.
  if (menuOn || menuInfoOn || gameOver || win) {
    if (!music.isPlaying()) playSound(music);
  } else music.pause();
  if (playing || gameOver || win) {
    if (!forest.isPlaying()) playSound(forest);
  } else forest.pause();
  // The bees are drawn inside game() and moved by flock.run afterwards, so each frame shows them
  // where the previous frame left them.
  if (playing) {
    game();
    // Ring drawn on the farmer after a hit, until Explode clears bloodOn.
    if (bloodOn) explo.circle(parseInt(granjeroSprite.x), parseInt(granjeroSprite.y), 10);
    if (pixelOnce) explo.rectangle(parseInt(invPosX), parseInt(invPosY), 4, 2);
    // clock exists only after a difficulty button has been pressed, which is also the only path
    // that sets playing.
    clock.update();
    flock.run();
  } else if (menuOn) {
    info.menu();
  } else if (menuInfoOn) {
    info.menuInfo();
  } else if (gameOver) {
    info.gameOver();
  } else if (win) {
    info.winner();
  }
}
/**
 * Rebuilds the round's objects and clears every screen flag; the caller sets the next screen.
 */
public void restart() {
  // The new Invasores below resets xdir to 1 and speed to 1 again.
  xdir=-1; speed=1;
  dead=0;
  credit=3;
  bloodOn=false;
  // Stays false until the next volley, which sets it back to true in Invasores.update.
  hitOnce=false;
  stand=true;
  choclos.clear(); //choclos
  misiles.clear(); //misiles
  armedOn=true;
  // Cleared before Invasores.init appends a fresh set of 48.
  invSpriteGrp.clear(); //invasores
  invasores = new Invasores();
  invasores.init();
  assets = new Assets();
  assets.init();
  refugios.clear(); //refugios
  // New shelters come with fresh images, since manualMask permanently cuts alpha from the old
  // ones.
  for (int a=0; a<4; a++) {
    refugios.add(new Refugio(170+(200*a), 350));
    refugios.get(a).init();
  }
  loseOnce=true;
  gameOver=false;
  win=false;
  hitGranOn=false;
  onFire=false;
  menuOn = false;
  menuInfoOn = false;
  playing = false;
  vaquitaFree = false;
  playIndex = 0;
}
/**
 * Called on losing the last life, on invader contact or when an invader passes the bottom; the end
 * slide shows at once because gameOver is set here, and the timer later calls theEnd.
 */
public void youLose() {
  loseSound.play();
  playing=false;
  hitGranOn=true;
  gameOver=true;
  win=false;
  // Started here; taskPerformer stops it after its first firing.
  timer.start();
}
public void youWin() {
  winSound.play();
  playing=false;
  win=true;
  gameOver=false;
  timer.start();
}
public void winner() {
  win=true;
  playing=false;
  gameOver=false;
}
public void theEnd() {
  playing=false;
  win=false;
  gameOver=true;
}
/**
 * Arrows set the movement flags and switch to the walking sprites; UP or space (keyCode 32) fires
 * only while armedOn; ENTER does something only on the end screens.
 */
public void keyPressed() {
  switch (keyCode) {
  case LEFT:
    granjero.moveLeft = true;
    granjeroSprite = granjeroWalk;
    dogSprite = perroWalk;
    break;
  case RIGHT:
    granjero.moveRight = true;
    granjeroSprite = granjeroWalk;
    dogSprite = perroWalk;
    break;
  case UP:
    if (armedOn)granjero.shoot();
    break;
  case 32:
    if (armedOn)granjero.shoot();
  break;
  case ENTER:
  if (gameOver || win) {
    restart();
    // Goes to the difficulty screen, whose buttons call restart again and start play.
    menuInfoOn = true;
  }
  break;
}
}

public void keyReleased() {
  switch (keyCode) {
  case LEFT:
    granjero.moveLeft = false;
    break;
  case RIGHT:
    granjero.moveRight = false;
  }
  // Standing sprites come back only when neither arrow is still held, so releasing one arrow while
  // the other is down keeps the walk.
  if (!granjero.moveLeft && !granjero.moveRight) {
    granjeroSprite = granjeroFront;
    dogSprite = perroStand;
    stand = true;
  }
}






public void settings() {
  size(960, 540);
}
/**
 * Animation frames are drawn centered at (x, y) with size w by h. The frame index advances at fps
 * animation frames per second whatever the sketch's frame rate is: at fps 12 and frameRate 60 the
 * index grows 0.2 per update, so the image changes every 5 frames.
 */
class AnimatedSprite {
  float x, y, w, h;
  /**
   * dirX multiplies the x scale: 1 draws normally and -1 draws mirrored.
   */
  int dirX, shapeColor;
  /**
   * Float so that fractional steps add up across frames; draw truncates it to pick the image.
   */
  float index = 0;
  float speed;
  int fps;
  PImage[] images;
  boolean playing = false;
  boolean playOnce = true;

  AnimatedSprite(String pathToImages, int fps, float startX, float startY) {
    loadImagesFromPath(pathToImages);
    this.x = startX;
    this.y = startY;
    this.fps = fps;
    this.index = 0;
    setFPS(fps);
  }

  AnimatedSprite(PImage[] frames, int fps, float startX, float startY, float startW, float startH) {
    this.images = frames;
    this.x = startX;
    this.y = startY;
    this.w = startW;
    this.h = startH;
    this.fps = fps;
    this.dirX = 1;
    this.index = 0;
    setFPS(fps);
  }

  /**
   * File.list returns names in no guaranteed order and returns null when the folder doesn't exist,
   * in which case reading filenames.length throws a NullPointerException.
   */
  public void loadImagesFromPath(String path) {
    File folder = new File(dataPath(path));
    String[] filenames = folder.list();
    this.images = new PImage[filenames.length];

    for (int i=0; i < filenames.length; i++) {
      this.images[i] = loadImage(dataPath(path+"/"+filenames[i]));
    }
  }
  public void mirrorX(int dir) {
    this.dirX = dir;
  }

  public float getWidth() {
    return w;
  }
  public float getHeight() {
    return h;
  }

  //Use this method to set how many frames per second you want the
  //animation to change images
  public void setFPS(int fps) {
    this.fps = fps;
  }
  public void setSpeed(int fps) {
    // frameRate is the sketch's measured rate, so this ratio adjusts as the frame rate drifts;
    // update recomputes it every call.
    this.speed = fps / frameRate;
  }

  /**
   * Restarts from the first frame; update stops on the last frame instead of wrapping.
   */
  public void playOnce() {
    this.index = 0;
    this.playOnce = true;
    this.playing = true;
  }

  //Use this method to start a looping animation
  public void loop() {
    this.playing = true;
    this.playOnce = false;
  }

  //Use this method to stop any animation
  public void stop() {
    this.playing = false;
    this.playOnce = false;
  }

  //Use this method to check if the animation is playing
  public boolean isPlaying() {
    return playing;
  }

  //Use this method to draw the animation
  public void draw() {
    int imageIndex = parseInt(this.index);
    pushMatrix();
    // scale(dirX,1) flips the x axis, so x is multiplied by dirX to land at the same spot: with
    // dirX = -1 and x = 300, drawing at -300 in flipped space shows the mirrored image at screen x
    // 300.
    scale(dirX,1);
    image(images[imageIndex], this.x*dirX, this.y, this.w, this.h);
    popMatrix();
  }

  //Use this method to change the images of the animation
  //this method must be called on the draw method of your processing sketch
  public void update() {
    setSpeed(fps);
    if (this.playing) {
      this.index += this.speed;
      // With 2 images, an index of 1.9 plus 0.2 gives 2.1; looping subtracts 2 to get 0.1, while
      // playOnce clamps to 1 and stops.
      if (this.index >= this.images.length) {
        if (this.playOnce) {
          this.playing = false;
          index = this.images.length-1;
        } else {
          this.index -= this.images.length;
        }
      }
    }
  }
}

/**
 * Fills seq in place, so seq must be at least as long as stringArray.
 */
public void loadAnimation(String[] stringArray, PImage[] seq) {
  for (int i = 0; i < stringArray.length; i++) {
    seq[i] = loadImage(stringArray[i]);
  }
}
/**
 * Builds the cow, dog and bee sprites once per round and draws them every frame from update,
 * called inside game().
 */
class Assets {
  public void init() {
    //Vaquitas
    String[] vaquitaWalkSeq = {"img/vaquitaFly1.png", "img/vaquitaFly2.png"};
    String[] vaquitaStandSeq = {"img/vaquitaStand1.png", "img/vaquitaStand2.png"};
    PImage[] vaquitaStandImgs = new PImage[2];
    PImage[] vaquitaWalkImgs = new PImage[2];
    loadAnimation(vaquitaStandSeq, vaquitaStandImgs);
    loadAnimation(vaquitaWalkSeq, vaquitaWalkImgs);
    vaquitaStand = new AnimatedSprite(vaquitaStandImgs, 8, 212, 397, 30, 30);
    // setFPS overrides the 8 passed to the constructor; the standing variants animate at 4 and the
    // moving ones at 12.
    vaquitaStand.setFPS(4);
    vaquitaStand.loop();
    vaquitaWalk = new AnimatedSprite(vaquitaWalkImgs, 8, 212, 397, 30, 30);
    vaquitaWalk.setFPS(12);
    vaquitaWalk.loop();
    vaquitaSprite = vaquitaStand;
    //perro
    String[] perroStandSeq = {"img/PerroStand1.png", "img/PerroStand2.png", "img/PerroStand3.png"};
    String[] perroWalkSeq = {"img/PerroWalk1.png", "img/PerroWalk2.png", "img/PerroWalk3.png"};
    String[] perroBarkUpSeq = {"img/PerroLadraArriba1.png", "img/PerroLadraArriba2.png", "img/PerroLadraArriba3.png"};
    String[] perroBarkSeq = {"img/PerroLadraAbajo1.png", "img/PerroLadraAbajo2.png", "img/PerroLadraAbajo3.png"};
    PImage[] perroStandImgs = new PImage[3];
    PImage[] perroWalkImgs = new PImage[3];
    PImage[] perroBarkImgs = new PImage[3];
    PImage[] perroBarkUpImgs = new PImage[3];
    loadAnimation(perroStandSeq, perroStandImgs);
    loadAnimation(perroWalkSeq, perroWalkImgs);
    loadAnimation(perroBarkSeq, perroBarkImgs);
    loadAnimation(perroBarkUpSeq, perroBarkUpImgs);
    perroStand = new AnimatedSprite(perroStandImgs, 8, width/2-16, height-60, 115, 115);
    perroStand.setFPS(4);
    perroStand.loop();
    perroWalk = new AnimatedSprite(perroWalkImgs, 8, width/2-16, height-60, 115, 115);
    perroWalk.setFPS(12);
    perroWalk.loop();
    perroBark = new AnimatedSprite(perroBarkImgs, 8, width/2-16, height-60, 115, 115);
    perroBark.setFPS(12);
    perroBark.loop();
    perroBarkUp = new AnimatedSprite(perroBarkUpImgs, 8, width/2-16, height-60, 115, 115);
    perroBarkUp.setFPS(12);
    perroBarkUp.loop();
    dogSprite = perroStand;
    String[] abejaFlySeq = {"img/Abeja_Vuela1.png", "img/Abeja_Vuela2.png"};
    PImage[] abejaFlyImgs = new PImage[2];
    loadAnimation(abejaFlySeq, abejaFlyImgs);
    // Each bee gets a random size from 10 to 30 and an animation rate from 8 to 15, since parseInt
    // truncates random(8,16).
    for (int i=0; i < abejasAmount; i++) {
      float s = random(10, 30);
      abejaFlySprite = new AnimatedSprite(abejaFlyImgs, 16, width/2, height/2, s, s);
      abejaFlySprite.setFPS(parseInt(random(8, 16)));
      abejaFlySprite.loop();
      // restart calls init again without clearing this list, so it keeps growing; update and
      // Flock.run touch only the first abejasAmount entries.
      abejasGrp.add(abejaFlySprite);
    }
  }
  public void update() {
    //perro
    dogSprite.x = granjeroSprite.x+100;
    dogSprite.y = granjeroSprite.y;
    dogSprite.update();
    dogSprite.draw();
    // The cow flies right and up, with easing growing 0.01 per frame so it speeds up: at the
    // starting easing of 0.25 it moves 0.25 to 2.5 px right per frame.
    if (vaquitaFree) {
      vaquitaSprite = vaquitaWalk;
      vaquitaSprite.x += random(1, 10)*easing;
      vaquitaSprite.y -= random(0.1f, 3)*easing;
      easing+=0.01f;
      // Leaving 50 px past the right edge ends the flight, and clearing checking means game()
      // never starts it again; nothing sets checking back to true, so the flight happens at most
      // once per run of the sketch.
      if (vaquitaSprite.x>width+50) {
        checking = false;
        vaquitaFree = false;
      }
    }
    //Vaquitas
    vaquitaSprite.update();
    vaquitaSprite.draw();
    //Abejas
    for (int i=0; i < abejasAmount; i++) {
      abejasGrp.get(i).update();
      abejasGrp.get(i).draw();
    }
  }
}
/**
 * Gate on the cow's flight; cleared when the cow leaves the screen.
 */
boolean checking=true;
/**
 * Growth factor for the cow's flight steps; it isn't reset between flights or rounds.
 */
float easing = 0.25f;
/**
 * One instance draws both the farmer's hit ring and the invader death square, and the two share
 * the r and a counters, so they advance together when both run in the same frame.
 */
class Explode{
  int r = 0;
  int t = 0;
  int a = 255;
  int s = 30;
  Explode() {
    r = 0;
    t = 0;
    a = 255;
    s = 30;
  }
  /**
   * Each call grows the ring 5 px, thins the stroke by 1 and lowers alpha by 10; alpha goes 255,
   * 245, ..., 5, -5, so the 26th call resets the counters and clears bloodOn.
   */
  public void circle(int x, int y, int w) {
    pushMatrix();
    noFill();
    strokeWeight(s);
    stroke(204, 102, 0, a);
    ellipse(x, y, w + r, w + r);
    popMatrix();

    r+=5;
    t--;
    s--;
    a-=10;

    if (a <= 0) {
      r = 0;
      t = 0;
      a = 255;
      s = 30;
      bloodOn=false;
    }

  }
  public void rectangle(int x, int y, int w, int s) {
    // The stroke weight is set from the argument on every call, so the decrement below lasts only
    // until the next call.
    this.s = s;
    pushMatrix();
    noFill();
    strokeWeight(this.s);
    stroke(255, 255, 255, a);
    rect(x, y, w + r, w + r);
    popMatrix();

    r+=2;
    t--;
    this.s--;
    a-=10;

    // Same 26-call lifetime as circle; clearing pixelOnce stops draw from calling this.
    if (a <= 0) {
      r = 0;
      t = 0;
      a = 255;
      this.s = 30;
      pixelOnce=false;
    }
  }
}
/**
 * Corn projectile moving 5 px up per move; game() removes it once it is marked for deletion.
 */
class Choclo {
  float x, y; //posicion
  boolean toDelete;
  Choclo(float x, float y) {
    this.x = x;
    this.y = y;
    toDelete = false;
  }
  public void show() {
    image(chocloImg, x, y, chocloImg.width, chocloImg.height);
  }
  public void evaporate() {
    toDelete = true;
  }
  /**
   * Hit when the centers are closer than half the enemy's width: 18.5 px for the 37 px invaders.
   */
  public boolean hits(AnimatedSprite enemy) {
    //return collision in bool (true)
    float d = dist(x, y, enemy.x, enemy.y);
    if (d < enemy.getWidth()/2) {
      return true;
    } else {
      return false;
    }
  }
  public void move() {
    this.y -= 5; //velocidad
  }
}

//FLOCK y BOID
int reduce=1;
/**
 * Each bee's x from the previous frame, used to face it the way it moved.
 */
float[]lastDir;
class Flock {
  ArrayList<Boid> boids;
  Flock() {
    boids = new ArrayList<Boid>();
    lastDir = new float[abejasAmount];
    for (int i=0; i<abejasAmount; i++) {
      lastDir[i]=0;
    }
  }

  /**
   * Moves each boid and copies its position into the bee sprite at the same index, so boids and
   * abejasGrp have to stay in step by index.
   */
  public void run() {
    int i=0;
    for (Boid b : boids) {
      b.run(boids);
      abejasGrp.get(i).x=b.position.x;
      abejasGrp.get(i).y=b.position.y;
      if (abejasGrp.get(i).w<=10) {
        reduce=1;
      } else if (abejasGrp.get(i).w>30) {
        reduce=-1;
      }
      // Size changes by 0.01 per frame, so getting from 10 to 30 takes 2000 frames.
      abejasGrp.get(i).w=abejasGrp.get(i).w+(0.01f*reduce);
      abejasGrp.get(i).h=abejasGrp.get(i).h+(0.01f*reduce);
      if (lastDir.length == abejasAmount) {
        // A bee that moved right faces right (1); otherwise it faces left (-1).
        if (abejasGrp.get(i).x > lastDir[i]) abejasGrp.get(i).mirrorX(1);
        else abejasGrp.get(i).mirrorX(-1);
      }
      lastDir[i] = abejasGrp.get(i).x;
      i++;
    }
  }

  public void addBoid(Boid b) {
    boids.add(b);
  }
}

/**
 * Point agent steered by separation, alignment and cohesion forces, with speed capped at 2 and
 * each steering force capped at 0.03.
 */
class Boid {

  PVector position;
  PVector velocity;
  PVector acceleration = new PVector(0, 0);
  float r;
  float maxforce;
  float maxspeed;

  Boid(float x, float y) {
    // A random heading gives a unit-length starting velocity.
    float angle = random(TWO_PI);
    velocity = new PVector(cos(angle), sin(angle));
    position = new PVector(x, y);
    r = 2.0f;
    maxspeed = 2;
    maxforce = 0.03f;
  }

  /**
   * Forces first, then movement, then wrapping, so the position used by Flock.run is already on
   * screen.
   */
  public void run(ArrayList<Boid> boids) {
    flock(boids);
    update();
    borders();
    render();
  }

  public void applyForce(PVector force) {
    // We could add mass here if we want A = F / M
    acceleration.add(force);
  }

  // We accumulate a new acceleration each time based on three rules
  public void flock(ArrayList<Boid> boids) {
    PVector sep = separate(boids);   // Separation
    PVector ali = align(boids);      // Alignment
    PVector coh = cohesion(boids);   // Cohesion
    // Arbitrarily weight these forces
    sep.mult(1.5f);
    ali.mult(1.0f);
    coh.mult(0.3f);
    // Add the force vectors to acceleration
    applyForce(sep);
    applyForce(ali);
    applyForce(coh);
  }

  // Method to update position
  public void update() {
    // Update velocity
    velocity.add(acceleration);
    // Limit speed
    velocity.limit(maxspeed);
    position.add(velocity);
    // Reset accelertion to 0 each cycle
    acceleration.mult(0);
  }

  // A method that calculates and applies a steering force towards a target
  // STEER = DESIRED MINUS VELOCITY
  public PVector seek(PVector target) {
    PVector desired = PVector.sub(target, position);  // A vector pointing from the location to the target
    // Scale to maximum speed
    desired.normalize();
    desired.mult(maxspeed);

    // Steering = Desired minus Velocity
    PVector steer = PVector.sub(desired, velocity);
    steer.limit(maxforce);  // Limit to maximum steering force
    return steer;
  }

  // The bees are drawn as sprites, so nothing is drawn here
  public void render() {
  }

  // Wraparound
  public void borders() {
    // Leaving more than r = 2 px past an edge moves the boid just outside the opposite edge.
    if (position.x < -r) position.x = width+r;
    if (position.y < -r) position.y = height+r;
    if (position.x > width+r) position.x = -r;
    if (position.y > height+r) position.y = -r;
  }

  // Separation
  // Method checks for nearby boids and steers away
  public PVector separate (ArrayList<Boid> boids) {
    float desiredseparation = 25.0f;
    PVector steer = new PVector(0, 0, 0);
    int count = 0;
    // For every boid in the system, check if it's too close
    for (Boid other : boids) {
      float d = PVector.dist(position, other.position);
      // If the distance is greater than 0 and less than an arbitrary amount (0 when you are yourself)
      if ((d > 0) && (d < desiredseparation)) {
        // Calculate vector pointing away from neighbor
        PVector diff = PVector.sub(position, other.position);
        diff.normalize();
        // A normalized vector divided by distance makes closer neighbors push harder: a neighbor
        // at 5 px weighs 0.2, one at 20 px weighs 0.05.
        diff.div(d);        // Weight by distance
        steer.add(diff);
        count++;            // Keep track of how many
      }
    }
    // Average -- divide by how many
    if (count > 0) {
      steer.div(count);
    }

    // As long as the vector is greater than 0
    if (steer.mag() > 0) {
      // Implement Reynolds: Steering = Desired - Velocity
      steer.normalize();
      steer.mult(maxspeed);
      steer.sub(velocity);
      steer.limit(maxforce);
    }
    return steer;
  }

  // Alignment
  // For every nearby boid in the system, calculate the average velocity
  public PVector align (ArrayList<Boid> boids) {
    // Only boids within 50 px count; d > 0 leaves out the boid itself and any boid on exactly the
    // same point.
    float neighbordist = 50;
    PVector sum = new PVector(0, 0);
    int count = 0;
    for (Boid other : boids) {
      float d = PVector.dist(position, other.position);
      if ((d > 0) && (d < neighbordist)) {
        sum.add(other.velocity);
        count++;
      }
    }
    if (count > 0) {
      sum.div(count);
      // Implement Reynolds: Steering = Desired - Velocity
      sum.normalize();
      sum.mult(maxspeed);
      PVector steer = PVector.sub(sum, velocity);
      steer.limit(maxforce);
      return steer;
    } else {
      return new PVector(0, 0);
    }
  }

  // Cohesion
  // For the average location (i.e. center) of all nearby boids, calculate steering vector towards that location
  public PVector cohesion (ArrayList<Boid> boids) {
    // Same 50 px neighborhood as align; the neighbors' mean position becomes a seek target.
    float neighbordist = 50;
    PVector sum = new PVector(0, 0);   // Start with empty vector to accumulate all locations
    int count = 0;
    for (Boid other : boids) {
      float d = PVector.dist(position, other.position);
      if ((d > 0) && (d < neighbordist)) {
        sum.add(other.position); // Add location
        count++;
      }
    }
    if (count > 0) {
      sum.div(count);
      return seek(sum);  // Steer towards the location
    } else {
      return new PVector(0, 0);
    }
  }
}
/**
 * Runs one frame of play. In order it draws the background and HUD, ticks the march sound, moves
 * the clouds, updates the farmer, invaders and extras, applies difficulty, then resolves missiles
 * against shelters and the farmer, invaders past the bottom, and corn against invaders. Last it
 * picks the farmer and dog sprites.
 */
public void game() {
  // VISUAL
  image(bg, width/2, height/2);
  info.game();

  // SOUND LOOP
  soundInvaders();

  // CLOUDS
  nube1Pic.x += xdirMove;
  nube2Pic.x += xdirMove*1.6;
  nube3Pic.x += xdirMove;
  nube4Pic.x += xdirMove;
  nube1Pic.display();
  nube2Pic.display();
  nube3Pic.display();
  nube4Pic.display();
  // OBJECTS
  granjero.update();
  invasores.update();
  assets.update();

  // Settings change only on frames where dead equals a listed value, so between them the last
  // match holds: at dead 12 the dead == 10 values (interval 800, playIndex 1) stay, and edge bumps
  // to speed build up until the next match.
  if (dead>45) {
    lapse=100;
    speed=1.06f;
    interval=300;
  } else if (dead==40) {
    lapse=200;
    speed=1.05f;
    interval=400;
    playIndex = 3;
  } else if (dead==35) {
    lapse=400;
    speed=1.04f;
    interval=500;
  } else if (dead==30) {
    lapse=600;
    speed=1.03f;
    interval=600;
    playIndex = 2;
  } else if (dead==20) {
    lapse=700;
    speed=1.02f;
    interval=700;
  } else if (dead==10) {
    lapse=800;
    speed=1.01f;
    interval=800;

    playIndex = 1;
  } else if (dead==5) {
    lapse=900;
    speed=1.005f;
    interval=900;
  } else if (dead<5) {
    lapse=1000;
    speed=1.0f;
    interval=1000;
    playIndex = 0;
  }


  //REFUGIOS
  for (int a=0; a<4; a++) refugios.get(a).render();


  // Missiles are walked backward so remove(i) at the end of each pass doesn't skip the next one.
  for (int i=misiles.size()-1; i>=0; i--) {
    // Active cells left in each shelter, recounted during each missile's pass.
    int[] refugioState = new int[4];


    for (int a=refugios.size()-1; a>=0; a--) {



      for (int r=refugios.get(a).yGrid-1; r>=0; r--) {
        for (int c=refugios.get(a).xGrid-1; c>=0; c--) {

          // segments[r][c] holds the cell's x offset, its y offset and an active flag of 1 or 0.
          if (refugios.get(a).segments[r][c][2]==1) {
            float xx;
            float yy;
            xx=refugios.get(a).x+refugios.get(a).segments[r][c][0];
            yy=refugios.get(a).y+refugios.get(a).segments[r][c][1];

            //MISIL
            //eliminar el segmento de refugio con el numero [r][c]
            if (misiles.get(i).getit(xx, yy) && flagOnce) {
              refugios.get(a).del(r, c);
              misiles.get(i).evaporate();
              // Flashes a randomly colored rect over the removed cell for this frame.
              fill(random(0, 255), random(0, 255), random(0, 255));
              rect(xx, yy, refugios.get(a).xGridSize, refugios.get(a).yGridSize);
              playSound(refugioSound);
              flagOnce=false;
            }
            //MISIL
            refugioState[a] += refugios.get(a).segments[r][c][2];
          }
          flagOnce=true;
        }
      }
    }
    // When the first shelter is down to exactly one active cell, the cow starts its one flight;
    // this check only runs while some missile exists.
    if (refugioState[0]==1 && checking) vaquitaFree=true;
    //CAIDA DE MISILES y COLISION CON GRANJERO
    misiles.get(i).show();
    misiles.get(i).move();
    // hitOnce limits damage to one life per volley: with credit 3, two hits leave 1, and a third
    // hit calls youLose.
    if (misiles.get(i).hits(granjeroSprite) && hitOnce) {
      if (credit>1) {
        credit--;
      } else {
        youLose();
      }
      playSound(hitSound);
      bloodOn=true;
      hitOnce=false;
    }
    if (misiles.get(i).y > height) {
      misiles.get(i).evaporate();
    }
    // Marked missiles are removed only after being drawn and moved this frame.
    if (misiles.get(i).toDelete) misiles.remove(i);
  }
  // Once this is false, the next Invasores.update fires a new volley.
  if (misiles.size()>0) {
    misilExist=true;
  } else {
    misilExist=false;
  }

  for (int z=invSpriteGrp.size()-1; z>=0; z--) {
    if (invSpriteGrp.get(z).y>height) {
      youLose();
    }
  }
  //CHOCLO
  for (int i=choclos.size()-1; i>=0; i--) {
    for (int z=invSpriteGrp.size()-1; z>=0; z--) {
      if (choclos.get(i).hits(invSpriteGrp.get(z))) {
        invPosX = invSpriteGrp.get(z).x;
        invPosY = invSpriteGrp.get(z).y;
        invColor = invSpriteGrp.get(z).shapeColor;
        pixelOnce = true;
        onFire = true;
        playSound(invaderDieSound);
        if (stand) {
          granjeroSprite = granjeroFront;
          dogSprite = perroStand;
        }
        invSpriteGrp.remove(z);
        choclos.get(i).evaporate(); //vaporizar
        // After 47 kills dead is 47; the 48th kill takes the else branch, sets 48 and wins, which
        // matches the 48 invaders in the grid.
        if (dead<47) {
          dead++;
        } else {
          dead=48;
          youWin();
        }
        // Each kill multiplies xdir by speed while speed is within the cap: at speed 1.01 a step
        // of 1.0 becomes 1.01.
        if (speed<=invadersSpeed) xdir*=speed; //para que no se haga infinito
      }
    }
    Choclo choclets = choclos.get(i);
    choclets.show();
    choclets.move();
    // With more choclos in flight than limitShoot, shooting stops until some of them leave.
    if (choclos.size()-1 >= limitShoot) {
      armedOn=false;
    } else {
      armedOn=true;
    }
    if (choclets.y <0) {
      choclets.evaporate(); //vaporizar
    }
    if (choclets.toDelete) {
      choclos.remove(i);
    }
  }
  // Shooting sprites stay on while any choclo flies; the dog barks up until 20 kills and down
  // after that.
  if (choclos.size()>0 && stand) {
    granjeroSprite = granjeroStandShoot;

    if (dead < 20) {
      dogSprite = perroBarkUp;
    } else {
      dogSprite = perroBark;
    }
  } else if (choclos.size()>0 && !stand) {
    granjeroSprite = granjeroWalkShoot; //dispara caminando
  }
  // Once the newest choclo passes mid-screen, the farmer goes back to the idle or walking sprite.
  if (choclos.size()>0 && choclos.get(choclos.size()-1).y <height/2) {
    if (stand) {
      granjeroSprite = granjeroFront;
      dogSprite = perroStand;
    } else granjeroSprite = granjeroWalk;
  }
}

/**
 * Keeps the movement flags and step size; the real position is the sketch field granjeroPosX,
 * which update clamps and copies into whichever farmer sprite is current.
 */
class Granjero {
  float x;
  int xdir;
  int speed;
  boolean moveLeft, moveRight;
  Granjero(float startX) {
    this.x = startX;
    this.xdir = 0;
    // 5 px per frame while an arrow is held.
    this.speed = 5;
    this.moveLeft = false;
    this.moveRight = false;
  }

  public void init() {
    String[] granjeroFrontSeq = {"img/GranjeroFront1.png", "img/GranjeroFront2.png", "img/GranjeroFront3.png"};
    String[] granjeroWalkSeq = {"img/GranjeroWalk1.png", "img/GranjeroWalk2.png", "img/GranjeroWalk3.png"};
    String[] granjeroWalkShootSeq = {"img/GranjeroWalkShoot1.png", "img/GranjeroWalkShoot2.png", "img/GranjeroWalkShoot3.png"};
    String[] granjeroStandShootSeq = {"img/GranjeroStandShoot1.png", "img/GranjeroStandShoot2.png", "img/GranjeroStandShoot3.png"};
    PImage[] granjeroFrontImgs = new PImage[3];
    PImage[] granjeroWalkImgs = new PImage[3];
    PImage[] granjeroWalkShootImgs = new PImage[3];
    PImage[] granjeroStandShootImgs = new PImage[3];
    loadAnimation(granjeroFrontSeq, granjeroFrontImgs);
    loadAnimation(granjeroWalkSeq, granjeroWalkImgs);
    loadAnimation(granjeroWalkShootSeq, granjeroWalkShootImgs);
    loadAnimation(granjeroStandShootSeq, granjeroStandShootImgs);
    // Every variant starts at the same spot, 61 px above the bottom edge.
    granjeroFront = new AnimatedSprite(granjeroFrontImgs, 8, this.x, height-61, 115, 115);
    granjeroFront.setFPS(4);
    granjeroFront.loop();
    granjeroWalk = new AnimatedSprite(granjeroWalkImgs, 8, this.x, height-61, 115, 115);
    granjeroWalk.setFPS(12);
    granjeroWalk.loop();
    granjeroWalkShoot = new AnimatedSprite(granjeroWalkShootImgs, 8, this.x, height-61, 115, 115);
    granjeroWalkShoot.setFPS(12);
    granjeroWalkShoot.loop();
    granjeroStandShoot = new AnimatedSprite(granjeroStandShootImgs, 8, this.x, height-61, 115, 115);
    granjeroStandShoot.setFPS(12);
    granjeroStandShoot.loop();
    granjeroSprite = granjeroFront;
    granjeroPosX = granjeroSprite.x;
  }

  public void reset() {
    granjeroSprite.x = width/2-16;
    granjeroPosX = granjeroSprite.x;
    granjeroSprite.y = height-61;
  }

  public void update() {
    if (moveLeft) {
      move(-1);
      granjeroSprite.mirrorX(-1);
      dogSprite.mirrorX(1);
      // Corn leaves from the side the farmer faces; the dog is mirrored opposite to the farmer.
      chocloCorrec=-24;
    } else if (moveRight) {
      move(1);
      granjeroSprite.mirrorX(1);
      dogSprite.mirrorX(-1);
      chocloCorrec=24;
    }
    if (granjeroPosX < 20) {
      granjeroPosX=20;
    }
    if (granjeroPosX > width-20) {
      granjeroPosX=width-20;
    }
    // granjeroPosX is the real position; it is clamped before it is copied to the sprite, so the
    // farmer stays inside the 20px margins.
    granjeroSprite.x = granjeroPosX;
    granjeroSprite.update();
    granjeroSprite.draw();
  }
  /**
   * Contact when the centers are closer than the enemy's width divided by 1.5, about 24.7 px for a
   * 37 px invader.
   */
  public boolean hits(AnimatedSprite enemy) {
    //return collision in bool (true)
    float d = dist(granjeroSprite.x, granjeroSprite.y, enemy.x, enemy.y);
    if (d < enemy.w/1.5) {
        return true;
    } else {
      return false;
    }
  }
public void move(float speedMult) {
  granjeroPosX += speed*speedMult;
  // Only keyReleased sets stand back to true.
  stand=false;
}
public void shoot() {
  shootSound.setGain(0.3f);
  playSound(shootSound);
  // Spawns at the farmer's x plus the facing offset, 60 px above the bottom.
  choclos.add(new Choclo(granjeroSprite.x+chocloCorrec, height-60));
}
}
/**
 * Draws the main menu, the difficulty screen, the in-game HUD and the two end slides. Click
 * handlers act only when clickOnce is set by mousePressed and clear it right away, so one press
 * acts once.
 */
class Info {

  Info() {
  }
  String textWin = "La biotecnologia en mis\ncultivos y tu habilidad\nnos pusieron a salvo\nde las Plagas";
  String textGameOver = "Gracias a la\nbiotecnologia, las perdidas\nno fueron grandes.\nTe espero en el\nproximo juego";
  public void menu() {
    image(menuBg, width/2, height/2);
    ScrollText();
    image(menuBgMk, width/2, height/2);
    renderStarField();
    menuTitlePic.display();
    // Hovering swaps in the alternate title; clicking goes to the difficulty screen.
    if (mouseOver.pic(menuTitlePic)) {
      menuTitlePic2.display();
      if (clickOnce == true) {
        menuOn = false;
        menuInfoOn = true;
        clickOnce = false;
        playSound(clickSetting);
      }
    } else {
      menuTitlePic.display();
    }
    if (mouseOver.pic(menuLogoPic)) {
      menuLogoPic2.display();
      if (clickOnce == true) {
        // link opens the address in the system browser.
        goToLink();
        clickOnce = false;
        playSound(clickSetting);
      }
    } else {
      menuLogoPic.display();
    }

    // Three menu invaders at x 700, 750 and 800; loop is called every frame but only sets flags.
    invSeqASprite.x = 700;
    invSeqBSprite.x = invSeqASprite.x+50;
    invSeqCSprite.x = invSeqBSprite.x+50;
    invSeqASprite.loop();
    invSeqASprite.update();
    invSeqASprite.draw();
    invSeqBSprite.loop();
    invSeqBSprite.update();
    invSeqBSprite.draw();
    invSeqCSprite.loop();
    invSeqCSprite.update();
    invSeqCSprite.draw();
  }

  public void menuInfo() {
    image(menuInfo, width/2, height/2);
    noStroke();
    // rectan is centered, so this button covers x 475 to 675 and y 260 to 300.
    if(mouseOver.rectan(575,280,200,40)){
      fill(128,100,128);
      if (clickOnce == true) {
        playSound(clickSetting);
        // restart clears playing, so it has to come before playing is set; the beginner level
        // allows 3 shots in flight and caps speed at 1.13, and a new Clock starts the time at
        // zero.
        restart();
        avanzado = false;
        menuInfoOn = false;
        clickOnce = false;
        playing = true;
        limitShoot = 3;
        invadersSpeed = 1.13f;
        clock = new Clock();
      }
    } else {
      fill(128,0,128);
    }
    rect(575,280,200,40);
    if(mouseOver.rectan(575,325,200,40)){
      fill(128,100,128);
      if (clickOnce == true) {
        playSound(clickSetting);
        restart();
        avanzado = true;
        menuInfoOn = false;
        clickOnce = false;
        playing = true;
        // The advanced level allows 1 shot in flight with the higher speed cap of 1.18.
        limitShoot = 1;
        invadersSpeed = 1.18f;
        clock = new Clock();
      }
    } else {
      fill(128,0,128);
    }
    rect(575,325,200,40);
    fill(255);
    textSize(18);
    text("Principiante", 575, 288);
    text("Avanzado", 575, 332);
  }
  public void game() {
    fill(255);
    textFont(myFont);
    textSize(16);
    text("<PUNTOS: "+dead+">", 95, 30);
    // clock is set by a difficulty button, which is the only way into play.
    text("<TIEMPO: "+clock.elapsed+">", 395, 30);
    if(avanzado){
    text("Avanzado", 650, 30);
    } else {
    text("Principiante", 650, 30);
    }
    fill(210,105,30);

    if (credit>0) {
      // One small farmer icon per life, 30 px apart starting at x 850.
      for (int a=0; a<credit; a++) {
        image(granjeroPicture, 850+(a*30), 27, granjeroPicture.width/2, granjeroPicture.height/2);
      }
    }

    image(refugioTxt, 495, 400, refugioTxt.width/2, refugioTxt.height/2);

  }
  public void winner() {
    slideEnd.display(textWin);
  }
  public void gameOver() {
    slideEnd.display(textGameOver);
  }
}

/**
 * Shelter made of a 3-by-3 grid of cells over the choclito image. Each render draws the active
 * cells into a mask and cuts the image's alpha where the mask is dark; because the cut is written
 * back into img, a removed cell's area stays hidden for the rest of the round.
 */
class Refugio {
  float x, y, s;
  int xGrid, yGrid, xGridSize, yGridSize, fillet, imageSize;
  PGraphics img, mk;
  PImage imgClone;
  int segments[][][];

  Refugio(float xx, float yy) {
    this.x = xx;
    this.y = yy;
    this.yGrid = 3;
    this.xGrid = 3;

    this.fillet = 0;
    // Integer cell size; for an image 90 px wide each cell is 30 px.
    this.xGridSize = parseInt(choclito.width/this.xGrid);
    this.yGridSize = parseInt(choclito.height/this.yGrid);

    // img holds the picture and is changed by masking; mk is redrawn from the active cells each
    // frame.
    this.img = createGraphics(choclito.width, choclito.height);
    this.mk = createGraphics(choclito.width, choclito.height);
    this.imageSize = choclito.width;

    this.img.beginDraw();
    this.mk.imageMode(CENTER);
    this.mk.rectMode(CENTER);
    this.img.imageMode(CENTER);
    this.img.rectMode(CENTER);

    this.segments = new int[this.yGrid][this.xGrid][3];
    this.img.image(choclito, this.img.width/2, this.img.height/2);
    this.img.endDraw();
  }

  /**
   * Must run after construction: marks every cell active and stores its offset as column times
   * cell width and row times cell height.
   */
  public void init() {
    for (int r=0; r<this.yGrid; r++) {
      for (int c=0; c<this.xGrid; c++) {
        int[]array = {
          xGridSize*c, yGridSize*r, 1
        };
        for (int i=0; i<3; i++) { //casillas
          this.segments[r][c][i]=array[i];
        }
      }
    }
  }
  public void del(int r, int c) {
    this.segments[r][c][2]=0; //desactivación del uso detectado
  }
  public void render() {
    rectMode(CENTER);
    for (int r=0; r<this.yGrid; r++) {
      for (int c=0; c<this.xGrid; c++) {
        if (this.segments[r][c][2]==1) {
          // Rects use mk's default white fill, whose blue channel of 255 leaves the image's alpha
          // as it is.
          this.mk.beginDraw();
          this.mk.rect(this.segments[r][c][0], this.segments[r][c][1], this.xGridSize-this.fillet, this.yGridSize-this.fillet);
          this.mk.endDraw();
        }
      }
    }
    // Pixels outside every drawn rect are transparent in mk, with a blue of 0, so their alpha
    // drops to 0 in img.
    manualMask(this.img, this.mk);
    image(this.img, this.x+this.xGridSize, this.y+this.yGridSize);
    // Leaves mk transparent for the next frame's redraw.
    this.mk.clear();
  }
}



// Lowers the display's alpha to the mask's blue channel wherever the mask is lower
private void manualMask(PGraphics display, PGraphics mask) {
  // mask and display must have the same pixel count, since both are indexed by i.
  mask.loadPixels();
  display.beginDraw();
  display.loadPixels();
  for (int i=0; i < display.pixels.length; i++) {
    int d = display.pixels[i];
    // The low byte is the mask's blue channel: a white mask pixel gives 255 and changes nothing, a
    // transparent one gives 0 and clears the alpha.
    int m_a = mask.pixels[i] & 0xff;
    int d_a = (d >> 24) & 0xff;
    if (m_a < d_a) {
      // Keeps the RGB bits and replaces only the alpha byte.
      display.pixels[i] = (m_a << 24) | (0xffffff & d);
    }
  }
  display.updatePixels();
  display.endDraw();
}

/**
 * Loops the intro text animation behind the menu.
 */
public void ScrollText() {
  txtIntroSprite.loop();
  txtIntroSprite.update();
  txtIntroSprite.draw();
}
/**
 * Builds the 48 invaders into invSpriteGrp and moves them each frame: a sideways sweep that
 * reverses and drops at an edge, contact with the farmer, and missile volleys whenever no missile
 * is left.
 */
class Invasores {
  float center;
  int ranRange;
  /**
   * Resets the shared sweep step and multiplier for a new grid.
   */
  Invasores() {
    xdir=1;
    speed=1;
    this.center=width/2+188;
  }
  public void init() {
    for (int j=0; j < 4; j++) {
      for (int i=0; i < 12; i++) {
        // Row j animates inv(2j) and inv(2j+1), so each row uses a different image pair.
        String[] invStrings = {"img/inv"+(j*2)+".png", "img/inv"+((j*2)+1)+".png"};
        PImage[] newInvImgs = new PImage[2];
        loadAnimation(invStrings, newInvImgs);
        // Columns are spaced 1.3 sprite widths apart starting at a quarter of the screen width;
        // rows are one width apart below a top margin of one width plus 30 px; each invader is
        // drawn at 37 by 37.
        AnimatedSprite newInvasor = new AnimatedSprite(newInvImgs, 8, i*invSeqASprite.getWidth()*1.3f+width/4, invSeqASprite.getWidth()*j+invSeqASprite.getWidth()+30, 37, 37);
        newInvasor.setFPS(4);
        newInvasor.loop();
        invSpriteGrp.add(newInvasor);
      }
    }
  }
  public void update() {
    for (int i=0; i < invSpriteGrp.size(); i++) {
      // After a loss the invaders jitter in place instead of sweeping.
      if (!hitGranOn) invSpriteGrp.get(i).x += xdir;
      else invSpriteGrp.get(i).x += random(-1.5f, 1.5f);
      if (loseOnce && granjero.hits(invSpriteGrp.get(i))) {
        loseOnce=false;
        youLose();
      }
      if (!misilExist) {
        // A new set of 8 shooter indexes is drawn once per volley, on the first invader;
        // misilExist stays false for the rest of this pass, so all picked invaders fire now.
        if (i==0) {
          numbers = randNums(1, 48, 8);
        }
        hitOnce=true;
        if (isInArray(numbers, i)) {
          Misil misil = new Misil(invSpriteGrp.get(i).x, invSpriteGrp.get(i).y);
          misiles.add(misil);
        }
      }
      // Together with the step above, a live invader moves 2 times xdir per frame; after a loss it
      // moves xdir plus the jitter.
      invSpriteGrp.get(i).x += xdir;
      invSpriteGrp.get(i).update();
      invSpriteGrp.get(i).draw();
      // The edge check uses the sprite's center, so invaders pass halfway off screen before
      // turning.
      if (invSpriteGrp.get(i).x>=width || invSpriteGrp.get(i).x<=0) {
        edge = true;
      }
    }
    // At an edge, speed rises 0.01 and multiplies xdir while speed is at most 1.19; the sweep then
    // reverses and every invader drops half its height, 18.5 px for a 37 px sprite.
    if (edge) {
      if (speed<=1.19) {
        speed+=0.01;
        xdir*=speed;
      }
      xdir*=-1;
      for (int i=0; i<invSpriteGrp.size(); i++) {
        invSpriteGrp.get(i).y+=invSpriteGrp.get(i).getHeight()/2;
      }
      edge = false;
    }
  }
  public void initMenu() {
  }
}

/**
 * Linear search through the 8 volley indexes.
 */
private static boolean isInArray(int[] nums, int num){
    for(int i = 0; i < nums.length; i++){
        if(nums[i] == num) return true;
    }
    return false;
}

/**
 * Selection sampling: walks start..end-1 once and picks each value with probability
 * count/remaining, so the result is ascending with no duplicates. With start=1, end=48, count=8 it
 * picks 8 of the 47 indices 1..47; index 0 is never picked.
 */
public static int[] randNums(int start, int end, int count) {
    Random rng = new Random(); 
    int[] result = new int[count];
    int cur = 0;
    int remaining = end - start;
    for (int i = start; i < end && count > 0; i++) {
        double probability = rng.nextDouble();
        // With remaining 47 and count 8 the first value is taken with chance 8/47; whenever
        // remaining equals count the chance is 1, so exactly count values are always returned when
        // end - start is at least count.
        if (probability < (double) count / remaining) {
            count--;
            result[cur++] = i;
        }
        remaining--;
    }
    return result;
}


/**
 * Enemy missile: a 5 by 12 white rect falling 2 px per move.
 */
class Misil {
  float x, y, w, h; //posicion
  boolean toDelete;
  Misil(float xx, float yy) {
    this.x = xx;
    this.y = yy;
    toDelete = false;
  }
  public void show() {
    noStroke();
    fill(255);
    this.w = 5;
    this.h = 12;
    rect(x, y, w, h);
  }
  public void evaporate() {
    toDelete = true;
  }
  /**
   * Hit when the centers are closer than a sixth of the target's width: about 19.2 px for the 115
   * px farmer sprite.
   */
  public boolean hits(AnimatedSprite obj) {
    float d = dist(x, y, obj.x, obj.y);
    if (d < obj.getWidth()/6) {
      return true;
    } else {
      return false;
    }
  }
  public boolean getit(float xx, float yy) {
    float d = dist(x, y, xx, yy);
    if (d < 18) {
      return true;
    } else {
      return false;
    }
  }
  public void move() {
    this.y += 2; //velocidad abajo
  }
}
/**
 * Image drawn centered at (x, y) with size w by h; MouseOver.pic uses the same box as the hover
 * area.
 */
public class Picture {
  float x,y,w,h;
  PImage pic;
  Picture(PImage pic, float x, float y) {
    this(pic, x, y, pic.width, pic.height);
  }
  Picture(PImage pic, float x, float y, float w, float h) {
    this.x=x;
    this.y=y;
    this.pic=pic;
    this.w=w;
    this.h=h;
  }
  public void display() {
    image(pic,x,y,w,h);
  }
}

/**
 * End screen for both outcomes: sparkles, drifting clouds, hover-swapped pictures, score and time
 * boxes, a replay button and the outcome text.
 */
class Slide {

  int points=200;
  float[][]posRand=new float[points][3];
  Picture winnerBgPic, end_globoPic, end_baseTransp, hombreAlegrePic, hombreTristePic, choclos1Pic, choclos2Pic;
  Slide() {
  }
  public void init() {
    winnerBgPic = new Picture(winnerBg, width/2, height/2);
    end_globoPic = new Picture(end_globo, 507, 150);
    end_baseTransp = new Picture(end_base, 525, 340, end_base.width/1.4f, end_base.height/1.4f);
    hombreAlegrePic = new Picture(hombreAlegre, 237, 396);
    hombreTristePic = new Picture(hombreTriste, 237, 396);
    choclos1Pic = new Picture(choclos1, 752, 353);
    choclos2Pic = new Picture(choclos2, 752, 353);
    nube1Pic = new Picture(nube1, 160, 105);
    nube2Pic = new Picture(nube2, 743, 93);
    nube3Pic = new Picture(nube1, 1100, 93);
    nube4Pic = new Picture(nube1, 1400, 193);
    for (int y=0; y<points; y++) {
      // Each sparkle gets an x anywhere, a y in the top half and a base size of 0.5 to 4.
      float[] pos={random(0, width), random(0, height/2), random(0.5f, 4)};
      for (int x=0; x<3; x++) {
        posRand[y][x]=pos[x];
      }
    }
  }
  public void display(String txt) {
    image(bg, width/2, height/2);
    fill(150,140,255);
    for (int i=0; i<points; i++) {
    float m = 1;
      // Every tenth sparkle is scaled by a new random factor from 1 to 2 each frame, so it
      // flickers.
      if (i%10 == 0){
        m = random(1,2);
      }
        rect(posRand[i][0],posRand[i][1],posRand[i][2]*m,posRand[i][2]*m);
    }
    // The clouds bounce when the second cloud reaches an edge; this flips the shared xdirMove,
    // which game() also uses.
    if (nube2Pic.x >= width || nube2Pic.x <= 0) {
      xdirMove *= -1;
    }
    nube1Pic.x += xdirMove;
    nube2Pic.x += xdirMove*1.6;
    nube3Pic.x += xdirMove;
    nube4Pic.x += xdirMove;
    nube1Pic.display();
    nube2Pic.display();
    nube3Pic.display();
    nube4Pic.display();
    if (mouseOver.pic(choclos1Pic)) {
      choclos1Pic.display();
    } else {
      choclos2Pic.display();
    }
    end_baseTransp.display();
    if (mouseOver.pic(menuLogoBPic)) {
      menuLogoBPic2.display();
      if (clickOnce == true) {
        goToLink();
        clickOnce = false;
        playSound(click);
      }
    } else {
      menuLogoBPic.display();
    }
    if (mouseOver.pic(menuLogoCPic)) {
      menuLogoCPic2.display();
      if (clickOnce == true) {
        goToLink();
        clickOnce = false;
        playSound(click);
      }
    } else {
      menuLogoCPic.display();
    }
    if(gameOver) {
      hombreTristePic.display();
    } else { 
      hombreAlegrePic.display();
    }
    end_globoPic.display();

    noStroke();
    fill(128,0,128);
    rect(447,325,110,40);
    rect(605,325,110,40);

    textAlign(CENTER);
    fill(255,200,0);
    textSize(10);
    textLeading(12);
    text("PLAGAS\nCONTROLADAS: ", 450, 363);
    text("TIEMPO\nDE JUEGO: ", 610, 363);

    // The button sets only menuInfoOn; draw tests menuInfoOn before gameOver and win, so the
    // difficulty screen shows, and its restart clears the end flags.
    if (mouseOver.rectan(523, 410, 233, 25)) {
      textSize(26);
      if (clickOnce) {
        clickOnce=false;
        menuOn = false;
        menuInfoOn = true;
        clickOnce = false;
        playSound(click);
      }
    } else {
      textSize(24);
    }
    text("<VOLVE A JUGAR>", 525, 419);


    textSize(24);
    text("TU PUNTAJE: ", 530, 293);
    // A win turns the text green; a loss keeps the yellow set above.
    if (!gameOver) {
      fill(25,160,25);
    }
    if(gameOver){
      text("NO ES TAN GRAVE", 530, 100);
    } else {
      text("GANASTE", 530, 100);
    }

    fill(255,70,0);
    textSize(18);
    textLeading(26);
    text(txt, 530, 128);
    fill(255,255,255);
    textSize(18);
    text("FIN DE ESTA PARTIDA", 820, 53);
    text(dead, 450, 333);
    text(clock.elapsed, 606, 333);
  }
}
/**
 * Counts play time in whole seconds by noticing when second() changes; each change adds one, and
 * update runs only during play.
 */
class Clock {
  int sc;
  int lastSec;
  int totalSec;
  int elapsed;
  String total_hr;
  String total_mn;
  String total_sc;
  String elapsedString;

  Clock() {
  }
  public void update(){
    sc=second();
    // lastSec starts at 0, so the first update adds a second at once unless second() is 0 then.
    if(sc!=lastSec) totalSec++;

    lastSec=sc;
    total_hr=pad(floor(totalSec/3600));
   
    // The hour is read first; the count then wraps below 3600, so elapsed stays in 0 to 3599.
    totalSec%=3600;
    total_mn=pad(floor(totalSec/60));
    total_sc=pad(totalSec%60);
    elapsed = totalSec;
    elapsedString = total_hr+":"+total_mn+":"+total_sc;
  }
}

/**
 * Two-digit form for the clock string: 7 becomes "07", while 42 stays "42".
 */
public String pad(int number){
  if (number < 10){
    return "0"+str(number);
  } else {
    return str(number);
  }
}
class MouseOver {
  float x;
  float xx;
  float y;
  float yy;
  /**
   * Center-based box test with strict bounds, so a point exactly on the border doesn't count.
   */
  public boolean rectan (float cx, float cy, float cw, float ch) {
    x=cx-(cw/2);
    xx=cx+(cw/2);
    y=cy-(ch/2);
    yy=cy+(ch/2);
    if (mouseX > x && mouseX<xx && mouseY>y && mouseY< yy) {
      return true;
    } else {
      return false;
    }
  }
  public boolean pic (Picture img) {
    x=img.x-(img.w/2);
    xx=img.x+(img.w/2);
    y=img.y-(img.h/2);
    yy=img.y+(img.h/2);
    if (mouseX > x && mouseX<xx && mouseY>y && mouseY< yy) {
      return true;
    } else {
      return false;
    }
  }
}
public void soundInvaders() {
  long currentMillis = millis();

  // With interval 1000 the loop is retriggered at most once a second; harder tiers shorten the
  // interval and speed up the march.
  if (currentMillis - previousMillis >= interval) {
    previousMillis = currentMillis;
    if (!moveSound[playIndex].isPlaying()) {
    playSound(moveSound[playIndex]);
    }
  }
}
/**
 * Pausing and rewinding first makes every call start the sound from the beginning, even if it is
 * already playing.
 */
public void playSound(AudioPlayer sound) {
  sound.pause();
  sound.rewind();
  sound.play();
}
public void mousePressed() {
  // Stays true only while the button is held; each screen clears it once it has handled the click.
  clickOnce = true;
}
public void mouseReleased() {
  clickOnce = false;
}
public void goToLink() {
  link("https://www.argentina.gob.ar/agroindustria");
}
/**
 * Runs on the Swing event thread once the timer fires, sets the final end flags, then stops the
 * timer so it fires only once per start.
 */
ActionListener taskPerformer = new ActionListener() {
  public void actionPerformed(ActionEvent evt) {
    if (gameOver) theEnd();
    else if (win) winner();
    timer.stop();
  }
};
/**
 * Perspective star: dividing x and y by the shrinking depth z pushes the star outward and makes it
 * bigger as it nears the viewer.
 */
class Star {
  float x, y, z, pz;
  Star() {
    x = random(-width/2, width/2);
    y = random(-height/2, height/2);
    z = random(width/2);
    pz = z;
  }
  public void update() {
    // Uses the shared speed, which renderStarField sets to 1, so z drops 1 per frame and a star
    // starting at 480 lasts about 480 frames.
    z = z - speed; // VELOCIDAD DE SALIDA DE LAS STARS
    if (z < 1) {
      z = width/2;
      x = random(-width/2, width/2);
      y = random(-height/2, height/2);
      pz = z;
    }
  }
  public void show() {
    fill(255);
    noStroke();

    // Works out to x / z * width / 2: x = 100 and z = 240 put the star 200 px right of the origin.
    float sx = map(x / z, 0, 1, 0, width/2);
    float sy = map(y / z, 0, 1, 0, height/2);
    // Size goes from 0 at the far depth width/2 up to 8 as z nears 0.
    float r = map(z, 0, width/2, 8, 0);
    rect(sx, sy, r, r);

    pz = z;
    stroke(255);
  }
}

public void renderStarField() {
  pushMatrix();
  speed=1;
  // The origin is the bottom center, so stars with positive y land below the window.
  translate(width/2, height);
  for (int i=0; i < stars.length; i++) {
    stars[i].update();
    stars[i].show();
  }
  popMatrix();
}
  public static void main(String[] passedArgs) {
    // Starts the sketch in present mode with the given window and stop-button colors; any
    // command-line arguments are appended.
    String[] appletArgs = new String[] { "--present", "--window-color=#000440", "--stop-color=#FFF7F7", "plagasInvasoras" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
