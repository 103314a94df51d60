/*
 * Runs every non-player object of a tile-based level, including traps, switches, doors, pickups,
 * platforms and enemies, in one class whose integer myType selects the behaviour. A constructor
 * sets the hit box, sprite frames and starting aiState for a type, and often scans the World tile
 * grid for marker tiles to find a travel limit, a launch height or a target pad. update runs once
 * per tick: it turns a screen touch near the object and the countdowns into moves through the
 * type's state machine, and it writes tiles, FX and Bullets. interAct tests a Mechanic's box
 * against the object's box and applies the effect, such as death, pickup, key use, launch or
 * teleport. hit reacts to the TRIGGER1 and TRIGGER2 bullets that switchers and pressed plates add
 * to the bullet list. Objects affect each other through World tiles, the shared lists and fields
 * reached through myCanvas, and the Mechanic they touch, and they set died when finished.
 */
package com.pelmerel.engine;

import com.galsaria.game.World;

import java.util.LinkedList;

public class Monster {

    /**
     * Type codes for myType and item codes for the Mechanic item methods are one flat set of int
     * constants, so several values repeat: BLUEKEY and DROPROCKS are both 2, and REDSTONE and BLOB
     * are both 5. In the code here the key and stone codes go only to checkItem and useItem, and
     * only type codes are compared with myType.
     */
    public static final int ARROW = 27;
    public static final int BLOB = 5;
    public static final int BLUEKEY = 2;
    public static final int CAGED = 25;
    public static final int CHEST = 7;
    public static final int DOOR = 4;
    public static final int DROPROCKS = 2;
    public static final int ELEVATOR = 22;
    public static final int EXIT = 23;
    public static final int EXITKEY = 3;
    public static final int ITEM = 28;
    public static final int MUMMY = 26;
    public static final int PLACEHOLDER = 3;
    public static final int PLATE = 9;
    public static final int REDKEY = 4;
    public static final int REDSTONE = 5;
    public static final int SCRIPT = 20;
    public static final int SIGN = 6;
    public static final int SPIKES = 8;
    public static final int SPRING = 24;
    /**
     * STOPPER is 0 and also serves as the idle value of aiState. Many types start in aiState
     * STOPPER, and code that sets aiState to STOPPER or tests for 0 means the same state.
     */
    public static final int STOPPER = 0;
    public static final int SWITCHER = 1;
    public static final int TELEPORT = 21;
    /**
     * These are marker tile numbers read from the World grid. Constructors and update look for
     * them next to an object to choose a direction, a stop point or a patrol limit, and the SPRING
     * constructor overwrites the marker it finds with 255.
     */
    public static final int TILEDOWN = 86;
    public static final int TILELEFT = 83;
    public static final int TILERIGHT = 85;
    public static final int TILEUP = 84;
    public static final int TINYCOINS = 29;
    public static final int ZAPPER = 1;

    /**
     * Set once in setDefaults. The switches in both constructors, in update and in interAct all
     * branch on it.
     */
    public int myType;

    public int SpriteSet;
    boolean dizzy;
    public boolean died = false;
    public int x;
    /**
     * aiState is the position in the type's state machine, and aiCountDown is the number of ticks
     * left in a timed state. startX, startY, endX and endY change meaning by type. DROPROCKS keeps
     * its home pixel position in startX/startY and its tile cell in endX/endY. MUMMY keeps its
     * pixel patrol bounds, TELEPORT its pixel destination, and for SPRING endY is the launch
     * speed. subType also varies by type.
     */
    public int y, animFrame, mirrorFrame, aiCountDown, aiState, startX, startY, endX, endY, subType;
    /**
     * The hit box in pixels from x,y, used by interAct's overlap test. Several types change h at
     * runtime (PLATE, SPIKES, ARROW, SPRING, DOOR), so the area that can be pressed or is deadly
     * follows the state. A type neither constructor handles keeps w and h at 0.
     */
    public int w, h, alpha;
    public boolean visible, firstPass;

    public boolean onElevator;
    public boolean onSlope;
    public boolean onGround;
    /**
     * Positions in 1/16 pixel units (pixel << 4). Falling stones and blobs add their ySpeed, which
     * is in the same units, to floatY and take y as floatY >> 4. TELEPORT writes the same scale
     * into the Mechanic.
     */
    public int floatX;
    public int floatY;
    public int energy;
    public int xSpeed, ySpeed;
    /**
     * Set by PLATE's interAct while a grounded mechanic overlaps the plate. In state 2, update
     * releases the plate only when this is false.
     */
    public boolean interActed;
    /**
     * Type-specific scratch values. For TINYCOINS they are the launch speeds, and yIncrease then
     * shrinks as the bounce height. TELEPORT uses yIncrease for the hop and xIncrease to count
     * teleports. DOOR keeps its full height in yIncrease, and ITEM uses yIncrease as its bob step.
     */
    public int xIncrease, yIncrease;
    /**
     * After a touch is accepted, update skips the touch test for the next 8 ticks. This stops one
     * held press from toggling a switch or door again on the following frames.
     */
    private int touchCountDown;

    public boolean indestructable;

    /**
     * Driven by animateMe, which in this class is called only for TINYCOINS and MUMMY. Every other
     * type sets animFrame directly in its state code.
     */
    public int animSpeed;
    public int animDelay;
    public int animFrameAdd;
    public int startFrame;
    public int maxFrame;

    public boolean animLoop;
    public int signalCountDown;

    /**
     * Set by ITEM's interAct when the item is picked up. ITEM's update then follows this
     * mechanic's position and watches its carryItem.
     */
    public Mechanic myMechanic;

    /**
     * For MUMMY, -1 walks left and 1 walks right. update flips it when x passes startX or endX.
     */
    public int faceDirection;

    public int alertRadius;
    public int fireDelay;

    /**
     * Shared by both constructors and run before their type switch, so a type case can still
     * override a default, as MUMMY does with animSpeed and BLOB with firstPass. animDelay starts
     * equal to animSpeed, so the first frame advance waits animSpeed ticks.
     */
    private void setDefaults(int aX, int aY, int mType, int aEnergy, int aSprite) {
        firstPass = true;
        alpha = 0xff;
        indestructable = false;
        visible = true;
        animSpeed = 3;
        animDelay = animSpeed;
        touchCountDown = 0;

        myType = mType;
        x = aX;
        y = aY;
        SpriteSet = aSprite;
        energy = aEnergy;
    }

