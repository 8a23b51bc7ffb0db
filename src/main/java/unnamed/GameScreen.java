/*
 * Runs the in-game canvas of a vehicle combat game: paint draws the current screen and, during
 * play, also moves the enemy cars, trucks and motorbikes, expires pickups and explosions, runs the
 * start countdown and ramps player speed. A Timer fires a GameLoopTask built with this canvas
 * every timerPeriod milliseconds. The byte field state decides what paint draws and how
 * keyPressed, pointerPressed and handleTransition react, and touches are turned into the same
 * negative key codes that keyPressed handles. checkCollisions applies damage, pickups and score,
 * while checkLevelComplete and checkGameOver move play into state 4, 6 or 5. Leaving state 5
 * always goes through handleTransition, which advances the level, resumes from pause, shows game
 * over or returns to the menu depending on levelCleared, paused and pendingTransition.
 */
package unnamed;

import com.sensiblemobiles.RoadFighting.GameMenu;
import com.sensiblemobiles.RoadFighting.GameSession;
import com.sensiblemobiles.RoadFighting.Road_Fighting;
import com.sensiblemobiles.RoadFighting.ScoreSubmitter;
import com.sensiblemobiles.RoadFighting.TextLabel;
import com.sensiblemobiles.RoadFighting.TextStrings;
import smapps.ScreenListener;
import smapps.StatusBar;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

/**
 * Acts as its own CommandListener for the Back soft command and the name form, and as the
 * ScreenListener passed to StatusBar.create.
 */
public final class GameScreen extends Canvas implements CommandListener,ScreenListener {

	/**
	 * Created in the constructor only when still null, so one instance schedules one loop task.
	 */
	private Timer loopTimer;

	/**
	 * Set to the screen being built in the constructor, before StatusBar.create receives it
	 * alongside this.
	 */
	public static GameScreen         instance;
	private Image levelCompleteImage;
	private Image gameOverImage;
	private Image backImage;
	private Image mainMenuImage;
	private Image submitScoreImage;
	private Image mapOverlay;
	private Image pausedImage;
	private Image pauseImage;
	private Image gameCompleteImage;
	private Image skipImage;
	private Image upArrow;
	private Image rightArrow;
	private Image downArrow;
	private Image leftArrow;
	private Image nitroImage;
	private Image mapImage;
	private Image tryAgainImage;

	/**
	 * Read once in the constructor after full-screen mode is on; layout, spawn ranges and
	 * createMapOverlay all use these static values.
	 */
	public static int screenWidth;
	public static int screenHeight;
	private StatusBar statusBar;


	/**
	 * Screen mode: 7 title text, 8 help menu, 0 play, 4 level-complete or pause banner, 5
	 * status-bar fade that ends in handleTransition, 3 game over, 6 game complete.
	 */
	public byte state = 7;
	/**
	 * Pickups cap health and nitro at 100; each ended enemy contact costs 5 health, each boost
	 * press 10 nitro, and checkGameOver acts once health is 0 or less.
	 */
	private byte health  = 100;
	private byte nitro   = 100;
	private int score = 0;



	/**
	 * Top of the wrapped title block, chosen so the block is vertically centred.
	 */
	private int titleY;
	public int level = 1;
	private TextLabel titleLabel;
	private TextLabel hintLabel;
	private GameMenu helpMenu;

	/**
	 * Set by checkLevelComplete; handleTransition reads it to advance the level and restartLevel
	 * to keep the score.
	 */
	private boolean levelCleared;
	/**
	 * Set by -6 during play; state 4 then shows the pause banner, and a -5 press or tap on it
	 * resumes through state 5.
	 */
	public boolean  paused;
	/**
	 * Player keys are ignored until the start countdown in paint sets this; restartLevel and
	 * resetLevel clear it.
	 */
	public boolean  startAnimationDone;
	/**
	 * Toggled by the pound key or the map icon during play.
	 */
	private boolean mapVisible;
	private int hudTop;
	/**
	 * Current countdown sprite frame, 0 to 3; reaching 3 ends the countdown.
	 */
	private int startFrame;

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	/**
	 * Period of the loop timer in milliseconds.
	 */
	private byte timerPeriod = 30;



	/**
	 * Replaced with a fresh PlayerCar at every level start, restart and reset.
	 */
	private static PlayerCar player;
	/**
	 * Frame counter shared by the state-4 banner, which moves on after 120, and the control hints
	 * in play, which show for 100 frames; each is reset to 0 where its phase starts.
	 */
	private byte stateTimer;
	private String[] titleLines;
	/**
	 * Active slots per enemy kind for the current level; every enemy loop stops at these counts
	 * rather than at the 20-entry arrays.
	 */
	private byte truckCount;
	private byte bikeCount = 2;
	private byte carCount  = 2;
	/**
	 * Compared with the sum of the three counts in checkLevelComplete.
	 */
	private byte enemiesDestroyed = 0;
	private Car[] cars      = new Car[20];
	private Motorbike[] motorbikes = new Motorbike[20];
	private Truck[] trucks        = new Truck[20];
	private Barrier barrier;
	private Hazard hazard;
	private Mine mine;
	private Obstacle obstacle;
	private PowerUp[] powerUps = new PowerUp[10];
	private Bonus bonus;
	private Command backCommand;


	private Explosion[] explosions;
	/**
	 * Remaining hit points per slot, filled with 5 for trucks, 3 for cars and 10 for bikes on
	 * construction and on every reset.
	 */
	private int[] truckHealth = new int[20];
	private int[] bikeHealth = new int[20];
	private int[] carHealth = new int[20];
	private Image startImage;
	private Sprite startSprite;
	private Background background;
	/**
	 * Last translation that centred the player; it is kept when the player leaves the follow band,
	 * so the view stops scrolling near the world edge.
	 */
	private int cameraX;
	private int cameraY;
	/**
	 * Counts frames between one-step speed changes in the boost logic at the end of play painting.
	 */
	private int speedCounter;
	/**
	 * Frames each power-up slot has been shown; the slot is emptied at 110.
	 */
	private byte[] powerUpTimers = new byte[10];
	private int bonusTimer;
	/**
	 * Set by a nitro press or by touching the mine; while set, paint raises player speed.
	 */
	private boolean boosting;
	/**
	 * Per-car steering state for paint: radius is the step length and its sign picks the
	 * direction, angles holds the latest heading in degrees, angleOffset the full turn, turnLeft
	 * the part of that turn not yet eased in, and step counts frames toward maxSteps. Each array
	 * has at least seven entries, matching the largest carCount of 7 in the level tables.
	 */
	private int[] carRadius = {5,5,5,5,5,5,5,5};
	private int[] carAngles = new int[10];
	private int[] carAngleOffset = {0,0,0,0,0,0,0};
	private int[] carMaxSteps = {500,1000,1000,1000,1000,1000,1000};
	private int[] carStep = {0, 0, 0, 0, 0, 0, 0};
	private int[] carTurnLeft = {0,0,0,0,0,0,0};

	/**
	 * Same layout as the car steering arrays, used for trucks.
	 */
	private int[] truckRadius = {3,3,3,3,3,3,3,3};
	private int[] truckAngles = new int[10];
	private int[] truckAngleOffset = {0,0,0,0,0,0,0};
	private int[] truckMaxSteps = {500,1000,1000,1000,1000,1000,1000};
	private int[] truckStep = {0, 0, 0, 0, 0, 0, 0};
	private int[] truckTurnLeft = {0,0,0,0,0,0,0};

	/**
	 * Same layout as the car steering arrays, used for motorbikes.
	 */
	private int[] bikeRadius = {5,5,5,5,5,5,5,5};
	private int[] bikeAngles = new int[10];
	private int[] bikeAngleOffset = {0,0,0,0,0,0,0};
	private int[] bikeMaxSteps = {500,1000,1000,1000,1000,1000,1000};
	private int[] bikeStep = {0, 0, 0, 0, 0, 0, 0};
	private int[] bikeTurnLeft = {0,0,0,0,0,0,0};
	/**
	 * Counts painted frames between countdown sprite frames; it returns to 0 every 25.
	 */
	private byte frameCounter;
	/**
	 * Per slot, true while the player's line sprite touches that enemy; the damage is applied on
	 * the call in which contact ends.
	 */
	private boolean[] carHit = new boolean[10];
	private boolean[] bikeHit = new boolean[10];
	private boolean[] truckHit = new boolean[10];
	/**
	 * Per slot, true while the player's own sprite touches that enemy; 5 health is lost when that
	 * contact ends.
	 */
	private boolean[] carHitPlayer = new boolean[10];
	private boolean[] bikeHitPlayer = new boolean[10];
	private boolean[] truckHitPlayer = new boolean[10];

	/**
	 * Chosen follow-up for handleTransition after the state-5 fade: 0 none, 1 back to the main
	 * menu, 2 game over.
	 */
	private int pendingTransition = 0;
	private Form nameForm;
	private Command okCommand,cancelCommand;
	private TextField nameField;
	/**
	 * Score copied before the name form opens, because resetLevel clears score straight after.
	 */
	private int pendingScore;

