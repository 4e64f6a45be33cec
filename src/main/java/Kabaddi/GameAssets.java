/*
 * Holds the game's shared state (screen, input, timers, scores, defender positions and many flags)
 * and loads its images, sprites and four MIDI players. loadAssets must run before playSound or
 * stopSounds, because only loadAssets creates the soundPlayers array those two index. It must also
 * run before anything draws the image and sprite fields, which stay null until then. loadImage is
 * the single path for every image: it turns relative names into root resource paths and returns
 * null instead of throwing when a file can't be read. playSound recreates a player that sits in
 * the PREFETCHED state before starting it.
 */
package Kabaddi;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameAssets{
//game 
	static int currentScreen = 0;
	static int horizontalInput = 0;
	int screenWidth = 0, screenHeight = 0;
	int centerX = 0;
	int centerY = 0;
	int playerX = 0, playerY = 0; 
	int opponentX = 0, opponentY = 0;
	//player
	int tackleTimer = 0;
	int touchCount = 0;
	
	int raidSeconds, tempTiltVal;
	static int elapsedSeconds = 0;
	boolean isTouchInput = false;
	boolean soundEnabled = true;

	Image backgroundImage;
	Image fontImage;
	Image[] buttonImages, selectedButtonImages;
	Image pauseButtonImage;
	int whistlePending;
	private Player[] soundPlayers;
	static int verticalInput = 0;
	Image splashImage;
	Image tapImage;
	int scrollOffset = 0;
	int hitCount = 0;
	int turnCount = 0;
	

	/**
	 * Each array holds one Sprite per animation frame, filled by loadAssets; until then every one
	 * of these arrays is null.
	 */
	Sprite[] playerUpSprites,playerDownSprites, playerLeftSprites, playerRightSprites, defender1LeftSprites, defender1RightSprites,oppStandSprites;

	boolean showOutMessage;
	boolean isBallTackled;
	boolean isBallTackledFront; 
	boolean isOppTackled;

	int raiderFacing;
	int raiderX;
	int raiderY;
	
	int playerSpeed;
	int oppSpeed;

	int raidCount;
	int tackleCount;
	int lives;
	int outCount;
	int catchCount;
	int foulCount;
	int timeLeft;
	int bonusPoints;

	// Sprites for opponent movements and animations
	Sprite[] defenderTackleSprites;
	Sprite[] defenderCatchSprites;
	Sprite[] defender1WalkSprites;
	Sprite[] defender1IdleSprites;
	Sprite playerLeftStandSprite;
	Sprite playerRightStandSprite;
	Sprite blockSprite0;

	boolean isPastBaulkLine;
	int idleFrame;
	Sprite bodySprite;
	
	int idleFrameCalls;
	int frameCount;

	boolean isRaiding;
	boolean isCatching;
	boolean isTackling;
	boolean isPauseOn;
	boolean isHighScoreGenerate;
	boolean isImageGenerate;
	boolean isSoundGenerate;
	boolean isPaused1;
	boolean isCatching2;
	boolean isTackling2;

	Sprite[] defender2LeftSprites;
	Sprite[] defender2RightSprites;
	Sprite[] defender3LeftSprites;
	Sprite[] defender3RightSprites;
	Sprite[] defender4LeftSprites;
	Sprite[] defender4RightSprites;
	Sprite[] defender5LeftSprites;
	Sprite[] defender5RightSprites;
	
	Sprite bodySprite1;
	Sprite bodySprite2;
	Sprite bodySprite3;
	Sprite bodySprite4;
	Sprite bodySprite5;
		
	boolean isloaded;
	boolean isPlayerInvisible;
	boolean isOppInvisible;
	boolean isBallInvisible;
	boolean isTimeInvisible;
	boolean isScoreInvisible;
	boolean isMenuDraw;
	boolean isLevelStart;
	boolean isLevelEnd;
	boolean isTouchEnabled;
	boolean isSoundOn;
	int defenderCount;
	boolean isfirst;

	Image selectionImage;

	int selectedPlayer = 0;

	Image selectButtonImage;
	Image outImage;

	int hudX, hudY;
	int levelX, levelY;
	int timerX, timerY;
	
	Sprite blockSprite1;
	Sprite blockSprite2;
	Sprite blockSprite3;
	Sprite blockSprite4;
	Sprite blockSprite5;
	
	boolean isPlayerOutShown;
	boolean isOneOpponentOut;
	boolean isOutFlash1;
	boolean isFoulActive;
	boolean isMid;
	boolean isTimeUp;
	boolean isMatchWon;
	
	/**
	 * Both arrays have six slots, indexed alike from 0 to 5; every slot starts false or 0.
	 */
	boolean[] playerOut = new boolean[6];
	int[] outQueue = new int[6];

	int nextRaider;
	/**
	 * Unlike most fields here, these two start non-zero: lastRaider at 12 and playersIn at 5.
	 */
	int lastRaider = 12;
	int playersIn = 5;
	int opponentScore;
	
	int firstLevelOpponentScore;
	int secondLevelOpponentScore, thirdLevelOpponentScore, firstLevelTeamScore, teamScore;
	int secondLevelTeamScore;
	int levelNo, outNo;
	
	/**
	 * Static, so unlike outQueue it keeps its value across instances of this class.
	 */
	static int outQueueLength = 0;
	boolean isSoundLoaded;
	boolean isImageLoaded;
	boolean isSpriteLoaded;

	Image winImage;
	Image loseImage;
	Image firstLevelImage;
	Image secondLevelImage;
	boolean isMenuVisible;
	Image outMessageImage;
	int scrollSpeed;
	
	Image oneOpponentOutImage;
	Image twoOpponentOutImage;
	Image foulImage;
	Image playerOutImage;
	Image timeUpImage;
	Image[] refereeImages;
	Image highScoreImage;
	Image pauseTextImage;
	

	boolean isBallCaught;
	boolean isTwoOpponentsOut;
	boolean isPlayerInvincible;
	boolean isRefereeCalled;
	int refereeFrame;
	boolean canRetreatFully;
	int retreatDraw;
	int retreatSteps;

	Image vs0Image;
	Image vs1Image;
	Image vs2Image;
	Image catchImage;
	
	Image logoImage;
	int logoFrames;
	 int pressedButton;

	//layout
	int charWidth, fontHeight;
	int menuItemWidth, menuItemHeight;
	int menuCursor;
	int scrollStep;

	//scores and levels
	int savedScore;
	int currentLevel;
	int thirdLevelTeamScore;
	int messageTimer;
	int returnCount;
	boolean isMatchLost;

	//defenders
	int defender1X, defender1Y;
	int defender2X, defender2Y;
	int defender3X, defender3Y;
	int defender4X, defender4Y;
	int defender5X, defender5Y;
	boolean defender1MovingX, defender1MovingY;
	boolean defender2MovingX, defender2MovingY;
	boolean defender3MovingX, defender3MovingY;
	boolean defender4MovingX, defender4MovingY;
	boolean defender5MovingX, defender5MovingY;
	boolean defender1Touched, defender2Touched, defender3Touched, defender4Touched, defender5Touched;
	int touchFlag1, touchFlag2, touchFlag3, touchFlag4, touchFlag5;
	boolean defender2TopLimit, defender3TopLimit, defender4TopLimit, defender5TopLimit;
	boolean defender3LeftLimit, defender4LeftLimit;
	boolean defender5RightLimit;
	boolean defendersChasing;

	//raid
	boolean raiderReturned;
	boolean isBackOverLine;
	boolean movingUp, movingDown, movingLeft, movingRight;
	boolean upActive, downActive, leftActive, rightActive;

	/**
	 * Loads every image, sprite and player in one pass; a missing image file leaves its field
	 * null, because loadImage swallows the IOException.
	 */
	public final void loadAssets()
	{
		
		logoImage = loadImage("logo.jpg");
		catchImage = loadImage("catch.png");
		vs0Image = loadImage("vs0.png");
		vs1Image = loadImage("vs1.png");
		vs2Image = loadImage("vs2.png");
		pauseTextImage = loadImage("pausetext.png");
		highScoreImage = loadImage("high score.png");
		oneOpponentOutImage = loadImage("1 opponent out.png");
		twoOpponentOutImage = loadImage("2 opponent out.png");
		foulImage = loadImage("foul.png");
		playerOutImage = loadImage("Player out.png");
		timeUpImage = loadImage("time up.png");
		refereeImages = new Image[2];
		refereeImages[0] = loadImage("ref1.png");
		refereeImages[1] = loadImage("ref2.png");
		outMessageImage = loadImage("player.png");
		firstLevelImage = loadImage("firstLevel.png");
		secondLevelImage = loadImage("secondLevel.png");
		loseImage = loadImage("gameLost.png");
		winImage = loadImage("gameWin.png");
		selectButtonImage = loadImage("next_0.png");
		outImage = loadImage("out.png");
		selectionImage = loadImage("selection.png");
		backgroundImage = loadImage("bg0.jpg");
		fontImage = loadImage("font2.png");
		pauseButtonImage = loadImage("pausebtn.png");
		
		// The leading slash is already present here, so loadImage uses these names unchanged; the
		// earlier names get one prepended.
		splashImage = loadImage("/splash.jpg");
		tapImage = loadImage("/tap.png");
		buttonImages = new Image[4];
		buttonImages[0] = loadImage("/gbutton.png");
		// Slots 1 to 3 are rotations of slot 0 (270, 90 and 180 degrees), so gbutton.png must
		// load, or getWidth on a null image throws. A 90 or 270 degree turn swaps the sides: a
		// 40x20 image becomes 20x40.
		buttonImages[1] = Image.createImage(buttonImages[0], 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), Sprite.TRANS_ROT270);
		buttonImages[2] = Image.createImage(buttonImages[0], 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), Sprite.TRANS_ROT90);
		buttonImages[3] = Image.createImage(buttonImages[0], 0, 0, buttonImages[0].getWidth(), buttonImages[0].getHeight(), Sprite.TRANS_ROT180);
		selectedButtonImages = new Image[4];
		selectedButtonImages[0] = loadImage("/gbuttonSel.png");
		// Same rotation order as buttonImages, so the same index picks the same direction in both
		// arrays.
		selectedButtonImages[1] = Image.createImage(selectedButtonImages[0], 0, 0, selectedButtonImages[0].getWidth(), selectedButtonImages[0].getHeight(), Sprite.TRANS_ROT270);
		selectedButtonImages[2] = Image.createImage(selectedButtonImages[0], 0, 0, selectedButtonImages[0].getWidth(), selectedButtonImages[0].getHeight(), Sprite.TRANS_ROT90);
		selectedButtonImages[3] = Image.createImage(selectedButtonImages[0], 0, 0, selectedButtonImages[0].getWidth(), selectedButtonImages[0].getHeight(), Sprite.TRANS_ROT180);
		// Each block and body sprite is built from its own loadImage call, so each can be
		// positioned and framed on its own. Sprite needs a non-null image, so block.png and
		// body.png must exist.
		blockSprite1 =new Sprite(loadImage("block.png"));
		blockSprite2 =new Sprite(loadImage("block.png"));
		blockSprite3 =new Sprite(loadImage("block.png"));
		blockSprite4 =new Sprite(loadImage("block.png"));
		blockSprite5 =new Sprite(loadImage("block.png"));
		bodySprite1 = new Sprite(loadImage("body.png"));
		bodySprite2 = new Sprite(loadImage("body.png"));
		bodySprite3 = new Sprite(loadImage("body.png"));
		bodySprite4 = new Sprite(loadImage("body.png"));
		bodySprite5 = new Sprite(loadImage("body.png"));
		
		bodySprite =new Sprite(loadImage("body.png"));
		//opp front
		defender1IdleSprites = new Sprite[4];
		for (int p = 0; p <defender1IdleSprites.length; p++)
		{
			// Builds "/Opp/oppFront/0.png" up to "/Opp/oppFront/3.png"; the array length sets how
			// many numbered files must exist.
			defender1IdleSprites[p] = new Sprite(loadImage(new StringBuffer().append("/Opp/oppFront/").append(p).append(".png").toString()));
		}
		//opp back
		defenderTackleSprites = new Sprite[5];
		for (int p = 0; p < defenderTackleSprites.length; p++)
		{
			// Five frames each, read from /Opp/oppLeftBack/0.png to 4.png here and from
			// /Opp/oppRightBack/ in the next loop.
			defenderTackleSprites[p] = new Sprite(loadImage(new StringBuffer().append("/Opp/oppLeftBack/").append(p).append(".png").toString()));
		}
		defenderCatchSprites = new Sprite[5];
		for (int p = 0; p < defenderCatchSprites.length; p++)
		{
			defenderCatchSprites[p] = new Sprite(loadImage(new StringBuffer().append("/Opp/oppRightBack/").append(p).append(".png").toString()));
		}
		
		//opp down
		defender1WalkSprites = new Sprite[4];
		for (int p = 0; p <defender1WalkSprites.length; p++)
		{
			defender1WalkSprites[p] = new Sprite(loadImage(new StringBuffer().append("/Opp/oppDown/").append(p).append(".png").toString()));
		}
		blockSprite0 = new Sprite(loadImage("block.png"));
		playerLeftStandSprite = new Sprite(loadImage("/User/playerLeft/leftStand.png"));
		playerRightStandSprite = new Sprite(loadImage("/User/playerRight/rightStand.png"));

		playerUpSprites = new Sprite[8];
		for(int p=0;p<playerUpSprites.length;p++)
		{
			playerUpSprites[p]=new Sprite(loadImage(new StringBuffer().append("/User/playerUp/").append(p).append(".png").toString()));
		}

		playerLeftSprites = new Sprite[6];
		for(int p=0;p<playerLeftSprites.length;p++)
		{
			// Uses p+1, so left and right frames are files 1.png to 6.png, while the other folders
			// start at 0.png; the stand frames come from separate leftStand and rightStand files.
			playerLeftSprites[p]=new Sprite(loadImage(new StringBuffer().append("/User/playerLeft/").append(p+1).append(".png").toString()));
		}
		playerRightSprites = new Sprite[6];
		for(int p=0;p<playerRightSprites.length;p++)
		{
			playerRightSprites[p]=new Sprite(loadImage(new StringBuffer().append("/User/playerRight/").append(p+1).append(".png").toString()));
		}
		playerDownSprites = new Sprite[4];
		for(int p=0;p<playerDownSprites.length;p++)
		{
			playerDownSprites[p]=new Sprite(loadImage(new StringBuffer().append("/User/playerDown/").append(p).append(".png").toString()));
		}


		
		oppStandSprites =new Sprite[2];
		for(int p=0;p<oppStandSprites.length;p++)
		{
			oppStandSprites[p]=new Sprite(loadImage(new StringBuffer().append("/Opp/oppStand/").append(p).append(".png").toString()));
		}

		defender1LeftSprites = new Sprite[4];
		for(int p=0;p<defender1LeftSprites.length;p++)
		{
			defender1LeftSprites[p]=new Sprite(loadImage(new StringBuffer().append("/Opp/oppLeft/").append(p).append(".png").toString()));
		}
		defender1RightSprites = new Sprite[4];
		for(int p=0;p<defender1RightSprites.length;p++)
		{
			defender1RightSprites[p]=new Sprite(loadImage(new StringBuffer().append("/Opp/oppRight/").append(p).append(".png").toString()));
		}

		
		//opp sprites
		defender2LeftSprites =	new Sprite[4];
		for(int p=0;p<defender2LeftSprites.length;p++)
		{
			defender2LeftSprites[p]=new Sprite(loadImage(new StringBuffer().append("/Opp/oppLeft/").append(p).append(".png").toString()));
		}
		
		defender2RightSprites = new Sprite[4];
		for(int p=0;p<defender2RightSprites.length;p++)
		{
			defender2RightSprites[p]=new Sprite(loadImage(new StringBuffer().append("/Opp/oppRight/").append(p).append(".png").toString()));
		}
		defender3LeftSprites =	new Sprite[4];
		for(int p=0;p<defender3LeftSprites.length;p++)
		{
			defender3LeftSprites[p]=new Sprite(loadImage(new StringBuffer().append("/Opp/oppLeft/").append(p).append(".png").toString()));
		}
		
		defender3RightSprites =	new Sprite[4];
		for(int p=0;p<defender3RightSprites.length;p++)
		{
			defender3RightSprites[p]=new Sprite(loadImage(new StringBuffer().append("/Opp/oppRight/").append(p).append(".png").toString()));
		}
		
		
		defender4LeftSprites =	new Sprite[4];
		for(int p=0;p<defender4LeftSprites.length;p++)
		{
			defender4LeftSprites[p]=new Sprite(loadImage(new StringBuffer().append("/Opp/oppLeft/").append(p).append(".png").toString()));
		}
		defender4RightSprites =	new Sprite[4];
		for(int p=0;p<defender4RightSprites.length;p++)
		{
			defender4RightSprites[p]=new Sprite(loadImage(new StringBuffer().append("/Opp/oppRight/").append(p).append(".png").toString()));
		}
		defender5LeftSprites =	new Sprite[4];
		for(int p=0;p<defender5LeftSprites.length;p++)
		{
			defender5LeftSprites[p]=new Sprite(loadImage(new StringBuffer().append("/Opp/oppLeft/").append(p).append(".png").toString()));
		}
		
		defender5RightSprites =	new Sprite[4];
		for(int p=0;p<defender5RightSprites.length;p++)
		{
			defender5RightSprites[p]=new Sprite(loadImage(new StringBuffer().append("/Opp/oppRight/").append(p).append(".png").toString()));
		}
	//audio
		  try {
		  	 // The array is created before any player, so it exists even if a later createPlayer
		  	 // fails; in that case the remaining slots stay null. Slots 0, 1 and 3 all play
		  	 // bg.mid, and slot 2 plays Whistle1.mid.
		  	 soundPlayers=new Player[4];
		 	 soundPlayers[0] = Manager.createPlayer(getClass().getResourceAsStream(
					"/sound/bg.mid"), "audio/midi");
		 	 soundPlayers[1] = Manager.createPlayer(getClass().getResourceAsStream(
					"/sound/bg.mid"), "audio/midi");
		 	 soundPlayers[2] = Manager.createPlayer(getClass().getResourceAsStream(
							"/sound/Whistle1.mid"), "audio/midi");
		 	 
		 	  soundPlayers[3] = Manager.createPlayer(getClass().getResourceAsStream(
					"/sound/bg.mid"), "audio/midi");
		  	 } catch (java.io.IOException ioe) {
	            
	        } catch (MediaException me) {
	           
	        }
	}

	/**
	 * Does nothing while soundEnabled is false. id must be 0 to 3: any other value skips the
	 * switch and then indexes past the four-slot array at the start call.
	 */
	public final void playSound(int id) {
		
		try {
				if(soundEnabled)
				{
					// a player left prefetched is recreated before being started again
					switch (id) {
					case 0:

						if (soundPlayers[id] != null) {
							// A player that has stopped (for instance through stop) sits in
							// PREFETCHED. Closing it and creating a fresh one from the same
							// resource makes the following start run on a new player. A player
							// still STARTED, or left REALIZED by stopSounds' deallocate, is
							// started as is.
							if (soundPlayers[id].getState() == Player.PREFETCHED) {

								try {
									soundPlayers[id].close();
									// The old player is closed before its slot is overwritten, so
									// its resources are released rather than left with an
									// unreferenced player. If the new createPlayer throws, the
									// slot keeps the closed player.
									soundPlayers[0] = Manager.createPlayer(getClass()
											.getResourceAsStream("/sound/bg.mid"),
											"audio/midi");
								} catch (java.io.IOException ioe) {
								} catch (MediaException me) {
								}
							}
						}
						break;
					case 1:

						if (soundPlayers[id] != null) {
							if (soundPlayers[id].getState() == Player.PREFETCHED) {

								try {
									soundPlayers[id].close();
									soundPlayers[1] = Manager.createPlayer(getClass()
											.getResourceAsStream("/sound/bg.mid"),
											"audio/midi");
								} catch (java.io.IOException ioe) {
								} catch (MediaException me) {
								}
							}
						}
						break;
					case 2:

						if (soundPlayers[id] != null) {
							if (soundPlayers[id].getState() == Player.PREFETCHED) {

								try {
									soundPlayers[id].close();
									soundPlayers[2] = Manager.createPlayer(getClass()
											.getResourceAsStream("/sound/Whistle1.mid"),
											"audio/midi");
								} catch (java.io.IOException ioe) {
									// Only the whistle case prints creation failures; the other
									// three cases ignore them silently.
									ioe.printStackTrace();
								} catch (MediaException me) {
									me.printStackTrace();
								}
							}
						}
						break;
						
						
					case 3:

						if (soundPlayers[id] != null) {
							if (soundPlayers[id].getState() == Player.PREFETCHED) {

								try {
									soundPlayers[id].close();
									soundPlayers[3] = Manager.createPlayer(getClass()
											.getResourceAsStream("/sound/bg.mid"),
											"audio/midi");
								} catch (java.io.IOException ioe) {
								} catch (MediaException me) {
								}
							}
						}
						break;
						
					}

					// Shared by all four cases after any recreation. A MediaException from start
					// falls to the outer catch and is ignored, so the sound simply doesn't play.
					soundPlayers[id].start();
				}
			} catch (MediaException me) {
			}
	}


	/**
	 * Stops all four players and then releases their held resources. Each stopped player passes
	 * through PREFETCHED to REALIZED, so a later playSound starts it again without recreating it.
	 */
	public final void stopSounds()
	{
	
		try {
				
			// stop runs on every player before any deallocate, so nothing is still playing when
			// its resources are freed. All four slots must hold players, since a null slot throws
			// an exception the MediaException catch doesn't handle.
			soundPlayers[0].stop();
			soundPlayers[1].stop();
			soundPlayers[2].stop();
			soundPlayers[3].stop();
			soundPlayers[0].deallocate();
			soundPlayers[1].deallocate();
			soundPlayers[2].deallocate();
			soundPlayers[3].deallocate();
		
		} catch (MediaException me) {
		
		}
		
	}


	/**
	 * Static, so it can be called without an instance.
	 */
	public static Image loadImage(String filename) {
		Image image = null;
		try {
			// Makes every name absolute on the resource path: "catch.png" becomes "/catch.png",
			// while "/tap.png" is left as is. Names containing spaces, such as "high score.png",
			// pass through unchanged.
			if (filename.charAt(0) != '/') {
				filename = new StringBuffer().append("/").append(filename)
						.toString();
			}

			image = Image.createImage(filename);
		} catch (java.io.IOException io) {
		}

		// Null when createImage threw an IOException. Callers that hand the result to Sprite or
		// call getWidth on it need the file to exist.
		return image;
	}
	
	
	
}