    /**
     * Builds the types that need no subtype. TELEPORT, SWITCHER, DOOR, SIGN, PLACEHOLDER and ITEM
     * are set up only by the seven-argument constructor below; given here, they fall to default
     * and keep only setDefaults' values. x and y arrive as pixel positions, and each case shifts
     * them so the sprite and box sit correctly in the tile.
     */
    public Monster(int aX, int aY, int mType, int aEnergy, int aSprite, World myWorld) {
        setDefaults(aX, aY, mType, aEnergy, aSprite);

        switch (myType) {
            case CHEST:
                this.w = 26;
                this.h = 26;
                this.animFrame = 0;
                this.aiState = 0;
                this.y -= 6;
                break;

            case EXIT:
                this.w = 42;
                this.h = 48;
                this.y -= 14;
                this.x -= 13;

                animFrame = 0;
                mirrorFrame = 0;
                aiState = 0;
                aiCountDown = 0;
                // An exit built with energy 255 skips the closed look and starts in state 100 at
                // frame 168. update later moves it to 102 on a touch, and interAct's opening tests
                // do not apply in state 100.
                if (energy == 255) {

                    aiState = 100;
                    animFrame = 168;
                }
                break;

            // energy selects the stone variant and its frames. Energy 2 stones shake when touched.
            // Energy 100 and stones resting on tile 196 are set off by a mechanic standing on
            // them. Energy 200 starts in state 200, a platform that crumbles and re-forms. Energy
            // 400 turns into an energy 100 stone when stepped on. Any other energy keeps animFrame
            // 0 and mirrorFrame 45.
            case DROPROCKS:
                this.w = 16;
                this.h = 16;
                this.mirrorFrame = 45;
                if (this.energy == 2) {
                    this.animFrame = 16;
                } else if (this.energy == 100) {
                    this.animFrame = 0;
                } else if (this.energy == 200) {
                    this.animFrame = 72;
                    this.mirrorFrame = 21;
                    this.aiState = 200;
                } else if (this.energy == 300) {
                    this.animFrame = 104;
                    this.mirrorFrame = 21;
                } else if (this.energy == 400) {
                    this.animFrame = 72;
                    this.mirrorFrame = 0;
                }
                this.startX = this.x;
                this.startY = this.y;
                // endX and endY are the tile cell under the stone's centre. In state STOPPER the
                // value 17 is written there every tick, and subType holds the value written back
                // when the stone leaves.
                this.endX = ((this.x + 8) >> 4);
                this.endY = ((this.y + 8) >> 4);
                this.subType = 255;
                break;

            case STOPPER:
                this.w = 16;
                this.h = 21;
                this.y -= 5;
                this.mirrorFrame = 0;
                this.animFrame = 0;
                this.aiCountDown = 0;
                this.aiState = STOPPER;
                break;

            case CAGED:
                this.w = 32;
                this.h = 28;
                y -= 12;
                this.animFrame = 74;
                this.mirrorFrame = 0;
                break;

            case BLOB:
                this.firstPass = false;
                this.w = 32;
                this.h = 32;
                this.aiState = 0;

                this.mirrorFrame = 0;

                this.animFrame = 0;
                // floatY is the 1/16 pixel position. startY keeps the same rest height in those
                // units as the floor the bounce returns to, so y is unchanged until the first
                // tick.
                int my = (this.y << 4);
                this.floatY = my;
                this.startY = my;
                this.ySpeed = 0;
                // energy counts the touches the blob survives. Starting from 2, the first two
                // touches drop it to 1 and 0 with a twinkle, and the third kills it.
                this.energy = 2;

                this.endY = (this.y >> 4);
                this.endX = (this.x >> 4);
                // A TILERIGHT marker in the cell above the blob selects the other sprite row,
                // mirrorFrame 32. Without it the row stays 0.
                if (myWorld.getTile(endX, endY - 1) == TILERIGHT) {
                    this.mirrorFrame = 32;
                }
                break;

            case SPIKES:
                this.w = 16;
                this.h = 16;
                this.animFrame = 24;
                this.mirrorFrame = 16;
                // aiCountDown is still 0, so the first update moves the spikes straight to state
                // 1, where they sink. From then on they repeat a cycle of rest, sink, hidden wait
                // and rise.
                this.aiState = STOPPER;
                break;

            case PLATE:
                this.w = 32;
                this.h = 6;
                // Lowers the plate 10 pixels so its 6 pixel box fills the bottom of the 16 pixel
                // cell.
                this.y += 10;
                this.animFrame = 0;
                this.mirrorFrame = 32;
                this.aiState = STOPPER;
                firstPass = true;
                break;

            case ARROW:
                this.w = 8;
                this.h = 8;
                this.mirrorFrame = 12;
                this.animFrame = 104;
                // startY is the rest height that a TRIGGER2 reset and the end of a drop restore.
                // The first drop waits 16 ticks.
                this.startY = y;
                this.aiState = STOPPER;
                this.aiCountDown = 16;
                break;

            case SCRIPT:
                this.x -= 8;
                this.y -= 8;
                this.w = 32;
                this.h = 32;
                this.subType = SpriteSet;

                this.visible = false;
                // A non-negative energy makes a timed script, which dies after that many ticks;
                // with 0 it dies on the first update. A negative energy leaves it in state
                // STOPPER, where only a mechanic touching the 32 pixel box ends it, through
                // interAct.
                if (aEnergy >= 0) {
                    this.aiState = 1;
                    this.aiCountDown = aEnergy;
                } else {
                    this.aiState = STOPPER;
                }

                break;

            case SPRING:
                x -= 4;
                this.w = 24;
                this.h = 16;
                this.aiState = STOPPER;
                this.aiCountDown = 0;
                this.animFrame = 0;
                this.mirrorFrame = 10;

                int tmpY;

                // These are tile coordinates taken from the unshifted constructor arguments,
                // because x has already been moved 4 pixels left.
                this.startY = (aY >> 4);
                this.startX = (aX >> 4);

                tmpY = startY;
                // walk up to the marker tile above the spring
                while ((myWorld.getTile(startX, startY) != TILEDOWN) && (startY > 0)) {
                    startY--;
                }

                // If the climb reached row 0 without meeting a marker, no tile is changed.
                if (myWorld.getTile(startX, startY) == TILEDOWN) {
                    myWorld.setTile(startX, startY, 255);
                }
                // After the increment startY is the first free row below the marker, so tmpY -
                // startY is the free height in rows. When the climb ran out at the top, startY
                // becomes 1 and that height is doubled.
                startY++;

                this.endY = ((tmpY - startY) << 4);
                if (startY == 1) {
                    endY = endY << 1;
                }

                // Counts how many rising speeds 0, 1, 2 and so on can be taken from the height.
                // Example: spring in row 10, marker in row 5, so startY is 6 and endY is 64. The
                // loop subtracts 0 to 10, leaving 9; 9 - 11 is not above 0, so endX stops at 11.
                this.endX = 0;
                while ((endY - endX) > 0) {
                    endY -= endX;
                    endX++;
                }

                // A minimum of 4 keeps short springs usable. endY becomes endX times 1.5, cut to
                // an integer, times 16: 11 gives (11 + 5) << 4 = 256, and the minimum 4 gives 96.
                // interAct hands this to the mechanic as ySpeed -endY.
                if (this.endX < 4) {
                    this.endX = 4;
                }
                this.endY = (endX + (endX >> 1)) << 4;
                this.y += 2;
                break;

            case ELEVATOR:
                this.w = 24;
                this.h = 10;
                this.animFrame = 0;
                this.mirrorFrame = 0;
                this.aiState = STOPPER;
                this.aiCountDown = 48;
                this.xSpeed = 0;
                this.ySpeed = 0;

                // Moves the elevator down one cell first, so the marker checks below are made
                // against the row it will ride in.
                this.y += 16;

                // The neighbouring markers pick the start state. A TILELEFT to the right gives 4
                // and a TILEUP to the left gives 6, the two rests of the sideways cycle. A
                // TILEDOWN directly above gives 2, the top rest of the vertical cycle. Otherwise
                // it starts in STOPPER, the bottom rest.
                if (myWorld.getTile((this.x >> 4) + 1, (this.y >> 4)) == TILELEFT) {
                    this.aiState = 4;
                } else if (myWorld.getTile((this.x >> 4) - 1, (this.y >> 4)) == TILEUP) {
                    this.aiState = 6;
                } else if (myWorld.getTile(this.x >> 4, (this.y >> 4) - 1) == TILEDOWN) {
                    this.aiState = 2;
                }
                break;

            case MUMMY:
                this.w = 16;
                this.h = 21;
                this.animFrame = 0;

                // With startFrame 0, animFrameAdd 16 and animLoop false, animateMe steps through
                // frames 0, 16, 32, 48 and 64, and reaching 80 wraps to 0. animSpeed 2 makes each
                // step last 3 ticks.
                maxFrame = 80;

                this.animFrameAdd = 16;
                this.animSpeed = 2;
                this.mirrorFrame = 0;
                this.faceDirection = -1;

                // A TILELEFT above the mummy starts it walking left; anything else starts it
                // walking right. update replaces these speeds of 4 with 2 on its first tick.
                if (myWorld.getTile((x >> 4), (y >> 4) - 1) == TILELEFT) {
                    this.xSpeed = -4;
                    this.mirrorFrame = 0;
                    this.faceDirection = -1;
                } else {
                    this.xSpeed = 4;
                    this.mirrorFrame = 32;
                    this.faceDirection = 1;
                }

                this.endY = (this.y + 8) >> 4;
                this.startX = (this.x + 8) >> 4;
                // Scans left from the centre column along the centre row until a solid tile, a
                // TILERIGHT marker or column 0. That cell's pixel x becomes the left patrol bound
                // startX.
                for (;;) {
                    if (myWorld.getTile(this.startX, this.endY) <= myWorld.LASTSOLID ||
                            myWorld.getTile(this.startX, this.endY) == TILERIGHT ||
                            this.startX <= 0) {
                        break;
                    } else {
                        this.startX--;
                    }
                }
                this.startX = (this.startX << 4);

                this.endX = (this.x + 8) >> 4;
                // Scans right until a solid tile, a TILELEFT marker or the last column. The pixel
                // x of that cell becomes the right patrol bound endX.
                for (;;) {
                    if (myWorld.getTile(this.endX, this.endY) <= myWorld.LASTSOLID ||
                            myWorld.getTile(this.endX, this.endY) == TILELEFT ||
                            this.endX >= myWorld.width - 1) {
                        break;
                    } else {
                        this.endX++;
                    }
                }
                this.endX = (this.endX << 4);

                // The 12 pixel drop comes after both scans, so the bounds are measured in the
                // mummy's original centre row.
                this.y += 12;
                break;

            case TINYCOINS:
                this.w = 14;
                this.h = 14;
                this.animFrame = 0;
                this.mirrorFrame = 26;
                this.animFrameAdd = 14;
                this.startFrame = 0;
                this.maxFrame = 70;

                // The launch speeds come from myCanvas.getRandom with these arguments. yIncrease
                // is negated so the coin starts moving up, and it is reused later as the shrinking
                // bounce speed.
                this.yIncrease = -(myCanvas.getRandom(2, 6));
                this.xIncrease = (myCanvas.getRandom(-4, 8));

                this.xSpeed = this.xIncrease;
                this.ySpeed = this.yIncrease;
                break;

            default:
                break;
        }
    }