	public GameScreen() {
		try{
			// Full-screen mode is set before getWidth and getHeight are read so the stored sizes
			// cover the whole display.
			this.setFullScreenMode(true);
			instance = this;
			screenWidth = this.getWidth();
			screenHeight = this.getHeight();
			// Devices flagged is_501 get a Back soft command; paint leaves out the drawn skip,
			// back, try-again and main-menu buttons for them.
			if(Road_Fighting.is_501){
				backCommand = new Command("BACK", Command.BACK, 1);
				this.addCommand(backCommand);
				this.setCommandListener(this);
			}
			// Wraps the title to 20 pixels less than the screen width; titleY then centres the
			// block, e.g. 4 lines of a 15-pixel font on a 320-pixel screen give (320 - 60) / 2 =
			// 130.
			this.titleLines = Truck.wrapText(TextStrings.titleText,
					font, screenWidth - 20);
			this.titleY = (screenHeight - (font.getHeight() * titleLines.length)) / 2;
			this.titleLabel = new TextLabel();
			this.hintLabel  = new TextLabel();




			// Each image is loaded and then replaced by a copy scaled to sizes from
			// ImageUtil.scale, so all later hit boxes and positions use the scaled sizes.
			this.levelCompleteImage = Image.createImage("/res/game/level-complete.png");
			this.levelCompleteImage = ImageUtil.scale(this.levelCompleteImage, ImageUtil.scale(screenWidth, 83),ImageUtil.scale(screenHeight, 40));

			this.gameOverImage = Image.createImage("/res/game/game-over.png");
			this.gameOverImage = ImageUtil.scale(this.gameOverImage, ImageUtil.scale(screenWidth, 83),ImageUtil.scale(screenHeight, 40));
			// The back, try-again, main-menu, paused, submit-score and skip buttons share this one
			// size, which lets pointerPressed test a corner with either image drawn there.
			int width = ImageUtil.scale(screenWidth, 25);
			int height = ImageUtil.scale(screenHeight, 8);
			this.backImage = Image.createImage("/res/game/back.png");
			this.backImage = ImageUtil.scale(this.backImage, width, height);

			this.tryAgainImage = Image.createImage("/res/game/try-again.png");
			this.tryAgainImage = ImageUtil.scale(this.tryAgainImage, width, height);

			this.mainMenuImage = Image.createImage("/res/game/Mainmenu.png");
			this.mainMenuImage = ImageUtil.scale(this.mainMenuImage, width, height);
			this.pausedImage   = Image.createImage("/res/game/paused.png");
			this.pausedImage   = ImageUtil.scale(this.pausedImage, width, height);
			this.submitScoreImage   = Image.createImage("/res/game/submit-score.png");
			this.submitScoreImage   = ImageUtil.scale(this.submitScoreImage, width, height);
			
			this.pauseImage   = Image.createImage("/res/game/game-pause.png");
			this.pauseImage   = ImageUtil.scale(this.pauseImage, ImageUtil.scale(screenWidth, 83),ImageUtil.scale(screenHeight, 40));
			this.gameCompleteImage   = Image.createImage("/res/game/gamecomplete.png");
			this.gameCompleteImage   = ImageUtil.scale(this.gameCompleteImage, ImageUtil.scale(screenWidth, 83),ImageUtil.scale(screenHeight, 40));
			this.skipImage   = Image.createImage("/res/game/skip.png");
			this.skipImage   = ImageUtil.scale(this.skipImage, width, height);
			this.upArrow   = Image.createImage("/res/game/up.png");
			int arrowWidth = ImageUtil.scale(screenWidth, 13);
			this.upArrow   = ImageUtil.scale(this.upArrow, arrowWidth,height);
			this.rightArrow   = Image.createImage("/res/game/right.png");
			this.rightArrow   = ImageUtil.scale(this.rightArrow, arrowWidth,height);
			this.leftArrow   = Image.createImage("/res/game/left.png");
			this.leftArrow   = ImageUtil.scale(this.leftArrow, arrowWidth,height);
			this.nitroImage   = Image.createImage("/res/game/tubo.png");
			// The nitro button and the map icon take both sides from the screen width, so they
			// stay square.
			width = ImageUtil.scale(screenWidth, 20);
			height = ImageUtil.scale(screenWidth, 20);
			this.nitroImage   = ImageUtil.scale(this.nitroImage,width,height);
			this.downArrow   = Image.createImage("/res/game/down.png");
			this.downArrow   = ImageUtil.scale(this.downArrow, arrowWidth,ImageUtil.scale(screenHeight, 8));
			
			this.helpMenu = new GameMenu(screenWidth, screenHeight, 10); 
			// createMapOverlay reads the static screen sizes, so it must run after they are
			// assigned above.
			this.mapOverlay = createMapOverlay();
			this.explosions = new Explosion[5];
			this.mapImage = Image.createImage("/res/game/map.png");
			width = ImageUtil.scale(screenWidth, 20);
			height = ImageUtil.scale(screenWidth, 20);
			this.mapImage = ImageUtil.scale(this.mapImage,width,height);
			this.startImage = Image.createImage("/res/game/start.png");
			 	// Each countdown frame is a quarter of the screen width and 12 percent of its
			 	// height, in integer arithmetic.
			 	int frameWidth = screenWidth*25/100;
				int frameHeight = screenHeight*12/100;
				// the start strip holds four frames side by side
				this.startImage = ImageUtil.scale(this.startImage,frameWidth<<2,frameHeight);
				// Slicing the scaled strip into four equal-width frames gives setFrame indexes 0
				// to 3.
				this.startSprite = new Sprite(this.startImage,this.startImage.getWidth()/4,this.startImage.getHeight());

			// Starts the loop task at once and repeats it every timerPeriod milliseconds.
			if (this.loopTimer == null) {
				this.loopTimer = new Timer();
				this.loopTimer.schedule(new GameLoopTask(this), 0,
						this.timerPeriod);
			}
			this.background = new Background();
		}catch(Exception e){
			// A failed load is printed and construction carries on with the status bar setup
			// below.
			e.printStackTrace();
		} 
		this.statusBar = StatusBar.create(Road_Fighting.midlet,screenWidth,screenHeight,GameScreen.instance,this,Road_Fighting.isRFWP);
		
		// The play area height leaves out the status bar's top and bottom strips, and both labels
		// are sized to it.
		this.hudTop = statusBar.topHeight();
		int hudBottom = statusBar.bottomHeight();
		int playHeight = screenHeight - (hudTop + hudBottom);
		this.titleLabel.setPosition(ImageUtil.scale(screenWidth, 96), playHeight);
		titleLabel.setOffset(ImageUtil.scale(screenWidth, 2), hudTop + 6);
		this.titleLabel.setText(TextStrings.titleText);
		this.hintLabel.setPosition(ImageUtil.scale(screenWidth, 90), playHeight);
		player = new PlayerCar(this);
		// Fills all 20 slots of each enemy health array, not only the active counts.
		for(byte i = 0 ; i < 20; i++){
			truckHealth[i] = 5; carHealth[i] = 3; bikeHealth[i] = 10;
		}
	}
	/**
	 * Starts play at level sp: state goes to 0, a new PlayerCar is made and the enemy counts come
	 * from the level table, growing from 4 cars at level 1 to 7 trucks, 7 cars and 5 bikes at
	 * level 10. Values outside 1 to 10 keep the previous counts, and score, health and
	 * enemiesDestroyed are left as they are.
	 */
	public final void setLevel(byte sp) {
		try {
			this.state = 0;
			level = sp;
			player = new PlayerCar(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sp == 1) {
			truckCount = 0;
			carCount   = 4;
			bikeCount  = 0;
		}else if (sp == 2) {
			truckCount = 1;
			carCount   = 5;
			bikeCount  = 0;
		}else if (sp == 3) {
			truckCount = 3;
			carCount   = 7;
			bikeCount  = 0;
		}else if (sp == 4) {
			truckCount = 5;
			carCount   = 5;
			bikeCount  = 0;
		}else if (sp == 5) {
			truckCount = 3;
			carCount   = 3;
			bikeCount  = 1;
		}else if (sp == 6) {
			truckCount = 5;
			carCount   = 5;
			bikeCount  = 1;
		}else if (sp == 7) {
			truckCount = 5;
			carCount   = 3;
			bikeCount  = 3;
		}else if (sp == 8) {
			truckCount = 5;
			carCount   = 5;
			bikeCount  = 3;
		} else if (sp == 9) {
			truckCount = 5;
			carCount   = 5;
			bikeCount  = 5;
		}else if (sp == 10) {
			truckCount = 7;
			carCount   = 7;
			bikeCount  = 5;
		}
	}
	/**
	 * Draws the screen for the current state and, in state 0, also advances the game. Each state
	 * branch returns or reaches the end, so one state is drawn per call.
	 */
	protected final void paint(Graphics g) {
		// paintedCanvas 2 marks this canvas as the one last painted. handleTransition and
		// commandAction read it.
		Road_Fighting.midlet.paintedCanvas = 2;
		g.setColor(0xffffff);
		g.setFont(font);

		// Drawn in screen coordinates under every state; play draws the background again after the
		// camera translation.
		background.paint(g);
		// Help menu state: the menu draws over the background with the status bar inactive.
		if (this.state == 8) {
			this.helpMenu.paint(g);
			this.statusBar.setActive(false);
			this.statusBar.draw(g,0,0);
			return;
		}
		// Title state: optional splash image, the wrapped title lines and, except on is_501
		// devices, the skip button in the bottom-right corner.
		if (this.state == 7) {
			if (GameSession.splashImage != null) {
				g.drawImage(GameSession.splashImage,screenWidth/2,screenHeight/2,Graphics.VCENTER | Graphics.HCENTER);
			}

			this.statusBar.setActive(false);
			this.statusBar.draw(g,0,0);
			g.setColor(0xffffff);
			// Lines are spaced by the font height plus 1 percent of the screen height, and each
			// line is also drawn that 1 percent lower.
			int y = this.titleY;
			for (byte i = 0; i < titleLines.length; i++) {
				g.drawString(titleLines[i], screenWidth / 2, y + screenHeight/100,
						Graphics.HCENTER | Graphics.TOP);
				y += font.getHeight() + screenHeight/100;
			}
			if(!Road_Fighting.is_501){
				g.drawImage(this.skipImage,screenWidth,screenHeight,Graphics.BOTTOM | Graphics.RIGHT);
			}
			return;
		}
		if (this.state == 0) {
			try{
				
				// keep the camera centred on the player while inside the world bounds
				int playerCamX = this.cameraX;
				// The camera follows horizontally only while the player lies between half a screen
				// left of 0 and 1.5 screen widths, less half the player width; with width 240 and
				// a 20-pixel car that is x between -130 and 350, outside which the last cameraX is
				// reused.
				if (player.getX() < (2 * GameScreen.screenWidth) - (GameScreen.screenWidth / 2) - (player.getWidth() / 2)
						&& player.getX() > (-GameScreen.screenWidth) + (GameScreen.screenWidth / 2) - (player.getWidth() / 2)) {
					playerCamX = ((g.getClipWidth() / 2) - player.getX())
							- (player.getWidth() / 2);
					this.cameraX = playerCamX;
				}

				int playerCamY = this.cameraY;

				// The vertical band has the same shape, but its lower bound also subtracts the
				// status bar's top height and its upper bound leaves out the player height.
				if (player.getY() < (2 * GameScreen.screenHeight) - (GameScreen.screenHeight / 2)
						&& player.getY() > (-GameScreen.screenHeight) + (GameScreen.screenHeight / 2)
						- this.statusBar.topHeight() - (player.getHeight() / 2)) {
					playerCamY = ((g.getClipHeight() / 2) - player.getY())
							- (player.getHeight() / 2);

					this.cameraY = playerCamY;
				}

				// Everything drawn until the opposite translate further down uses world
				// coordinates.
				g.translate(playerCamX, playerCamY);


				this.background.paint(g);

				// Barrier, hazard, mine and obstacle are drawn before the player and enemies, so
				// they appear underneath them.
				if (this.barrier != null) {
					this.barrier.paint(g);
				}
				if (this.hazard != null) {
					this.hazard.paint(g);
				}
				if (this.mine != null) {
					this.mine.paint(g);
				}
				if (this.obstacle != null) {
					this.obstacle.paint(g);
				}
				player.paint(g,boosting);

				if (bonus != null) {
					this.bonus.paint(g);
					// A bonus is removed after 50 painted frames.
					bonusTimer++;
					if (bonusTimer == 50) {
						bonus = null;
					}
				}

				// The countdown moves one sprite frame every 25 painted frames and finishes on
				// frame 3, about 75 frames after a reset; only then does keyPressed pass keys to
				// the player.
				if ( (!startAnimationDone)) {
					this.frameCounter++;
					if ( (this.frameCounter % 25) == 0) {
						this.frameCounter = 0;
						this.startFrame++;
					}
					this.startSprite.setFrame(startFrame);
					this.startSprite.setRefPixelPosition( (screenWidth / 2) - (this.startSprite.getWidth() / 3),
							screenHeight / 2);
					this.startSprite.paint(g);
					if (this.startFrame == 3) {
						startAnimationDone = true;
					}
				}

				// Each car aims along Motorbike.angleOf of its offset from the player, converted
				// to whole degrees, then moves one radius step along that heading plus the eased
				// turn, angleOffset minus turnLeft. The position changes by minus radius times cos
				// and sin, so a positive and a negative radius step in opposite directions.
				for (byte i = 0; i < carCount; i++) {
					if (this.cars[i] != null) {
						this.cars[i].paint(g);
						int dy = this.cars[i].getY() - player.getY();
						int dx = (this.cars[i].getX() - player.getX());
						this.carAngles[i] = (int) (Motorbike
								.angleOf(dy, dx) * 180.0 / Math.PI);

						if (carStep[i] < this.carMaxSteps[i]) {
							this.cars[i]
									.setX( (int) (this.cars[i].getX() - this.carRadius[i]
											* Math.cos(Math.toRadians(carAngles[i]
													+ (this.carAngleOffset[i]
															- this.carTurnLeft[i])))));
							this.cars[i]
									.setY( (int) (this.cars[i].getY() - this.carRadius[i]
											* Math.sin(Math.toRadians(carAngles[i]
													+ (this.carAngleOffset[i]
															- this.carTurnLeft[i])))));

							// While turnLeft is non-zero it moves one toward 0, so the applied
							// turn grows by one degree per frame; once it is 0, the offset itself
							// steps back toward 0, and at 0 the radius becomes 2. Example: offset
							// and turnLeft both -250 apply 0, -1, and so on to -250 over 250
							// frames, then -249 back to 0 over 250 more.
							if (this.carTurnLeft[i] > 0) {
								this.carTurnLeft[i]--;
							} else if (this.carTurnLeft[i]< 0) {
								this.carTurnLeft[i]++;
							} else if (this.carTurnLeft[i] == 0) {
								if (carAngles[i] <carAngles[i]
								              + this.carAngleOffset[i]) {
									this.carAngleOffset[i]--;
								} else if (carAngles[i]
								                    > carAngles[i] + this.carAngleOffset[i]) {
									this.carAngleOffset[i]++;
								} else {
									this.carAngleOffset[i] = 0;
									this.carTurnLeft[i] = 0;
									this.carRadius[i] = 2;
								}

							}
							
							// Counts frames of this steering phase toward carMaxSteps.
							this.carStep[i]++;
						} else {
							
							// After carMaxSteps frames (500 for slot 0, 1000 for the others), the
							// car begins a new random turn with radius -2, stepping the opposite
							// way until the turn has eased back to 0 and the radius returns to 2.
							carStep[i] = 0;
							this.carAngleOffset[i] = Truck.randomRange(-200, -300);
							this.carTurnLeft[i] = this.carAngleOffset[i];
							this.carRadius[i] = -2;
						}

						// The sprite angle uses the same heading as the step, so the car faces the
						// way it just moved.
						this.cars[i]
						          .setAngle(carAngles[i]
						                                  + (this.carAngleOffset[i] - this.carTurnLeft[i]));
					}
				}

				// Power-ups stay for 110 painted frames unless collected first.
				for (byte i = 0; i < 10; i++) {
					if (this.powerUps[i] != null) {
						this.powerUps[i].paint(g);
						powerUpTimers[i]++;
						if (powerUpTimers[i] == 110) {
							this.powerUps[i] = null;
							powerUpTimers[i] = 0;
						}
					}
				}


				// Trucks follow the same steering rules as cars, using the truck arrays.
				for (byte i = 0; i < truckCount; i++) {
					if (this.trucks[i] != null) {
						this.trucks[i].paint(g);
						int dy = this.trucks[i].getY() - player.getY();
						int dx = (this.trucks[i].getX() - player.getX());
						this.truckAngles[i] = (int) (Motorbike
								.angleOf(dy, dx) * 180.0 / Math.PI);

						if (truckStep[i] < this.truckMaxSteps[i]) {
							this.trucks[i]
									.setX( (int) (this.trucks[i].getX() - this.truckRadius[i]
											* Math.cos(Math.toRadians(truckAngles[i]
													+ (this.truckAngleOffset[i]
															- this.truckTurnLeft[i])))));
							this.trucks[i]
									.setY( (int) (this.trucks[i].getY() - this.truckRadius[i]
											* Math.sin(Math.toRadians(truckAngles[i]
													+ (this.truckAngleOffset[i]
															- this.truckTurnLeft[i])))));

							if (this.truckTurnLeft[i] > 0) {
								this.truckTurnLeft[i]--;
							} else if (this.truckTurnLeft[i]< 0) {
								this.truckTurnLeft[i]++;
							} else if (this.truckTurnLeft[i] == 0) {
								if (truckAngles[i] <truckAngles[i]
								              + this.truckAngleOffset[i]) {
									this.truckAngleOffset[i]--;
								} else if (truckAngles[i]
								                    > truckAngles[i] + this.truckAngleOffset[i]) {
									this.truckAngleOffset[i]++;
								} else {
									this.truckAngleOffset[i] = 0;
									this.truckTurnLeft[i] = 0;
									this.truckRadius[i] = 2;
								}

							}
							
							this.truckStep[i]++;
						} else {
							
							truckStep[i] = 0;
							this.truckAngleOffset[i] = Truck.randomRange(-200, -300);
							this.truckTurnLeft[i] = this.truckAngleOffset[i];
							this.truckRadius[i] = -2;
						}

						this.trucks[i]
						          .setAngle(truckAngles[i]
						                                  + (this.truckAngleOffset[i] - this.truckTurnLeft[i]));
					}
				}

				// Motorbikes follow the same steering rules as cars, using the bike arrays.
				for (byte i = 0; i < this.bikeCount; i++) {
					if (this.motorbikes[i] != null) {
						this.motorbikes[i].paint(g);
						int dy = this.motorbikes[i].getY() - player.getY();
						int dx = (this.motorbikes[i].getX() - player.getX());
						this.bikeAngles[i] = (int) (Motorbike
								.angleOf(dy, dx) * 180.0 / Math.PI);

						if (bikeStep[i] < this.bikeMaxSteps[i]) {
							this.motorbikes[i]
									.setX( (int) (this.motorbikes[i].getX() - this.bikeRadius[i]
											* Math.cos(Math.toRadians(bikeAngles[i]
													+ (this.bikeAngleOffset[i]
															- this.bikeTurnLeft[i])))));
							this.motorbikes[i]
									.setY( (int) (this.motorbikes[i].getY() - this.bikeRadius[i]
											* Math.sin(Math.toRadians(bikeAngles[i]
													+ (this.bikeAngleOffset[i]
															- this.bikeTurnLeft[i])))));

							if (this.bikeTurnLeft[i] > 0) {
								this.bikeTurnLeft[i]--;
							} else if (this.bikeTurnLeft[i]< 0) {
								this.bikeTurnLeft[i]++;
							} else if (this.bikeTurnLeft[i] == 0) {
								if (bikeAngles[i] <
								              bikeAngles[i] + this.bikeAngleOffset[i]) {
									this.bikeAngleOffset[i]--;
								} else if (bikeAngles[i]
								                    > bikeAngles[i] + this.bikeAngleOffset[i]) {
									this.bikeAngleOffset[i]++;
								} else {
									this.bikeAngleOffset[i] = 0;
									this.bikeTurnLeft[i] = 0;
									this.bikeRadius[i] = 2;
								}

							}
							this.bikeStep[i]++;
						} else {
							bikeStep[i] = 0;
							this.bikeAngleOffset[i] = Truck.randomRange(-200, -300);
							this.bikeTurnLeft[i] = this.bikeAngleOffset[i];
							this.bikeRadius[i] = -2;
						}

						this.motorbikes[i]
						              .setAngle(bikeAngles[i]
						                                      + (this.bikeAngleOffset[i] - this.bikeTurnLeft[i]));
					}
				}

				// Each explosion is removed once its animation reports frame 8.
				for (int i = 0; i < 5; i++) {
					if (explosions[i] != null) {
						explosions[i].draw(g);
						if (explosions[i].getFrameIndex() == 8) {
							explosions[i] = null;
						}
					}
				} 
				
				// Recomputes the camera offset from the stored cameraX and the same band tests to
				// undo the world translation, so the minimap, status bar and HUD below draw in
				// screen coordinates.
				int camX = this.cameraX;

				if (player.getX() < (2 * GameScreen.screenWidth)-(GameScreen.screenWidth / 2)
						- (player.getWidth() / 2)
						&& player.getX() > (-GameScreen.screenWidth)+(GameScreen.screenWidth / 2)
						- (player.getWidth() / 2)) {
					camX = ( (g.getClipWidth() / 2) - player.getX())
					- (player.getWidth() / 2);
				}

				int camY = this.cameraY;

				if (player.getY() <  (2 * GameScreen.screenHeight)-(GameScreen.screenHeight / 2)
						&& player.getY() > (-GameScreen.screenHeight)+(GameScreen.screenHeight / 2) -
						this.statusBar.topHeight() - (player.getHeight() / 2)) {
					camY = ( (g.getClipHeight() / 2) - player.getY())
					- (player.getHeight() / 2);
				}
				g.translate((-camX), -camY);

				// minimap: world coordinates scaled down by 30
				if (this.mapVisible) {
					// The overlay is drawn centred; the origin is then shifted by the player's
					// scaled position, the player is drawn as P and the first 10 slots of each
					// enemy array as 5-pixel dots (blue cars, green bikes, dark red trucks), and
					// the last translate restores the origin.
					if (this.mapOverlay != null) {
						g.drawImage(this.mapOverlay, screenWidth/2, screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
					}
					g.setColor(0xffffff);
					g.translate( ((-player.getX() / 30) + GameScreen.screenWidth / 2),( -(player.getY() / 30)+ GameScreen.screenWidth / 2));
					g.drawString("P", player.getX() / 30, this.statusBar.topHeight() + (player.getY() / 30), 0);
					for (byte i = 0; i < 10; i++) {
						if (cars[i] != null) {
							g.setColor(0x0000ff);
							g.fillArc(cars[i].getX() / 30, cars[i].getY() / 30 + this.statusBar.topHeight(), 5, 5, 0, 360);

						} if (this.motorbikes[i] != null) {
							g.setColor(0x008000);
							g.fillArc(motorbikes[i].getX() / 30, motorbikes[i].getY() / 30  + this.statusBar.topHeight(), 5, 5, 0, 360);

						}if (trucks[i] != null) {
							g.setColor(0x800000);
							g.fillArc(trucks[i].getX() / 30, trucks[i].getY() / 30 + this.statusBar.topHeight(), 5, 5, 0, 360);
						}
					}
					g.translate( ((player.getX() / 30) - GameScreen.screenWidth / 2),( (player.getY() / 30)- GameScreen.screenWidth / 2));
				}
				// The status bar is drawn inactive, then the pause button goes bottom-left and,
				// except on is_501 devices, the back button bottom-right.
				this.statusBar.setActive(false);
				this.statusBar.draw(g,0,0);
				g.drawImage(this.pausedImage, 0,screenHeight, Graphics.BOTTOM | Graphics.LEFT);
				if(!Road_Fighting.is_501){
					g.drawImage(this.backImage,screenWidth,screenHeight,Graphics.BOTTOM | Graphics.RIGHT);
				}
				// The four direction hints show for the first 100 frames of stateTimer; after that
				// stateTimer is pinned at 105, which keeps the byte below its 127 limit so the
				// hints do not return. The nitro and map buttons stay drawn.
				if(GameSession.controlsVisible){
					stateTimer++;
					if (stateTimer < 100){
						g.drawImage(this.upArrow,screenWidth/2,statusBar.topHeight(),Graphics.TOP| Graphics.HCENTER);
						
						g.drawImage(this.rightArrow,screenWidth,screenHeight/2,Graphics.RIGHT | Graphics.VCENTER);
						g.drawImage(this.leftArrow, 0,screenHeight/2,Graphics.LEFT | Graphics.VCENTER);
						g.drawImage(downArrow, screenWidth/2,screenHeight-this.pausedImage.getHeight(),Graphics.BOTTOM | Graphics.HCENTER);
					}else{
						stateTimer = 105;
					}
					
					g.drawImage(this.nitroImage,screenWidth,screenHeight-this.statusBar.bottomHeight(),Graphics.BOTTOM | Graphics.RIGHT);
					int mapY = this.statusBar.topHeight()+ this.font.getHeight();
					g.drawImage(this.mapImage, screenWidth,mapY,Graphics.TOP | Graphics.RIGHT);
				}
		
				g.setColor(0xffffff);

				// Screens narrower than 240 pixels get one-letter labels and a half-width nitro
				// bar: nitro 60 fills 30 pixels of the 52-pixel frame there and 60 of the
				// 104-pixel frame on wider screens.
				if(screenWidth <240){
					g.drawString("S "+score,screenWidth/2,statusBar.topHeight(),Graphics.TOP| Graphics.HCENTER);
					g.drawString("H "+health + "%", 1, statusBar.topHeight()+2, Graphics.TOP| Graphics.LEFT);
					g.drawString("N ", 1, statusBar.topHeight()+ font.getHeight()+2, Graphics.TOP| Graphics.LEFT);
					g.setColor(0x000000);
					g.fillRect(15, statusBar.topHeight()+font.getHeight()+3, 52, 7);
					g.setColor(0xff3ad9dc);
					g.fillRect(16, statusBar.topHeight()+font.getHeight()+4, nitro/2, 5);
					g.setColor(0xffffff);

					g.drawString("L "+ level, screenWidth, statusBar.topHeight()+2, Graphics.TOP| Graphics.RIGHT);       

				}else{
					g.drawString("Score "+score,screenWidth/2,statusBar.topHeight(),Graphics.TOP| Graphics.HCENTER);
					g.drawString("Health "+health + "%", 1, statusBar.topHeight()+2, Graphics.TOP| Graphics.LEFT);
					g.drawString("Nitro", 1, statusBar.topHeight()+ font.getHeight()+2, Graphics.TOP| Graphics.LEFT);
					g.setColor(0x000000);
					g.fillRect(ImageUtil.scale(screenWidth, 14), statusBar.topHeight()+font.getHeight()+3, 104, 15);
					g.setColor(0xff3ad9dc);
					g.fillRect(ImageUtil.scale(screenWidth, 14)+1, statusBar.topHeight()+font.getHeight()+4, nitro, 10);
					g.setColor(0xffffff);

					g.drawString("Level "+ level, screenWidth, statusBar.topHeight()+2, Graphics.TOP| Graphics.RIGHT);
				}
				// While boosting is set, speed rises by 1 every 10 frames until it reaches 10, and
				// then the flag clears. Otherwise speed falls by 1 every 10 frames down to 5.
				if (boosting){
					if(player.speed >= 10){
						boosting = false;
						return;
					}
					speedCounter++;
					if((speedCounter % 10) == 0){
						speedCounter = 0;
						player.speed++;
						return;
					}
				}else{
					if(player.speed > 5){
						speedCounter++;
						if((speedCounter % 10) == 0){
							speedCounter = 0;
							player.speed--;
						}	
					}
				}
			}catch (Exception e) {
			}
			return;
		}
		// When drawBar returns false the fade is over, and StatusBar.ACTION_EXIT goes to
		// handleTransition, which picks the next state.
		if (this.state == 5) {
			this.statusBar.setActive(true);
			boolean drawFade = this.statusBar.drawBar(g);
			if (!drawFade) {
				handleTransition(StatusBar.ACTION_EXIT);
			}
			return;
		}
		// Shows the level-complete banner, or the pause banner when paused, for 120 frames, then
		// starts the state-5 fade; so a pause also ends by itself once the banner and fade are
		// done.
		if (this.state == 4) {
			this.statusBar.setActive(false);
			this.statusBar.draw(g,0,0);

			if (stateTimer < 120) {
				if (levelCleared) {
					g.drawImage(this.levelCompleteImage, 
							screenWidth / 2, screenHeight / 2,
							Graphics.HCENTER | Graphics.VCENTER);

				}else if (paused) {
					g.drawImage(this.pauseImage, 
							screenWidth / 2, screenHeight / 2,
							Graphics.HCENTER | Graphics.VCENTER);
				} 
			}else {
				state = 5;
				stateTimer = 0;
			}
			stateTimer++;
			return;
		}
		// Game over shows try-again (-7) bottom-right, except on is_501 devices, and submit-score
		// (-6) bottom-left.
		if (this.state == 3) {
			try{
				this.statusBar.setActive(false);
				this.statusBar.draw(g, 0, 0);
				g.drawImage(this.gameOverImage,screenWidth/2,screenHeight/2,Graphics.VCENTER | Graphics.HCENTER);
				if(!Road_Fighting.is_501){
					g.drawImage(this.tryAgainImage,screenWidth,screenHeight,Graphics.BOTTOM | Graphics.RIGHT);
				}
				g.drawImage(this.submitScoreImage, 0,screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			}catch(Exception e){

			}
		}else if (this.state == 6) {
			this.statusBar.draw(g, 0, 0);
			this.statusBar.setActive(false);
			g.drawImage(this.gameCompleteImage, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
			if(!Road_Fighting.is_501){
				g.drawImage(this.mainMenuImage,screenWidth,screenHeight,Graphics.BOTTOM | Graphics.RIGHT);
			}
			g.drawImage(this.submitScoreImage, 0,screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
	}


	/**
	 * Compares destroyed enemies with the level total, e.g. 4 at level 1 or 19 at level 10. Level
	 * 10 goes straight to game complete in state 6; other levels start the 120-frame
	 * level-complete banner in state 4. levelCleared stays set for handleTransition.
	 */
	public final void checkLevelComplete() {
		int total = truckCount + bikeCount + carCount;

		if (enemiesDestroyed == total) {
			levelCleared = true;

			if(level == 10){
				this.state = 6;
				return;
			}
			stateTimer = 0;
			this.state = 4;
		}
	}

	/**
	 * Fills the first empty one of the 10 power-up slots with a type from Truck.randomRange(1, 4);
	 * when every slot is taken, nothing spawns.
	 */
	private void spawnPowerUp(int x, int y) {
		for (byte i = 0; i < 10; i++) {
			if (powerUps[i] == null) {
				powerUps[i] = new PowerUp(x, y, Truck.randomRange(1,4));
				return;
			}
		}
	}

	/**
	 * Uses the first free one of the 5 explosion slots; with all busy, the explosion is skipped.
	 */
	private void spawnExplosion(int x, int y) {
		for (int i = 0; i < 5; i++) {
			if (explosions[i] == null) {
				explosions[i] = new Explosion(x, y);
				return;
			}
		}
	}

	/**
	 * Puts a car into each empty slot below carCount at a random point between minus one and two
	 * screens on each axis. A slot emptied by a destroyed car is refilled on the next call.
	 */
	public final void spawnCars() {
		for (byte i = 0; i < carCount; i++) {
			if (cars[i] == null) {
				this.cars[i] = new Car(Truck.randomRange(-screenWidth, 2 * screenWidth),
						Truck.randomRange(-screenHeight, 2 * screenHeight)); 
			}
		}
	}

	/**
	 * Same placement rule as spawnCars, for trucks.
	 */
	public final void spawnTrucks() {
		for (byte i = 0; i < truckCount; i++) {
			if (trucks[i] == null) {
				this.trucks[i] = new Truck(Truck.randomRange(-screenWidth, 2 * screenWidth),
						Truck.randomRange(-screenHeight, 2 * screenHeight));
			}
		}
	}

	/**
	 * Same placement rule as spawnCars, for motorbikes.
	 */
	public final void spawnBikes() {
		for (byte i = 0; i < bikeCount; i++) {
			if (this.motorbikes[i] == null) {
				this.motorbikes[i] = new Motorbike(Truck.randomRange(-screenWidth, 2 * screenWidth),
						Truck.randomRange(-screenHeight, 2 * screenHeight));
			}
		}
	}


	/**
	 * Only one bonus exists at a time, and only while an obstacle exists: the bonus appears at the
	 * obstacle's centre and its 50-frame timer restarts.
	 */
	public final void spawnBonus() {
		if (bonus != null) {
			return;
		}
		if (this.obstacle != null) {
			this.bonus = new Bonus(obstacle.getX() + obstacle.getWidth() / 2,
					obstacle.getY() + obstacle.getHeight() / 2,
					Truck.randomRange(1,4));
			bonusTimer = 0;

		}
	}

	/**
	 * At most one barrier, placed with x between minus one and one screen width and y in the
	 * screen height above 0.
	 */
	public final void spawnBarrier() {
		if (this.barrier != null) {
			return;
		}
		this.barrier = new Barrier(
				Truck.randomRange(-screenWidth , screenWidth),
				Truck.randomRange(-screenHeight, 0));


	}

	/**
	 * At most one hazard, placed with x between 0 and two screen widths and y between one and two
	 * screen heights.
	 */
	public final void spawnHazard() {
		if (this.hazard != null) {
			return;
		}
		this.hazard = new Hazard(Truck.randomRange(0, 2*screenWidth),
				Truck.randomRange(screenHeight, 2 * screenHeight));


	}
	/**
	 * At most one mine, always placed at the screen centre in world coordinates.
	 */
	public final void spawnMine() {
		if (this.mine != null) {
			return;
		}
		this.mine = new Mine(screenWidth/2, screenHeight/2);


	}

	/**
	 * At most one obstacle, placed with x between minus one screen width and 0 and y between 0 and
	 * two screen heights.
	 */
	public final void spawnObstacle() {
		if (this.obstacle != null) {
			return;
		}
		this.obstacle = new Obstacle(Truck.randomRange(-screenWidth, 0), 
				Truck.randomRange(0, 2 * screenHeight));
	}

	/**
	 * The pixel array covers the whole screen, but createRGBImage reads only the smaller overlay
	 * size from it, with alpha processing on so the translucent blue fill lets the game show
	 * through.
	 */
	private static Image createMapOverlay() {
		int[] pixels = new int[screenWidth * screenHeight];
		int i = pixels.length;
		while (i-- != 0) {
			pixels[i] = 0x550000ff;
		}
		return Image.createRGBImage(pixels, screenWidth - ImageUtil.scale(screenWidth, 21), screenHeight - ImageUtil.scale(screenHeight, 25), true);
	}

	/**
	 * Starts a new turn for one car: its step count restarts, a random turn is eased in from 0 as
	 * in paint, and radius -5 steps it opposite to a positive-radius step. Trucks use -3 and bikes
	 * -5.
	 */
	private void resetCar(int i) {
		carStep[i] = 0;
		this.carAngleOffset[i] = Truck.randomRange(-200, -300);
		this.carTurnLeft[i] = this.carAngleOffset[i];
		this.carRadius[i] = -5;
	}
	
	private void resetTruck(int i) {
		truckStep[i] = 0;
		this.truckAngleOffset[i] = Truck.randomRange(-200, -300);
		this.truckTurnLeft[i] = this.truckAngleOffset[i];
		this.truckRadius[i] = -3;
	}
	
	private void resetBike(int i) {
		bikeStep[i] = 0;
		this.bikeAngleOffset[i] = Truck.randomRange(-200, -300);
		this.bikeTurnLeft[i] = this.bikeAngleOffset[i];
		this.bikeRadius[i] = -5;
	}
	
	
	/**
	 * Applies contact rules in a fixed order: the player's line sprite against enemies (attacks),
	 * the player sprite against enemies (damage to the player), pickups, enemies against barrier
	 * and hazard, then the player against mine, barrier and hazard. A break ends only its own
	 * group's loop, but the return after an attack ends the whole call, so later groups wait for
	 * the next call.
	 */
	public final void checkCollisions() {
		if (player != null) {
			for (byte i = 0; i < carCount; i++) {
				if (this.cars[i] != null) {
					// Damage lands when contact ends, not when it starts. First contact only
					// starts the car's new turn and marks the slot; on separation the car loses 1,
					// or 3 when player.speed is above 5, so one fast hit takes a car from 3 to 0
					// while a slow one leaves 2.
					if (player.getLineSprite().collidesWith(this.cars[i]
					                                             .getSprite(), true)) {
						if (!carHit[i]) {
							resetCar(i);
						}
						carHit[i] = true;
						break;
					} else {

						if (carHit[i]) {
							if (player.speed > 5) {
								carHealth[i] = carHealth[i] - 2;
							}
							carHealth[i]--;
							if(carHealth[i] <= 0){
								// A destroyed car scores 100, counts toward enemiesDestroyed, and
								// leaves an explosion and a power-up at its last position.
								int x = cars[i].getX();
								int y = cars[i].getY();
								this.cars[i] = null;
								score += 100;
								enemiesDestroyed++;
								spawnExplosion(x, y);
								spawnPowerUp(x, y);
							}
							carHit[i] = false;
							
							return;
						}
					}
				}
			}
			
			// Trucks start with 5 and score 300, so two fast hits, 5 to 2 to -1, destroy one.
			for (byte i = 0; i < truckCount; i++) {
				if (this.trucks[i] != null) {
					if (player.getLineSprite().collidesWith(this.trucks[i]
					                                             .getSprite(), true)) {
						if (!truckHit[i]) {
							resetTruck(i);
						}
						truckHit[i] = true;
						break;
					} else {

						if (truckHit[i]) {
							if (player.speed > 5) {
								truckHealth[i] = truckHealth[i] - 2;
							}
							truckHealth[i]--;
							if(truckHealth[i] <= 0){
								int x = trucks[i].getX();
								int y = trucks[i].getY();
								this.trucks[i] = null;
								score += 300;
								enemiesDestroyed++;
								spawnExplosion(x, y);
								spawnPowerUp(x, y);
							}
							truckHit[i] = false;
							
							return;
						}
					}
				}
			}
			
			// Bikes start with 10 and score 500, so four fast hits are needed: 10, 7, 4, 1, -2.
			for (byte i = 0; i < bikeCount; i++) {
				if (this.motorbikes[i] != null) {
					if (player.getLineSprite().collidesWith(this.motorbikes[i]
					                                             .getSprite(), true)) {
						if (!bikeHit[i]) {
							resetBike(i);
						}
						bikeHit[i] = true;
						break;
					} else {

						if (bikeHit[i]) {
							if (player.speed > 5) {
								bikeHealth[i] = bikeHealth[i] - 2;
							}
							bikeHealth[i]--;
							if(bikeHealth[i] <= 0){
								int x = motorbikes[i].getX();
								int y = motorbikes[i].getY();
								this.motorbikes[i] = null;
								score += 500;
								enemiesDestroyed++;
								spawnExplosion(x, y);
								spawnPowerUp(x, y);
							}
							bikeHit[i] = false;
							
							return;
						}
					}
				}
			}  
		
			// Contact between the player's own sprite and an enemy turns that enemy away when it
			// starts and costs the player 5 health when it ends.
			for (byte i = 0; i < carCount; i++) {
				if (this.cars[i] != null) {
					if (player.getSprite().collidesWith(this.cars[i]
					                                             .getSprite(), true)) {
						if (!carHitPlayer[i]) {
							resetCar(i);
						}
						carHitPlayer[i] = true;
						break;
					} else {
						if (carHitPlayer[i]) {
							health -= 5;
						}
						carHitPlayer[i] = false;
					}
				}
			}
			
			for (byte i = 0; i < truckCount; i++) {
				if (this.trucks[i] != null) {
					if (player.getSprite().collidesWith(this.trucks[i]
					                                             .getSprite(), true)) {
						if (!truckHitPlayer[i]) {
							resetTruck(i);
						}
						truckHitPlayer[i] = true;
						break;
					} else {
						if (truckHitPlayer[i]) {
							health -= 5;
						}
						truckHitPlayer[i] = false;
					}
				}
			}
			
			for (byte i = 0; i < bikeCount; i++) {
				if (this.motorbikes[i] != null) {
					if (player.getSprite().collidesWith(this.motorbikes[i]
					                                             .getSprite(), true)) {
						if (!bikeHitPlayer[i]) {
							resetBike(i);
						}
						bikeHitPlayer[i] = true;
						break;
					} else {
						if (bikeHitPlayer[i]) {
							health -= 5;
						}
						bikeHitPlayer[i] = false;
					}
				}
			}	
			
			// Type 1 adds 10 health and type 2 adds 10 nitro, each capped at 100 (95 becomes 100,
			// 85 becomes 95); type 3 adds 500 score, and any other type is only removed. At most
			// one power-up is collected per call.
			for (byte i = 0; i < 10; i++) {
				if (this.powerUps[i] != null) {
					if (player.getSprite().collidesWith(this.powerUps[i]
					                                             .getSprite(), true)) {
						if (this.powerUps[i].getType() == 1) {
							if (health < 90) {
								health += 10;
							} else {
								health = 100;
							}
						} else if (this.powerUps[i].getType() == 2) {
							if (nitro < 90) {
								nitro += 10;
							} else {
								nitro = 100;
							}
						} else if (this.powerUps[i].getType() == 3) {
							score += 500;
						}
						powerUps[i] = null;
						powerUpTimers[i] = 0;
						break;
					}
				}
			}
			
			// The bonus follows the same type rules as power-ups and is removed once touched.
			if (bonus != null) {
				if (player.getSprite().collidesWith(this.bonus
						.getSprite(), true)) {
					if (this.bonus.getType() == 1) {
						if (health < 90) {
							health += 10;
						} else {
							health = 100;
						}
					} else if (this.bonus.getType() == 2) {
						if (nitro < 90) {
							nitro += 10;
						} else {
							nitro = 100;
						}
					} else if (this.bonus.getType() == 3) {
						score += 500;
					}
					bonus = null;
				}
			}
			
			// An enemy touching the barrier or hazard starts a new turn; the first such enemy of
			// each kind is handled per call.
			for (byte i = 0; i < carCount; i++) {
				if (this.cars[i] != null) { 
					if (this.barrier != null) {
						if (this.cars[i].getSprite().collidesWith(this.barrier
								.getSprite(), true)) {
							resetCar(i);
							break;
						}
					}
					if (this.hazard != null) {
						if (this.cars[i].getSprite().collidesWith(this.hazard
								.getSprite(), true)) {
							resetCar(i);
							break;
						}
					}
				}
			}
			for (byte i = 0; i < truckCount; i++) {
				if (this.trucks[i] != null) { 
					if (this.barrier != null) {
						if (this.trucks[i].getSprite().collidesWith(this.barrier
								.getSprite(), true)) {
							resetTruck(i);
							break;
						}
					}
					if (this.hazard != null) {
						if (this.trucks[i].getSprite().collidesWith(this.hazard
								.getSprite(), true)) {
							resetTruck(i);
							break;
						}
					}
				}
			}
			for (byte i = 0; i < bikeCount; i++) {
				if (this.motorbikes[i] != null) { 
					if (this.barrier != null) {
						if (this.motorbikes[i].getSprite().collidesWith(this.barrier
								.getSprite(), true)) {
							resetBike(i);
							break;
						}
					}
					if (this.hazard != null) {
						if (this.motorbikes[i].getSprite().collidesWith(this.hazard
								.getSprite(), true)) {
							resetBike(i);
							break;
						}
					}
				}
			}

			// Touching the mine sets boosting, so paint raises speed toward 10; while the player
			// touches the barrier or the hazard, each call subtracts 2 from player.angle.
			if (this.mine != null) {
				if (player.getSprite().collidesWith(this.mine.getSprite(), true)) {
					boosting = true;
				}
			}
			if (this.barrier != null) {
				if (player.getSprite().collidesWith(this.barrier.getSprite(), true)) {
					player.angle -= 2;
				}
			}
			if (this.hazard != null) {
				if (player.getSprite().collidesWith(this.hazard.getSprite(), true)) {
					player.angle -= 2;
				}
			}
		}
	}


	/**
	 * Health at or below 0 starts the state-5 fade with pendingTransition 2, after which
	 * handleTransition shows game over. Calls while health stays low set the same values again.
	 */
	public final void checkGameOver() {
		if (health <= 0) {
				pendingTransition = 2;
				state = 5;
		}
	}

	/**
	 * Resets the session for a fresh start: score, level, health, nitro, boost, kill count, active
	 * enemy slots, enemy health, explosions, the loop task's ticks and spawnRounds, the player,
	 * the status bar key flags and the start countdown.
	 */
	private void resetLevel() {
		stateTimer = 0;

		score = 0;
		level = 0;
		health = 100;
		nitro = 100;
		boosting = false;
		enemiesDestroyed = 0;

		// Slots are cleared only up to the counts still held from the last level.
		for (byte i = 0; i < carCount; i++) {
			this.cars[i] = null;
		}

		for (byte i = 0; i < truckCount; i++) {
			this.trucks[i] = null;
		}


		for (byte i = 0; i < this.bikeCount; i++) {
			this.motorbikes[i] = null;
		}
		
		for(byte i = 0 ; i < 20; i++){
			truckHealth[i] = 5; carHealth[i] = 3; bikeHealth[i] = 10;
		}

		for (byte i = 0; i < 5; i++) {
			this.explosions[i] = null;
		}

		if (level == 1) {
			truckCount = 0;
			carCount   = 4;
			bikeCount  = 0;
		}else if (level == 2) {
			truckCount = 1;
			carCount   = 5;
			bikeCount  = 0;
		}else if (level == 3) {
			truckCount = 3;
			carCount   = 7;
			bikeCount  = 0;
		}else if (level == 4) {
			truckCount = 5;
			carCount   = 5;
			bikeCount  = 0;
		}else if (level == 5) {
			truckCount = 3;
			carCount   = 3;
			bikeCount  = 1;
		}else if (level == 6) {
			truckCount = 5;
			carCount   = 5;
			bikeCount  = 1;
		}else if (level == 7) {
			truckCount = 5;
			carCount   = 3;
			bikeCount  = 3;
		}else if (level == 8) {
			truckCount = 5;
			carCount   = 5;
			bikeCount  = 3;
		} else if (level == 9) {
			truckCount = 5;
			carCount   = 5;
			bikeCount  = 5;
		}else if (level == 10) {
			truckCount = 7;
			carCount   = 7;
			bikeCount  = 5;
		}
		// Clears the loop task's static counters, which are shared by every instance.
		GameLoopTask.ticks = 0;
		GameLoopTask.spawnRounds = 0;
		player = new PlayerCar(this);

		statusBar.setKeyState(false, false);
		startAnimationDone = false;
		startFrame = 0;
	}

	/**
	 * Replays the current level in state 0 with full health and nitro and a new player. The score
	 * survives only while levelCleared is set, which is how handleTransition carries it to the
	 * next level. Enemy slots, enemy health, the kill count and the loop counters are cleared, and
	 * the start countdown runs again.
	 */
	private void restartLevel() {
		this.health = 100;
		this.nitro  = 100;
		this.boosting = false;
		if (!levelCleared) {
			score = 0;

		}
		stateTimer = 0;

		player = new PlayerCar(this);

		statusBar.setKeyState(false, false);

		for (byte i = 0; i < carCount; i++) {
			this.cars[i] = null;
		}

		for (byte i = 0; i < truckCount; i++) {
			this.trucks[i] = null;
		}


		for (byte i = 0; i < this.bikeCount; i++) {
			this.motorbikes[i] = null;
		}
		for(byte i = 0 ; i < 20; i++){
			truckHealth[i] = 5; carHealth[i] = 3; bikeHealth[i] = 10;
		}
		GameLoopTask.ticks = 0;
		GameLoopTask.spawnRounds = 0;
		enemiesDestroyed = 0;
		this.state = 0;
		startAnimationDone = false;
		startFrame = 0;
	}

	/**
	 * Passes the key to the player first (only in play after the countdown), then applies the
	 * screen-level meanings in the switch, then forwards it to the help menu in state 8 and to the
	 * status bar, and repaints. The touch handlers send their codes through here.
	 */
	protected final void keyPressed(int key) {

		if (this.state == 0) {
			if (this.startAnimationDone) {
				player.handleKey(key);
			}
		}


		switch (key) {
		// -7 moves the title to the help menu and retries from game over; in any other state it
		// starts the state-5 fade with pendingTransition 1, which leads back to the main menu.
		case -7: {
			if (this.state == 7) {
				this.state = 8;
			} else if (state == 3) {
				restartLevel();
			} else {
				state = 5;
				pendingTransition = 1;
			}
		}
		break;
		// -6 pauses play behind the state-4 banner. On the game-over or game-complete screen it
		// opens the name form; the score is copied to pendingScore before resetLevel clears it,
		// and state returns to 0 behind the form.
		case -6: {
			if (this.state == 0) {
				paused = true;
				stateTimer = 0;
				this.state = 4;
				repaint();
			}else if (this.state == 3 || this.state == 6) {
				
					pendingScore = score;
					System.out.println("come in Enter Name");
					nameForm = new Form("");
					nameField = new TextField("Enter Name", "", 12, TextField.ANY);
					okCommand = new Command("Ok", Command.OK, 2);
					cancelCommand = new Command("Cancel", Command.CANCEL, 2);
					nameForm.append(nameField);
					nameForm.addCommand(okCommand);
					nameForm.addCommand(cancelCommand);
					nameForm.setCommandListener(this);
					Road_Fighting.display.setCurrent(nameForm);
					resetLevel();
					state = 0;
			}
		}
		break;

		case -5: {
			if (this.state == 0) {
				// Each press costs 10 nitro and needs at least 10. It sets boosting, which raises
				// speed.
				if (nitro >= 10) {
					nitro -= 10;
					boosting = true;

				}
			}else if (this.state == 4) {
				// -5 on the pause banner skips the rest of its 120 frames and resumes through the
				// fade.
				if (paused) {
					this.state = 5;
					repaint();
				}
			}
		}
		break;

		// -1 and -2 each set one of the status bar's two key flags, while -3 and -4 clear both;
		// the player already got all four through handleKey above.
		case -4:
			statusBar.setKeyState(false, false);
			break;
		case -3:
			statusBar.setKeyState(false, false);
			break;
		case -2:
			statusBar.setKeyState(false, true);
			break;
		case -1:
			statusBar.setKeyState(true, false);
			break;
		// The minimap toggles only during play.
		case Canvas.KEY_POUND: {
			if (this.state == 0) {
				if (!this.mapVisible) {
					this.mapVisible = true;
				} else {
					this.mapVisible = false;
				}
			}
		}
		break;

		default:
		}
		if (this.state == 8 && this.helpMenu != null) {
			this.helpMenu.keyPressed(key);
		}
		statusBar.keyPressed(key);
		this.repaint();
	}

	/**
	 * Releases reach the player only during play after the countdown, matching when keyPressed
	 * passes presses on.
	 */
	protected final void keyReleased(int key) {
		if (this.state == 0 && startAnimationDone) {
			player.handleKeyReleased(key);
		}
	}

	
	/**
	 * Mirrors the direction zones of pointerPressed so a lifted finger sends the matching key
	 * release: the middle half of the width above or below the centre gives -1 or -2, the right or
	 * left quarter within the middle half of the height gives -4 or -3, and the nitro button gives
	 * -5. On 240 by 320, x 100, y 100 gives -1 and x 200, y 160 gives -4.
	 */
	protected final void pointerReleased(int x, int y) {
		if(this.state == 0){
			if((x > (screenWidth / 4))
					&& (x < (screenWidth	- (screenWidth / 4)))){


				if((y > this.statusBar.topHeight())&& (y < (screenHeight/2))){
					keyReleased(-1);

				}if((y > (screenHeight/2)) && (y < this.screenHeight - this.statusBar.bottomHeight())){
					keyReleased(-2);

				}


			}else if((x > (screenWidth
					- (screenWidth / 4))) && (x < (screenWidth))){
				if ((y > (screenHeight / 4)) && (y < (screenHeight
						- (screenHeight / 4)))) {
					keyReleased(-4);

				}

			}else if((x> 0) && (x < (screenWidth/4))){
				if ((y > (screenHeight / 4)) && (y < (screenHeight
						- (screenHeight / 4)))) {
					keyReleased(-3);

				}

			}
			if((x > (screenWidth - this.nitroImage.getWidth()))
					&& (x < screenWidth )&& (y > (screenHeight
							- this.statusBar.bottomHeight()	- this.nitroImage.getHeight()))
							&& (y < (screenHeight- this.statusBar.bottomHeight()))) {
				keyReleased( -5);


			}
		}	
	}
	
	
	/**
	 * Turns taps into keyPressed codes by region and state: the skip button on the title, the
	 * direction zones plus the nitro and map buttons in play, the bottom-left (-6) and
	 * bottom-right (-7) buttons in play, game over and game complete, and a tap on the pause
	 * banner (-5). The skip and corner-button taps return at once; other taps also go to the
	 * status bar and, in state 8, to the help menu.
	 */
	protected final void pointerPressed(int x, int y) {
		if(this.state == 7){
			if (!Road_Fighting.is_501){
				if((x > (screenWidth - this.skipImage.getWidth()))
						&& (y > (screenHeight
								-this.skipImage.getHeight()))) {
					keyPressed( -7);
					return;
				}
			}
		}
		if(this.state == 0){
			if((x > (screenWidth / 4))
					&& (x < (screenWidth	- (screenWidth / 4)))){


				if((y > this.statusBar.topHeight())&& (y < (screenHeight/2))){
					keyPressed(-1);

				}if((y > (screenHeight/2)) && (y < this.screenHeight - this.statusBar.bottomHeight())){
					keyPressed(-2);

				}


			}else if((x > (screenWidth
					- (screenWidth / 4))) && (x < (screenWidth))){
				if ((y > (screenHeight / 4)) && (y < (screenHeight
						- (screenHeight / 4)))) {
					keyPressed(-4);

				}

			}else if((x> 0) && (x < (screenWidth/4))){
				if ((y > (screenHeight / 4)) && (y < (screenHeight
						- (screenHeight / 4)))) {
					keyPressed(-3);

				}

			}
			if((x > (screenWidth - this.nitroImage.getWidth()))
					&& (x < screenWidth )&& (y > (screenHeight
							- this.statusBar.bottomHeight()	- this.nitroImage.getHeight()))
							&& (y < (screenHeight- this.statusBar.bottomHeight()))) {
				keyPressed( -5);


			}
			// The map zone sits just under the score line at the right edge, where paint draws
			// mapImage.
			if((y > (this.statusBar.topHeight()+this.font.getHeight()))
					&& (y < (this.statusBar.topHeight()+this.font.getHeight()+this.mapImage.getHeight()))
					&& (x > (screenWidth - this.mapImage.getWidth()))
					&& (x < (screenWidth))){
				
				keyPressed(KEY_POUND);

			}
		}
		// The corner hit boxes use the paused and main-menu image sizes, which equal the other
		// corner buttons' size, so they fit whichever button paint draws there.
		if (state == 3 || state == 0 || state == 6) {
			if ( (x > 0)&& (x < this.pausedImage.getWidth()) &&( y > (screenHeight - this.pausedImage.getHeight())) ) {
				keyPressed( -6);
				return;
			}

			if((x > (screenWidth - this.mainMenuImage.getWidth()))
					&& (x < screenWidth )
					&& (y > (screenHeight-this.mainMenuImage.getHeight()))  
					&& !Road_Fighting.is_501
					) {
				keyPressed( -7);
				return;

			}
		}
		// A tap inside the centred pause banner resumes, like pressing -5.
		if (paused && (this.state == 4)&& (x > ((screenWidth / 2)	- (this.pauseImage.getWidth() / 2)))
				&& (x < ((screenWidth / 2)+ (this.pauseImage.getWidth() / 2))) && (y > ((screenHeight / 2)
						- (this.pauseImage.getHeight() / 2)))
						&& (y < ((screenHeight / 2) + (this.pauseImage.getHeight() / 2)))) {

			keyPressed( -5);


		}
		statusBar.pointerPressed(x, y);
		if(state == 8){
			helpMenu.pointerPressed(x, y);
			repaint();
		}
	} 





	/**
	 * This acts only in state 5. When paused is set, it resumes from pause.
	 * pendingTransition 2 leads to game over and 1 returns to the main menu. It is always cleared
	 * afterwards.
	 */
	public final void handleTransition(int action) {
		// When the status bar reports that canvas 1 was last painted, the action goes to
		// GameSession.keyHandler instead and nothing here changes.
		if(Road_Fighting.midlet.paintedCanvas == 1){
			GameSession.keyHandler.handleKey(action);
			return;
		}else {
			if (state == 5) {
				// restartLevel runs while levelCleared is still set, so the score carries over;
				// the flag is cleared after. The level then goes up by one, GameMenu.setLevel
				// records it and the counts come from the level table, e.g. clearing level 3 leads
				// to 5 trucks and 5 cars at level 4.
				if(levelCleared){
					restartLevel();

					if (levelCleared) {
						levelCleared = false;

						for (byte i = 0; i < this.carCount; i++) {
							this.cars[i] = null;
						}

						for (byte i = 0; i < this.truckCount; i++) {
							this.trucks[i] = null;
						}

						for (byte i = 0; i < this.bikeCount; i++) {
							this.motorbikes[i] = null;
						}

						for(byte i = 0 ; i < 20; i++){
							truckHealth[i] = 5; carHealth[i] = 3; bikeHealth[i] = 10;
						}


						for (byte i = 0; i < 5; i++) {
							this.explosions[i] = null;
						}

						level++;
						GameMenu.setLevel(level);
						if(level == 1) {
							truckCount = 0;
							carCount   = 4;
							bikeCount  = 0;
						}else if(level == 2) {
							truckCount = 1;
							carCount   = 5;
							bikeCount  = 0;
						}else if(level == 3) {
							truckCount = 3;
							carCount   = 7;
							bikeCount  = 0;
						}else if(level == 4) {
							truckCount = 5;
							carCount   = 5;
							bikeCount  = 0;
						}else if(level == 5) {
							truckCount = 3;
							carCount   = 3;
							bikeCount  = 1;
						}else if(level == 6) {
							truckCount = 5;
							carCount   = 5;
							bikeCount  = 1;
						}else if(level == 7) {
							truckCount = 5;
							carCount   = 3;
							bikeCount  = 3;
						}else if(level == 8) {
							truckCount = 5;
							carCount   = 5;
							bikeCount  = 3;
						} else if (level == 9) {
							truckCount = 5;
							carCount   = 5;
							bikeCount  = 5;
						}else if(level == 10) {
							truckCount = 7;
							carCount   = 7;
							bikeCount  = 5;
						}
						GameLoopTask.ticks = 0;
						GameLoopTask.spawnRounds = 0;
					}

				}
				// These checks run in order, so a cleared level or an ended pause lands in play
				// unless pendingTransition then picks game over or the menu.
				if (paused) {
					paused = false;
					state = 0;
				}
				if (pendingTransition == 2) {
					this.state = 3;
				}

				// Going back to the menu sets state 8, resets the session and then asks the MIDlet
				// to show the main canvas.
				if (pendingTransition ==  1) {
					this.state = 8;
					resetLevel();
					Road_Fighting.midlet.callMainCanvas();

				}
				pendingTransition = 0;

			}
			repaint();
		}
	} 
	
	
	/**
	 * Ok submits pendingScore with the typed name, or No Name when it is empty, through a
	 * ScoreSubmitter built on the main canvas; Ok and Cancel both set state 8 and show the main
	 * canvas. Back acts like the -7 key, only on is_501 devices while this canvas was last
	 * painted. The form references are dropped after any command.
	 */
	public final void commandAction(Command c, Displayable d) {
	
		if(c == okCommand){
			String name  = nameField.getString();
	    	if(name.length() == 0){
	    		name = "No Name";
	    	}
			ScoreSubmitter submitter = new ScoreSubmitter(Road_Fighting.midlet.mainCanvas);
			submitter.submit(pendingScore, name, name);
		    state = 8;
			Road_Fighting.midlet.callMainCanvas();
		}
		else if (c == cancelCommand) {
			
			state = 8;
			Road_Fighting.midlet.callMainCanvas();
		}
		else if(c==backCommand && Road_Fighting.is_501 && Road_Fighting.midlet.paintedCanvas == 2){
			keyPressed(-7);
		}	
		nameField = null;
		nameForm = null;
	}
	
	/**
	 * Lets other code ask for a repaint of this canvas.
	 */
	public final void requestRepaint() {
		this.repaint();
	}

}