    /**
     * Builds the types that carry a subType. Types set up only by the other constructor reach
     * default here and keep just the setDefaults values.
     */
    public Monster(int aX, int aY, int mType, int aEnergy, int aSprite, World myWorld,int aSubType) {
        setDefaults(aX, aY, mType, aEnergy, aSprite);
        switch (myType) {

            case TELEPORT:
                this.w = 24;
                this.h = 24;
                y -= 6;
                x -= 4;
                this.animFrame = 0;
                this.mirrorFrame = 21;
                this.aiState = STOPPER;
                this.aiCountDown = 0;
                this.startY = y;
                subType = aSubType;
                this.firstPass = false;

                // Tile coordinates of the pad, taken from the unshifted arguments. The marker tile
                // in the row above picks the direction to search for the target.
                int tmpX = (aX >> 4);
                int tmpY = (aY >> 4);
                this.endX = tmpX;
                this.endY = tmpY;

                // search along the marked direction for the target pad
                switch (myWorld.getTile(tmpX, tmpY - 1)) {
                    case TILELEFT:
                        endX = tmpX - 1;
                        while (myWorld.getTile(endX, tmpY) != 92 &&
                                (endX > 0) &&
                                (myWorld.getTile(endX, tmpY) != 98)) {
                            endX--;
                        }
                        // energy records which direction found a target: 3 left, 0 up, 1 right, 2
                        // down. If the scan ran to column 0 or 31 or row 0 or 31, energy keeps the
                        // constructor's value. update passes energy to every TELEPORTSIGNAL
                        // effect.
                        if (endX != 0) {
                            energy = 3;
                        }
                        break;
                    case TILEUP:
                        endY = tmpY - 1;
                        while (myWorld.getTile(tmpX, endY) != 92 &&
                                (endY > 0) &&
                                (myWorld.getTile(tmpX, endY) != 98)) {
                            endY--;
                        }
                        if (endY != 0) {
                            energy = 0;
                        }
                        break;
                    case TILERIGHT:
                        endX = tmpX + 1;
                        while (myWorld.getTile(endX, tmpY) != 92 &&
                                (endX < 31) &&
                                (myWorld.getTile(endX, tmpY) != 98)) {
                            endX++;
                        }
                        if (endX != 31) {
                            energy = 1;
                        }
                        break;
                    case TILEDOWN:
                        endY = tmpY + 1;
                        while (myWorld.getTile(tmpX, endY) != 92 &&
                                (endY < 31) &&
                                (myWorld.getTile(tmpX, endY) != 98)) {
                            endY++;
                        }
                        if (endY != 31) {
                            energy = 2;
                        }
                        break;
                    default:
                        break;
                }

                // startX becomes the facing the mechanic is given on arrival. It is -1 when a
                // TILELEFT sits in column tmpX one row above the target row, and 1 otherwise.
                if (myWorld.getTile(tmpX, endY - 1) == TILELEFT) {
                    startX = -1;
                } else {
                    startX = 1;
                }

                // The destination is turned from tiles to pixels, so interAct can copy it straight
                // into the mechanic's x and y.
                this.endX = (this.endX << 4);
                this.endY = (this.endY << 4);

                // subType 1 starts the pad in state 20, which keeps xIncrease at 99 so interAct
                // never teleports from it. subType 2 only changes the frame.
                if (subType == 1) {
                    aiState = 20;
                    animFrame = 48;
                }

                if (subType == 2) {
                    animFrame = 24;
                }

                break;

            case SWITCHER:
                this.firstPass = false;

                this.subType = aSubType;
                // subType 0 is a switch the player touches: it rests in STOPPER and fires a
                // TRIGGER1 when touched. Any other subType rests in state 2 until a mechanic
                // overlaps it. interAct then moves it to 3, and update fires the trigger and holds
                // for 32 ticks.
                if (subType == 0) {

                    this.w = 16;
                    this.h = 21;
                    this.y -= 5;
                    this.mirrorFrame = 0;
                    this.animFrame = 32;
                    this.aiState = STOPPER;

                } else {

                    this.w = 13;
                    this.h = 9;
                    this.y += 7;

                    this.mirrorFrame = 54;
                    this.animFrame = 56;
                    this.aiState = 2;

                }
                break;

            case DOOR:
                this.w = 16;
                this.h = 16;

                this.endY = (this.y >> 4);
                this.endX = (this.x >> 4);

                // Walks down the door's column while the tile number is above TOPSOLID, stopping
                // at row 31. endY becomes the first row at or below TOPSOLID, so the door spans
                // rows y>>4 through endY-1.
                while ((myWorld.getTile(endX, endY) > myWorld.TOPSOLID) && (endY < 31)) {
                    endY++;
                }

                // Example: a door in row 3 whose column holds tiles above TOPSOLID in rows 3 to 5
                // gives endY 6 and h 48. yIncrease keeps 48 so update can restore the full height
                // after an opening shrinks it to 4.
                this.h = ((endY - (this.y >> 4)) << 4);
                this.yIncrease = this.h;

                this.aiState = STOPPER;
                visible = false;
                // subType 0 opens on a touch. subType 1 and 2 open only in interAct, for a
                // mechanic carrying BLUEKEY or REDKEY.
                this.subType = aSubType;
                break;

            case SIGN:
                this.w = 32;
                this.h = 32;
                this.x -= 8;
                this.y -= 15;
                this.animFrame = 42;
                this.mirrorFrame = 0;
                this.subType = aSubType;
                break;

            case PLACEHOLDER:

                this.w = 16;
                this.h = 16;
                this.aiState = STOPPER;

                this.subType = aSubType;
                // subType 0 rests in STOPPER and in update writes tile 196 into its cell. subType
                // 1 sits in state 5, which update has no case for, and waits in interAct for a
                // mechanic with REDSTONE.
                if (subType == 0) {
                    this.animFrame = 24;
                    this.mirrorFrame = 0;
                } else if (subType == 1) {
                    this.animFrame = 56;
                    this.mirrorFrame = 16;
                    this.aiState = 5;
                }
                break;

            case ITEM:
                this.w = 16;
                this.h = 16;
                this.aiState = STOPPER;

                this.animFrame = 0;
                this.mirrorFrame = 0;
                this.subType = aSubType;

                // subType picks the sprite frame and is also the code passed to the mechanic's
                // setItem on pickup. subTypes 0, 1 and any value not listed keep frame 0.
                switch (subType) {
                    case 2:
                        this.animFrame = 40;
                        this.mirrorFrame = 0;
                        break;
                    case 3:
                        this.animFrame = 40;
                        this.mirrorFrame = 16;
                        break;
                    case 4:
                        this.animFrame = 56;
                        this.mirrorFrame = 0;
                        break;
                    case 5:
                        this.animFrame = 104;
                        this.mirrorFrame = 21;
                        break;

                }

                // ySpeed 0 with step 1 starts the bob that update applies each tick.
                this.ySpeed = 0;
                this.yIncrease = 1;
                break;

            default:

        }
    }

    /**
     * Returns false, doing nothing, for an indestructable object or one in aiState 99. Otherwise
     * it applies any effect the trigger type has on this myType and returns true, even when
     * nothing changed.
     */
    public boolean hit(int bulletType, LinkedList<FX> fxList, int decEnergy, World myWorld) {
        if (indestructable || aiState == 99) {
            return false;
        }

        // A TRIGGER1 bullet comes from switchers. It flips every other SWITCHER between states 0
        // and 1 and steps red gates from state 1 to 2 and from 3 to STOPPER.
        if (bulletType == Bullet.TRIGGER1) {
            switch (myType) {
                case SWITCHER:
                    this.aiState = 1 - this.aiState;
                    // State 1 writes tile 15 into the switcher's cell and state 0 writes 196, the
                    // same value a PLACEHOLDER writes.
                    if (aiState == 1) {
                        myWorld.setTile(this.x >> 4, this.y >> 4, 15);
                    } else {
                        myWorld.setTile(this.x >> 4, this.y >> 4, 255 - 59);
                    }
                    break;

                case DOOR:
                    // A gate waiting in state 1 is sent to state 2, which opens it. One resting
                    // open in state 3 goes to STOPPER, which closes it again on the next update.
                    if (aiState == 1) {
                        aiState = 2;
                    } else if (aiState == 3) {
                        aiState = STOPPER;
                    }
                    break;
                default:

            }
        }

        // A TRIGGER2 bullet is emitted each tick by a pressed plate. It resets arrows that are not
        // falling to their start with a 72 tick wait, and triggers or extends spikes.
        if (bulletType == Bullet.TRIGGER2) {

            switch (myType) {

                // A dropping arrow, state 1, is left alone, so a plate cannot cut a drop short. In
                // any other state every TRIGGER2 tick pulls the arrow back and restarts its 72
                // tick wait, so it stays put for as long as the plate is held.
                case ARROW:
                    if (aiState != 1) {
                        aiCountDown = 72;
                        this.aiState = STOPPER;
                        this.h = 8;
                        this.mirrorFrame = 12;
                        this.y = startY;
                    }
                    break;

                // Spikes at rest, state STOPPER, start sinking at once. Spikes already down, state
                // 2, get their 72 tick wait renewed on every tick the plate is pressed, so they
                // stay down while someone stands on it.
                case SPIKES:
                    if (aiState == STOPPER) {
                        aiState = 1;
                    } else if (aiState == 2) {
                        aiCountDown = 72;
                    }
                    break;
            }

        }

        return true;
    }

    /**
     * Advances animFrame by animFrameAdd once every animSpeed + 1 ticks. Reaching maxFrame either
     * reverses the direction, when animLoop is set, or wraps to startFrame. Dropping to startFrame
     * or below also reverses it, which bounces a looping animation back up. Example for TINYCOINS:
     * frames 0, 14, 28, 42, 56, and reaching 70 returns to 0.
     */
    private void animateMe() {
        if (animDelay > 0) {
            animDelay--;
        } else {
            animDelay = animSpeed;
            animFrame += animFrameAdd;
            if (animFrame >= maxFrame) {
                if (animLoop) {
                    animFrameAdd = -animFrameAdd;
                    animFrame = maxFrame;
                } else {
                    animFrame = startFrame;
                }
            } else if (animFrame <= startFrame) {
                animFrameAdd = -animFrameAdd;
                animFrame = startFrame;
            }
        }
    }

    /**
     * touchX and touchY are screen coordinates, and a negative value in either means no touch this
     * tick. The object counts as touched when the point falls in a box from 24 pixels left of or
     * above its screen position to 48 pixels right of or below it.
     */
    public void update(float touchX, float touchY, World myWorld, LinkedList<FX> fxList, LinkedList<Bullet> bulletList) {

        boolean touched = false;

        if (touchCountDown > 0) {
            touchCountDown--;
        } else if (touchX >= 0 && touchY >= 0) {
            // Example: x = 100 and viewX = 40 put the object at screen x 60, so touchX from 36 to
            // 108 passes this test.
            if (touchX <= this.x - myWorld.getViewX() + 48 && touchX >= this.x - myWorld.getViewX() - 24) {
                if (touchY <= this.y - myWorld.getViewY() + 48 && touchY >= this.y - myWorld.getViewY() - 24) {
                    touched = true;
                    touchCountDown = 8;
                }
            }
        }
        // A touch toggles the state between STOPPER and 1 and writes tile 0 or 255 into the cell
        // below. Adding 5 to y undoes the constructor's 5 pixel lift, so the original cell is
        // addressed.
        switch (myType) {
            case STOPPER:
                switch (aiState) {
                    case STOPPER:
                        if (touched) {
                            aiState = 1;
                            this.animFrame = 16;
                            myWorld.setTile(this.x >> 4, (this.y + 5) >> 4, 0);
                        }
                        break;

                    case 1:
                        if (touched) {
                            aiState = STOPPER;
                            this.animFrame = 0;
                            myWorld.setTile(this.x >> 4, (this.y + 5) >> 4, 255);
                        }
                        break;

                    default:
                        break;
                }
                break;

            case CHEST:
                switch (this.aiState) {
                    case STOPPER:
                        this.animFrame = 0;
                        break;

                    // interAct starts the opening with aiCountDown 3, so the frame advances by 26
                    // every fourth tick: 26, 52, 78.
                    case 1:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiCountDown = 3;
                            this.animFrame += 26;

                            // At frame 78 the chest counts itself in myCanvas.chestOpened, leaves
                            // state 1 so this runs once, and spawns the treasure and light
                            // effects. It also adds a number of TINYCOINS from
                            // myCanvas.getRandom(4, 7) to myCanvas.monsterList.
                            if (animFrame == 78) {
                                myCanvas.chestOpened++;
                                aiState = 2;
                                fxList.add(new FX(x + 1, y - 16, FX.TREASURE, 0));
                                fxList.add(new FX(x + 2, y - 34, FX.LIGHTUP, 0));
                                int i = myCanvas.getRandom(4, 7);

                                while (--i >= 0) {
                                    myCanvas.monsterList.add(new Monster(x, y, Monster.TINYCOINS, 100, SpriteSet, myWorld));
                                }

                            }
                        }
                        break;
                }
                break;

            case EXIT:

                // While closed, an exit needing a key shows frame 211. interAct resets the frame
                // to 0 when it opens.
                if (aiState == STOPPER) {
                    if (myCanvas.exitNeedKey) {
                        animFrame = 168 + 43;
                    }
                }

                if (aiState == 1) {
                    if (aiCountDown > 0) {
                        aiCountDown--;
                    } else {
                        aiCountDown = 2;
                        // Counting down from 2, the door adds 42 every third tick: 42, 84, 126. At
                        // 126 it rests in state 2, where interAct can still pull a mechanic in.
                        this.animFrame += 42;

                        if (animFrame == 126) {
                            aiState = 2;
                        }
                    }
                }

                if (aiState == 100 && touched) {
                    aiState = 102;
                }

                break;

            case DROPROCKS:
                switch (aiState) {
                    case STOPPER:
                        myWorld.setTile(endX, endY, 17);
                        if (touched) {
                            // Only energy 2 stones respond to a touch; the inner energy test
                            // always passes for them. They shake for 2 ticks in state 1 and then
                            // fall. Other variants are set off through interAct.
                            if (energy == 2) {
                                if (energy > 0) {
                                    aiCountDown = 2;
                                    aiState = 1;
                                } else {
                                    this.y = startY;
                                    this.x = startX;
                                    this.floatY = (this.y << 4);
                                    this.floatX = (this.x << 4);
                                    this.ySpeed = 0;
                                    aiState = 2;
                                    myWorld.setTile(endX, endY, subType);
                                }
                            }
                        }
                        break;

                    case 1:
                        // Each tick of state 1 jitters the stone up to a few pixels around its
                        // home, using myCanvas.getRandom. The home position is restored exactly
                        // before the fall.
                        this.x = this.startX + (myCanvas.getRandom(-2, 4));
                        this.y = this.startY + (myCanvas.getRandom(-2, 4));

                        if (aiCountDown > 0) {

                            aiCountDown--;
                        } else {
                            this.y = this.startY;
                            this.x = this.startX;
                            this.floatY = (this.y << 4);
                            this.floatX = (this.x << 4);
                            this.ySpeed = 0;
                            aiState = 2;
                            // Writing subType back frees the home cell: 255 at first, or 196 once
                            // the stone has landed on a placed tile.
                            myWorld.setTile(endX, endY, subType);
                        }
                        break;

                    case 2:
                        // Gravity adds 8 per tick in 1/16 pixel units up to 96. After 12 ticks the
                        // stone falls 6 pixels per tick.
                        if (ySpeed < 96) {
                            ySpeed += 8;
                        }
                        floatY += ySpeed;
                        this.y = floatY >> 4;
                        int ty = (this.y + 8) >> 4;

                        if (ty < 31) {
                            // Landing on tile 196 in a new row snaps y to the next tile row and
                            // makes that row the stone's new home, written as 17. The stone then
                            // sits with energy 1 until disturbed again.
                            if (((this.y >> 4) != endY)
                                    && (myWorld.getTile(endX, ((this.y + 8) >> 4)) == 196)) {
                                subType = 196;
                                this.y = (((this.y >> 4) << 4) + 16);
                                ySpeed = 0;
                                myWorld.setTile(endX, (this.y >> 4), 17);
                                endY = (this.y >> 4);
                                energy = 1;
                                startY = y;

                                // If a TILEUP marker sits directly below the landing cell, the
                                // stone vanishes into state 3 instead of resting.
                                if ((endY < 31)
                                        && (myWorld.getTile(endX, endY + 1) == TILEUP)) {
                                    aiState = 3;
                                    subType = 255;
                                    visible = false;
                                    fxList.add(new FX(x, y, FX.POOF, 0));
                                } else {
                                    aiState = STOPPER;
                                }
                            } else if ((endY > 30)
                                    || (myWorld.getTile(endX, ((this.y + 8) >> 4)) < myWorld.LASTSOLID)
                                    || ((myWorld.getTile(endX, ((this.y + 8) >> 4)) >= 29)
                                    && (myWorld.getTile(endX, ((this.y + 8) >> 4)) <= 32))) {
                                if ((myWorld.getTile(endX, ((this.y + 8) >> 4)) >= 29)
                                        && (myWorld.getTile(endX, ((this.y + 8) >> 4)) <= 32)) {
                                    died = true;
                                    aiState = 1000;
                                    fxList.add(new FX(x, y - 4, FX.OILSPLASH, 0));
                                } else {
                                    // An energy 100 stone vanishes on landing. Any other stone
                                    // snaps to the top of its row, writes 17 into that cell and
                                    // enters state 3, which update has no case for, so it stays
                                    // there.
                                    if (energy == 100) {
                                        died = true;
                                        fxList.add(new FX(x, y, FX.POOF, 0));
                                    } else {
                                        this.y = ((this.y >> 4) << 4);
                                        subType = 255;
                                        myWorld.setTile(endX, ((this.y + 8) >> 4), 17);
                                        aiState = 3;
                                        fxList.add(new FX(x, y, FX.POOF, 0));
                                    }
                                }
                            }
                        } else {
                            // ty 31 is the last row and is left alone. Only going past it removes
                            // the stone.
                            if (ty > 31) {
                                died = true;
                            }
                        }

                        break;

                    // Reached from interAct for energy 400 platforms. After 2 ticks the stone
                    // becomes an energy 100 stone resting in STOPPER, which interAct can set off
                    // like the others.
                    case 12:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            energy = 100;
                            aiState = STOPPER;
                        }
                        break;

                    // The intact platform writes 17 into its cell each tick. Its countdown must
                    // reach 0 before interAct lets it crumble again, so it stands for at least 14
                    // ticks after re-forming.
                    case 200:
                        myWorld.setTile(endX, endY, 17);
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        }
                        break;

                    // The crumble shakes for 14 ticks and then writes 255 into the cell, shows
                    // frame 88 and waits in 202. A touch in either state restores the platform at
                    // once.
                    case 201:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                            this.x = this.startX + (myCanvas.getRandom(-2, 4));
                            this.y = this.startY + (myCanvas.getRandom(-2, 4));
                        } else {
                            this.y = this.startY;
                            this.x = this.startX;
                            this.floatY = (this.y << 4);
                            this.floatX = (this.x << 4);
                            this.ySpeed = 0;
                            this.animFrame = 88;
                            myWorld.setTile(endX, endY, 255);
                            aiState = 202;
                        }

                        if (touched) {
                            this.animFrame = 72;
                            myWorld.setTile(endX, endY, 17);
                            aiState = 200;
                            aiCountDown = 14;
                        }
                        break;

                    case 202:
                        if (touched) {
                            this.animFrame = 72;
                            myWorld.setTile(endX, endY, 17);
                            aiState = 200;
                            aiCountDown = 14;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case PLACEHOLDER:
                // subType 0 switches to sprite set 4 and writes tile 196 into its cell unless the
                // cell already holds 17. A falling stone snaps onto 196 and writes 17 on landing,
                // so once a stone rests there the placeholder is hidden.
                if (aiState == 0) {
                    this.SpriteSet = 4;
                    if ((myWorld.getTile(this.x >> 4, this.y >> 4)) != 17) {
                        myWorld.setTile(this.x >> 4, this.y >> 4, 256 - 60);
                        this.visible = true;
                    } else {
                        this.visible = false;
                    }
                } else if (aiState == 1) {
                    this.animFrame = 19;
                    this.mirrorFrame = 50;
                    this.SpriteSet = 3;
                }
                break;

            case DOOR:
                switch (aiState) {
                    // This state closes the door: tile 0 goes into every cell of its column and
                    // the box regains the full height saved in yIncrease. The door then waits in
                    // state 1.
                    case STOPPER:
                        startY = (this.y >> 4);
                        while (startY < endY) {
                            myWorld.setTile(endX, startY, 0);
                            startY++;
                        }
                        this.h = yIncrease;

                        aiState = 1;
                        break;

                    case 1:
                        if (touched) {
                            if (subType == 0) {
                                aiState = 2;
                            }
                        }
                        break;

                    case 2:
                        startY = (this.y >> 4);
                        // Opening writes 255 down the column and shrinks the box to 4 pixels. A
                        // touch door, subType 0, moves to 3 and closes again after 48 ticks or on
                        // a touch. A keyed door moves to 4, which has no case, so it stays open.
                        while (startY < endY) {
                            myWorld.setTile(endX, startY, 255);
                            startY++;
                        }
                        this.h = 4;

                        aiCountDown = 3 * 16;
                        if (subType == 0) {
                            aiState = 3;
                        } else {
                            aiState = 4;
                        }
                        break;

                    case 3:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = STOPPER;
                        }
                        if (touched) {
                            aiState = STOPPER;
                        }
                        break;

                    default:
                        break;
                }

                break;

            case PLATE:
                switch (this.aiState) {
                    // State 1 presses the plate the same way interAct does from state 0: the box
                    // drops 4 pixels to a 2 pixel strip and the 4 tick hold begins.
                    case 1:
                        this.h = 2;
                        this.y += 4;
                        this.aiState = 2;
                        this.aiCountDown = 4;
                        break;

                    case 2:
                        // interAct renews the 4 tick hold on every contact. The plate rises, in
                        // state 3, only after 4 ticks with interActed false.
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        }
                        if (!interActed) {
                            if (aiCountDown == 0) {
                                aiState = 3;
                            }
                        }

                        // A TRIGGER2 bullet is emitted on every tick the plate is down. This is
                        // what keeps arrows reset and spikes lowered through hit.
                        bulletList.add(new Bullet(Bullet.OWNER_PLAYER, Bullet.TRIGGER2, this.x, this.y, 0, 0));

                        break;

                    case 3:
                        this.h = 6;
                        this.y -= 4;
                        this.aiState = STOPPER;
                        break;

                    default:
                        break;
                }
                break;

            case TINYCOINS:

                animateMe();

                // State 0 is the flight. Gravity adds 1 per tick up to 10 pixels per tick. The
                // head or foot tile is tested against TOPSOLID and the side tile against
                // LASTSOLID, and only inside columns and rows 0 to 31.
                if (aiState == 0) {
                    if (ySpeed < 10) {
                        ySpeed++;
                    }

                    if (ySpeed < 0) {
                        int tx = (this.x + 8 + xSpeed) >> 4;
                        int ty = (this.y + ySpeed) >> 4;

                        if ((tx >= 0) && (ty >= 0) && (tx <= 31)
                                && (ty <= 31)) {
                            // A ceiling hit reverses the speed and places the coin 17 pixels below
                            // the top of that tile row, clear of the ceiling.
                            if (myWorld.getTile(tx, ty) <= myWorld.TOPSOLID) {
                                ySpeed = -ySpeed;
                                this.y = (ty << 4) + 17;
                            }
                        }
                    } else {
                        int tx = (this.x + 8 + xSpeed) >> 4;
                        int ty = (this.y + 16 + ySpeed) >> 4;

                        if ((tx >= 0) && (ty >= 0) && (tx <= 31)
                                && (ty <= 31)) {
                            if (myWorld.getTile(tx, ty) <= myWorld.TOPSOLID) {
                                // Each landing moves yIncrease one step toward 0 and bounces the
                                // coin up with that speed. Example with yIncrease -4: bounces of
                                // 3, 2, 1 and 0. The next landing, with yIncrease 0, starts state
                                // 1, and the coin disappears 16 ticks later.
                                if (yIncrease < 0) {
                                    yIncrease++;
                                } else {
                                    aiState = 1;
                                    aiCountDown = 16;
                                }
                                ySpeed = yIncrease;
                                this.y = (ty << 4) - 16;
                            }
                        }
                    }

                    if (xSpeed < 0) {
                        int tx = (this.x + (xSpeed)) >> 4;
                        int ty = (this.y + 8 + ySpeed) >> 4;

                        if ((ty >= 0) && (ty <= 31)) {
                            // Leaving column 0 or 31 clamps x to the edge, 0 or 496 - w where 496
                            // is 31 << 4, and reverses the speed. A wall tile reverses it and
                            // pushes the coin back outside that tile.
                            if (tx < 0) {
                                this.x = 0;
                                xSpeed = -xSpeed;
                            } else if (tx > 31) {
                                this.x = 496 - this.w;
                                xSpeed = -xSpeed;
                            } else if (myWorld.getTile(tx, ty) <= myWorld.LASTSOLID) {
                                xSpeed = -xSpeed;
                                this.x = (tx << 4) + (17 - (xSpeed));
                            }
                        }
                    } else {
                        int tx = (this.x + 16 + xSpeed) >> 4;
                        int ty = (this.y + 8 + ySpeed) >> 4;
                        if ((ty >= 0) && (ty <= 31)) {
                            if (tx < 0) {
                                this.x = 0;
                                xSpeed = -xSpeed;
                            } else if (tx > 31) {
                                this.x = 496 - this.w;
                                xSpeed = -xSpeed;
                            } else if (myWorld.getTile(tx, ty) <= myWorld.LASTSOLID) {
                                xSpeed = -xSpeed;
                                this.x = (tx << 4) - (xSpeed + 17);
                            }
                        }
                    }

                    x += xSpeed;
                    y += ySpeed;
                } else {
                    if (aiCountDown > 0) {
                        aiCountDown--;
                    } else {
                        died = true;
                    }
                }

                // A touch collects the coin in any state, adds a POINTS effect with value 1 and
                // removes it.
                if (touched) {
                    fxList.add(new FX(x, y, FX.POINTS, 1));
                    aiState = 1000;
                    died = true;
                }
                break;

            case ARROW:
                switch (aiState) {
                    case STOPPER:
                        // After its wait the arrow starts growing, with ySpeed 6 ready for the
                        // drop.
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            this.aiState = 1;
                            ySpeed = 6;
                        }
                        break;

                    case 1:
                        // The shaft grows by 2 pixels per tick from 8 to 20 while mirrorFrame
                        // drops from 12 to 0, which takes 6 ticks. After that the arrow falls 6
                        // pixels per tick.
                        if (h < 20) {
                            h += 2;
                            this.mirrorFrame -= 2;

                        } else {

                            this.y = this.y + ySpeed;
                            int ty = (this.y + 13) >> 4;

                            if (ty <= 31) {
                                // The tip, 13 pixels below y, hitting a tile below LASTSOLID, or
                                // passing row 31, ends the drop with a poof. The box becomes 0
                                // high for 16 ticks before the arrow returns to startY and waits
                                // 72 ticks.
                                if (myWorld.getTile(this.x >> 4, (this.y + 13) >> 4) < myWorld.LASTSOLID) {
                                    // ran into solid, retract;
                                    fxList.add(new FX(x, y, FX.POOF, 0));
                                    h = 0;
                                    aiState = 2;
                                    aiCountDown = 16;
                                }
                            } else {
                                fxList.add(new FX(x, y, FX.POOF, 0));
                                h = 0;
                                aiState = 2;
                                aiCountDown = 16;
                            }
                        }
                        break;

                    case 2:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            this.aiCountDown = 72;
                            this.aiState = STOPPER;
                            this.h = 8;
                            this.mirrorFrame = 12;
                            this.y = startY;
                        }
                        break;
                }

                break;

            case SPIKES:
                switch (aiState) {
                    // The cycle runs: up and deadly in STOPPER for 32 ticks, sinking 1 pixel per
                    // tick for 16 ticks in state 1, hidden for 72 ticks in state 2, then the 16
                    // pixel rise happens in one step.
                    case STOPPER:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = 1;
                        }
                        break;

                    case 1:
                        if (h > 0) {
                            h--;
                            y++;
                        } else {
                            aiState = 2;
                            this.aiCountDown = 72;
                        }
                        break;

                    case 2:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            y = y - 16;
                            h = 16;
                            this.aiCountDown = 2 * 16;
                            this.aiState = STOPPER;
                        }
                        break;
                }

                break;

            case ELEVATOR:
                switch (aiState) {
                    // States STOPPER to 3 are the vertical cycle: rest at the bottom, rise 2
                    // pixels per tick until a TILEDOWN is directly above, rest at the top, and
                    // sink until a TILEUP is above. A touch is needed to leave each rest state.
                    case STOPPER:
                        ySpeed = 0;
                        if (touched) {
                            this.aiState = 1;
                        }
                        break;

                    case 1:
                        if (myWorld.getTile(this.x >> 4, (this.y >> 4) - 1) == TILEDOWN) {
                            this.aiState = 2;
                            aiCountDown = 24;
                            this.ySpeed = 0;
                        } else {
                            ySpeed = -2;
                        }

                        break;

                    case 2:
                        ySpeed = 0;
                        if (touched) {
                            this.aiState = 3;
                        }
                        break;

                    case 3:
                        if (myWorld.getTile(this.x >> 4, (this.y >> 4) - 1) == TILEUP) {
                            ySpeed = 0;
                            this.aiState = STOPPER;
                            aiCountDown = 24;
                        } else {
                            ySpeed = 2;
                        }
                        break;

                    // States 4 to 7 are the sideways cycle: rest, move left until a TILERIGHT is
                    // in the cell to the right, rest, and move right until the cell under the
                    // elevator holds TILELEFT.
                    case 4:
                        xSpeed = 0;
                        if (touched) {
                            this.aiState = 5;
                        }
                        break;

                    case 5:
                        if (myWorld.getTile((this.x >> 4) + 1, this.y >> 4) == TILERIGHT) {
                            this.aiState = 6;
                            aiCountDown = 24;
                            this.xSpeed = 2;
                        } else {
                            this.xSpeed = -2;
                        }
                        break;

                    case 6:
                        xSpeed = 0;
                        if (touched) {
                            this.aiState = 7;
                        }
                        break;

                    case 7:
                        if (myWorld.getTile(this.x >> 4, this.y >> 4) == TILELEFT) {
                            this.xSpeed = -2;
                            this.aiState = 4;
                            aiCountDown = 24;
                        } else {
                            xSpeed = 2;
                        }
                        break;

                }

                // The move is applied after the state code, so a speed set on arriving at a stop
                // still acts for that one tick.
                x = x + xSpeed;
                y = y + ySpeed;

                break;

            case TELEPORT:

                switch (aiState) {
                    case STOPPER:
                        // Counting down from 2 sends a TELEPORTSIGNAL carrying energy, the target
                        // direction, every third tick.
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiCountDown = 2;
                            fxList.add(new FX(x, y, FX.TELEPORTSIGNAL, energy));
                        }

                        // A touch starts a hop up at 4 pixels per tick. It also sets xIncrease to
                        // 0, which lets interAct move one mechanic during the hop.
                        if (touched) {
                            this.ySpeed = -4;
                            this.yIncrease = -4;
                            aiState = 1;
                            aiCountDown = 1;
                            this.xIncrease = 0;
                            fxList.add(new FX(x, y + 12, FX.TELEPORTSTATIC, 0));
                        }
                        break;

                    case 1:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            fxList.add(new FX(x, y + 12, FX.TELEPORTSTATIC, 0));
                            aiState = 2;
                            aiCountDown = 2;
                        }
                        break;

                    case 2:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            if (touched) {
                                this.xIncrease = 0;
                            }
                            aiCountDown = 3;
                        }

                        // The hop falls back with gravity 2 up to 12. Each return to startY snaps
                        // the pad and bounces it with yIncrease raised by 1: from -4 the bounces
                        // are -3, -2, -1, and reaching 0 ends in STOPPER with a static effect.
                        this.y += ySpeed;
                        if (ySpeed < 12) {
                            ySpeed += 2;
                        }
                        if (this.y > startY) {
                            y = this.startY;
                            yIncrease++;
                            if (yIncrease >= 0) {
                                yIncrease = 0;
                                aiCountDown = 0;
                                aiState = STOPPER;
                                fxList.add(new FX(x, y + 12, FX.TELEPORTSTATIC, 0));
                            }
                            ySpeed = yIncrease;
                        }

                        break;

                    case 20:
                        // waiting
                        this.xIncrease = 99;
                        break;

                    case 41:
                        // A mechanic touching a pad in state 40 gets this hop. It uses gravity 1
                        // and ends back in state 40, never reaching the teleport states.
                        this.ySpeed = -4;
                        this.yIncrease = -4;
                        aiState = 42;
                        aiCountDown = 1;
                        this.animFrame = 24;
                        break;

                    case 42:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        }

                        this.y += ySpeed;
                        if (ySpeed < 12) {
                            ySpeed += 1;
                        }
                        if (this.y > startY) {
                            this.animFrame = 0;
                            y = this.startY;
                            yIncrease++;
                            if (yIncrease >= 0) {
                                yIncrease = 0;
                                this.animFrame = 0;
                                aiState = 40;
                            }
                            ySpeed = yIncrease;
                        }
                        break;

                    case 40:
                        this.xIncrease = 99;
                        // waiting
                        break;
                }
                break;

            case SCRIPT:

                // Only timed scripts, state 1, count down here. When the count is spent they mark
                // themselves died.
                if (aiState == 1) {
                    if (aiCountDown > 0) {
                        aiCountDown--;
                    } else {
                        died = true;
                    }
                }

                break;

            case SPRING:

                switch (aiState) {
                    case STOPPER:
                        // A touch compresses the spring by 7 pixels into state 1, where interAct
                        // waits for a mechanic over its centre. After a launch, state 2 holds for
                        // 2 ticks and then undoes the 7 pixels.
                        if (touched) {
                            aiState = 1;
                            y += 7;
                            h -= 7;

                        }
                        break;

                    case 2:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = STOPPER;
                            y -= 7;
                            h += 7;
                        }
                        break;

                }

                break;

            case MUMMY:

                switch (aiState) {
                    case STOPPER:
                        animateMe();
                        // Walks 2 pixels per tick and turns once x is past startX or endX, so the
                        // patrol can overrun a bound by up to one step.
                        if (faceDirection < 0) {
                            this.xSpeed = -2;
                            this.mirrorFrame = 21;
                            if (x < this.startX) {
                                faceDirection = 1;
                            }
                        } else {
                            this.mirrorFrame = 0;
                            this.xSpeed = 2;
                            if (x > this.endX) {
                                faceDirection = -1;
                            }
                        }
                        x += xSpeed;

                        // Each touch while energy is above 0 costs 1 energy and shows hurt frame
                        // 96 for 3 ticks, during which the mummy stands still. A touch at 0 energy
                        // kills it with a POINTS effect of value 4. The mummy still kills a
                        // mechanic in interAct in every state.
                        if (touched) {
                            if (energy > 0) {
                                energy--;
                                aiState = 1;
                                aiCountDown = 2;
                                fxList.add(
                                        new FX(this.x, this.y, FX.BIGTWINKLE, 0));
                            } else {
                                died = true;
                                fxList.add(
                                        new FX(this.x, this.y, FX.POINTS, 4));
                                aiState = 1000;
                            }
                        }
                        break;

                    case 1:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = STOPPER;
                        }
                        this.animFrame = 96;
                        break;

                }
                break;

            case BLOB:
                switch (aiState) {
                    case STOPPER:
                        // Gravity adds 16 per tick in 1/16 pixel units up to 96. Passing the floor
                        // at startY snaps back to it and throws the blob up at -96. Example: the
                        // speeds -80, -64, -48, -32, -16, 0 after a bounce add up to -240, a 15
                        // pixel peak.
                        if (ySpeed < 96) {
                            ySpeed += 16;
                        }
                        floatY += ySpeed;
                        if (floatY > startY) {
                            floatY = startY;
                            ySpeed = -96;
                        }

                        // The frame follows the speed: beyond -64 or 80 it is frame 0, beyond ±32
                        // it is frame 32, and near the peak it is frame 64. For example, -80 gives
                        // 0, -48 gives 32 and -16 gives 64.
                        if ((ySpeed < -64) || (ySpeed > 80)) {
                            animFrame = 0;
                        } else {
                            if ((ySpeed < -32) || (ySpeed > 32)) {
                                animFrame = 32;
                            } else {
                                animFrame = 64;
                            }
                        }

                        this.y = floatY >> 4;

                        if (touched) {
                            if (energy > 0) {
                                energy--;
                                aiState = 1;
                                aiCountDown = 2;
                                fxList.add(new FX(this.x, this.y, FX.BIGTWINKLE, 0));
                            } else {
                                died = true;
                                fxList.add(new FX(this.x, this.y, FX.POINTS, 4));
                                aiState = 1000;
                            }
                        }

                        break;

                    case 1:
                        this.animFrame = 96;
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {
                            aiState = STOPPER;
                        }
                        break;
                }

                break;

            case SWITCHER:

                // A touched switch sends a TRIGGER1 bullet to toggle all other switchers, then
                // shows frame 48 for 8 ticks.
                switch (aiState) {
                    case STOPPER:
                        if (touched) {
                            aiState = 1;
                            aiCountDown = 8;
                            this.animFrame = 48;
                            bulletList.add(new Bullet(Bullet.OWNER_PLAYER, Bullet.TRIGGER1, this.x, this.y,
                                    0, 0));
                        }
                        break;

                    case 1:
                        if (aiCountDown > 0) {
                            aiCountDown--;
                        } else {

                            this.animFrame = 32;
                            this.aiState = STOPPER;

                        }

                        break;

                    // For a non-touch switcher, a mechanic contact in interAct moves it to state
                    // 3. That fires one TRIGGER1, shows mirrorFrame 45 for 32 ticks, and then
                    // rests again in state 2 with mirrorFrame 54.
                    case 3:
                        bulletList.add(new Bullet(Bullet.OWNER_PLAYER, Bullet.TRIGGER1, this.x, this.y,
                                0, 0));
                        aiCountDown = 32;
                        aiState = 4;

                        break;
                    case 4:
                        if (aiCountDown > 0) {
                            aiCountDown -= 1;
                            mirrorFrame = 45;
                        } else {
                            this.aiState = 2;
                            mirrorFrame = 54;
                        }

                        break;

                }

                break;

            case ITEM:
                switch (aiState) {
                    case 1:
                        // follow the carrying mechanic
                        this.x = myMechanic.x + 2;
                        this.y = myMechanic.y - 18;
                        if (myMechanic != null && !myMechanic.died) {
                            // When the carrier's carryItem is 0 the item is spent: it poofs and
                            // dies. A dead or null carrier drops it back into STOPPER, where
                            // interAct can hand it out again.
                            if (myMechanic.carryItem == 0) {
                                fxList.add(new FX(x, y, FX.POOF, 0));
                                died = true;
                            }
                        } else {
                            aiState = STOPPER;
                        }
                        break;

                    default:
                        break;
                }

                // Counting down from 6 gives a twinkle every seventh tick while the item exists.
                if (aiCountDown > 0) {
                    aiCountDown--;
                } else if (!died) {
                    aiCountDown = 6;
                    fxList.add(new FX(x, y, FX.TWINKLE, 0));
                }

                // bob up and down
                ySpeed += yIncrease;
                if (ySpeed > 2 && yIncrease > 0) {
                    yIncrease = -1;
                } else if (ySpeed < -2 && yIncrease < 0) {
                    yIncrease = 1;
                }
                y += ySpeed;
                break;

            default:
                break;
        }
    }

    /**
     * Marks the object finished from outside, the same flag update and interAct set.
     */
    public final void popMe() {
        died = true;
    }

    /**
     * Tests a 16 by 21 pixel mechanic box at its x,y against this object's w by h box, edges
     * included, then applies the type's contact effect. Returns true when an effect was applied.
     * ARROW, MUMMY and ITEM repeat the same test inline, and PLATE uses a 32 pixel tall mechanic
     * box and also requires onGround.
     */
    public final boolean interAct(Mechanic tmpMechanic, World myWorld, LinkedList<FX> fxList) {
        boolean collision = false;
        if ((tmpMechanic.x <= (this.x + this.w)) && (tmpMechanic.x + 16 >= this.x)
                && (tmpMechanic.y <= (this.y + this.h)) && ((tmpMechanic.y + 21) >= this.y)) {
            collision = true;
        }

        switch (myType) {
            case CAGED:
                if (collision) {
                    // Breaking the cage removes it and throws four DEBRI effects with random
                    // offsets and kinds, plus a POINTS effect with value 99.
                    died = true;

                    for (int il = 3; il >= 0; il--) {
                        fxList.add(new FX(x + myCanvas.getRandom(0, 12), y, FX.DEBRI,
                                myCanvas.getRandom(0, 3)));
                    }
                    fxList.add(new FX(x + 12, y, FX.POINTS, 99));
                    return true;
                }
                break;

            case SWITCHER: // 1

                if (collision) {
                    // Only a non-touch switcher resting in state 2 reacts; update takes it from
                    // state 3.
                    if (aiState == 2) {
                        aiState = 3;
                        return true;
                    }
                }

                break;

            case DROPROCKS:

                if (collision) {
                    if (tmpMechanic.ySpeed >= 0) {
                        // Only a mechanic that is not rising (ySpeed >= 0) triggers a stone. Rising
                        // through from below does nothing.
                        if (((subType == 196) || (energy == 100))) {
                            // A stone resting on a placed tile (subType 196) or an energy 100
                            // stone starts a 14 tick shake in state 1 and then falls.
                            if (aiState == 0) {
                                aiCountDown = 14;
                                aiState = 1;
                            }
                        }

                        // An intact crumbling platform whose cooldown has run out starts its 14
                        // tick crumble.
                        if (energy == 200) {
                            if (aiState == 200) {
                                if (aiCountDown == 0) {
                                    aiState = 201;
                                    aiCountDown = 14;
                                }
                            }
                        }
                        // energy 400 platforms switch to frame 0 and, after 2 ticks in state 12,
                        // become energy 100 stones resting in STOPPER.
                        if (energy == 400) {
                            if (tmpMechanic.ySpeed >= 0) {
                                mirrorFrame = 45;
                                this.animFrame = 0;
                                aiState = 12;
                                aiCountDown = 2;
                            }

                        }
                    }

                    // While the platform crumbles, each overlapping tick shoves the mechanic 16
                    // units of floatX, one pixel, in the direction it faces.
                    if (aiState == 201) {
                        if (tmpMechanic.faceDirection < 0) {
                            tmpMechanic.floatX -= 16;
                        } else {
                            tmpMechanic.floatX += 16;
                        }
                    }
                }

                break;

            case PLACEHOLDER:
                if (collision) {
                    // Only subType 1 accepts the red stone, which turns its cell into 17.
                    if (tmpMechanic.checkItem(REDSTONE) && subType == 1) {
                        myWorld.setTile(this.x >> 4, this.y >> 4, 17);
                        this.SpriteSet = 3;
                        this.animFrame = 104;
                        this.mirrorFrame = 21;
                        return true;
                    }
                }
                break;

            case DOOR:
                // locked gate opens for a mechanic below it carrying the matching key
                if (aiState == 1 && subType != 0
                        && Math.abs(tmpMechanic.x - this.x) < 24
                        && tmpMechanic.y > this.y
                        && tmpMechanic.y < this.y + this.h + 16
                        && ((subType == 1 && tmpMechanic.checkItem(BLUEKEY))
                        || (subType == 2 && tmpMechanic.checkItem(REDKEY)))) {
                    // A key opens the gate through state 2, the same path a touch takes, and that
                    // key is used up. Keyed gates then stay open in state 4. The test needs the
                    // mechanic within 24 pixels sideways and below the gate's top by less than its
                    // height plus 16.
                    aiState = 2;
                    if (subType == 1) {
                        tmpMechanic.useItem(BLUEKEY);
                    } else {
                        tmpMechanic.useItem(REDKEY);
                    }
                    return true;
                }
                break;

            case BLOB: // 5
                if (collision) {

                    // Any overlap with a blob kills the mechanic, whatever the blob's state.
                    tmpMechanic.died = true;
                    return true;

                }

                break;

            case CHEST: // 7
                if (collision) {
                    // A closed chest starts opening with its 3 tick frame delay. An open one
                    // ignores further contact.
                    if (aiState == 0) {
                        aiState = 1;
                        aiCountDown = 3;
                        return true;
                    }
                }
                break;

            case PLATE: // 9

                // While a grounded mechanic overlaps, the plate presses from rest or renews its 4
                // tick hold, and the mechanic's onPlate is set. A press here emits TRIGGER2 on the
                // next update.
                if (tmpMechanic.onGround) {
                    if ((tmpMechanic.x <= (this.x + this.w))
                            && (tmpMechanic.x + 16 >= this.x)
                            && (tmpMechanic.y <= (this.y + this.h))
                            && ((tmpMechanic.y + 32) >= this.y)) {
                        this.interActed = true;
                        if (aiState == 0) {
                            this.h = 2;
                            this.y += 4;
                            this.aiState = 2;
                            this.aiCountDown = 4;
                        } else if (aiState == 2) {
                            this.aiCountDown = 4;
                        }
                        tmpMechanic.onPlate = true;
                        return true;
                    }
                }
                break;

            case SPRING:

                if (collision) {
                    if (aiState == 1) {
                        // Only a compressed spring launches, and only a mechanic whose x is from 4
                        // to 17 pixels past the spring's x. The mechanic gets ySpeed -endY,
                        // inSpring and yIncrease 26, and the spring recovers in state 2.
                        if ((tmpMechanic.x >= (this.x + 4)) && (tmpMechanic.x < (this.x + 18))) {
                            tmpMechanic.ySpeed = -endY;
                            tmpMechanic.onGround = false;
                            tmpMechanic.inSpring = true;
                            tmpMechanic.yIncrease = 26;
                            aiCountDown = 2;
                            aiState = 2;
                            return true;

                        }
                    }
                }
                break;

            case TELEPORT:

                if (collision) {

                    // During a hop (aiState 1 or above) with xIncrease still 0, the mechanic is
                    // moved to the pixel destination. Its fixed-point and last safe position are
                    // set to match and it is given the stored facing. xIncrease++ then blocks
                    // further moves until the next touch.
                    if (aiState >= 1 && xIncrease == 0) {
                        tmpMechanic.x = this.endX;
                        tmpMechanic.y = this.endY;
                        tmpMechanic.floatX = (tmpMechanic.x << 4);
                        tmpMechanic.floatY = (tmpMechanic.y << 4);
                        tmpMechanic.lastSafeX = tmpMechanic.floatX;
                        tmpMechanic.lastSafeY = tmpMechanic.floatY;
                        tmpMechanic.faceDirection = startX;

                        fxList.add(new FX(tmpMechanic.x + 4, tmpMechanic.y + 4, FX.TWINKLE, 0));
                        xIncrease++;
                        return true;
                    }
                    // A pad resting in state 40 starts its hop when a mechanic touches it.
                    if (aiState == 40) {
                        aiState = 41;
                        return true;
                    }
                }

                break;

            case EXIT:
                if (collision) {
                    // Opens within 64 pixels when no key is needed or the mechanic has the exit
                    // key. The exit key is used even when no key was needed.
                    if (aiState == STOPPER
                            && Math.abs(tmpMechanic.x - this.x) < 64
                            && Math.abs(tmpMechanic.y - this.y) < 64
                            && (!myCanvas.exitNeedKey || tmpMechanic.checkItem(EXITKEY))) {
                        aiState = 1;
                        this.animFrame = 0;
                        tmpMechanic.useItem(EXITKEY);
                        return true;
                    }

                    // While the door is opening or open, states 1 to 99, a mechanic whose box
                    // crosses pixels 20 to 22 of the door, and whose aiState is below 2, is set to
                    // aiState 1 with animDelay 12.
                    if (aiState >= 1 && aiState < 100
                            && tmpMechanic.x < this.x + 22
                            && tmpMechanic.x + 16 > this.x + 20
                            && tmpMechanic.aiState < 2) {
                        tmpMechanic.aiState = 1;
                        tmpMechanic.animDelay = 12;
                        return true;
                    }
                }
                break;

            case SCRIPT:

                if (collision) {

                    // A waiting script, state STOPPER, ends the first time a mechanic touches it.
                    // Timed scripts ignore contact.
                    if (aiState == 0) {
                        died = true;
                        return true;
                    }
                }
                break;


            case SPIKES: // 8

                if (collision) {
                    // Spikes kill only while up, in state STOPPER. Sinking, hidden or reset spikes
                    // are harmless.
                    if (aiState == 0) {
                        tmpMechanic.died = true;
                        return true;
                    }
                }
                break;


            case ARROW:

                if ((tmpMechanic.x <= (this.x + this.w)) && (tmpMechanic.x + 16 >= this.x)
                        && (tmpMechanic.y <= (this.y + this.h))
                        && ((tmpMechanic.y + 21) >= this.y)) {
                    // The arrow kills while waiting and while dropping, states STOPPER and 1.
                    // After it hits the floor, state 2, it is harmless.
                    if (aiState < 2) {
                        tmpMechanic.died = true;
                        return true;
                    }
                }

                break;

            case MUMMY:
                if ((tmpMechanic.x <= (this.x + this.w)) && (tmpMechanic.x + 16 >= this.x)
                        && (tmpMechanic.y <= (this.y + this.h))
                        && ((tmpMechanic.y + 21) >= this.y)) {
                    tmpMechanic.died = true;
                    return true;
                }
                break;

            case ITEM:

                if ((tmpMechanic.x <= (this.x + this.w)) && (tmpMechanic.x + 16 >= this.x)
                        && (tmpMechanic.y <= (this.y + this.h))
                        && ((tmpMechanic.y + 21) >= this.y)) {
                    // An item on the ground is taken only if the mechanic's setItem accepts its
                    // subType. The item then records the carrier and follows it in update.
                    if (aiState == 0) {
                        if (tmpMechanic.setItem(subType)) {
                            aiState = 1;
                            myMechanic = tmpMechanic;
                            return true;
                        }
                    }
                }

                break;
        }
        // No contact effect applied, either because the boxes did not overlap or because the
        // object's state ignores contact.
        return false;

    }
}
