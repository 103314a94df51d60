/*
 * Keeps a tile map and a camera over it and draws the visible part onto an Android Canvas. A level
 * is filled from a raw resource with loadMap, one byte per cell, and tile art comes from bitmaps
 * given to loadTileSet. setCamera, calcCamera or calcCameraNoRoof clamp the camera and derive
 * mapX/mapY, the pixel offsets, the shake and the view position that paint reads. paint walks the
 * visible cells, swaps secret tiles for a look picked from their neighbours, advances animated
 * tiles inside the map itself and counts down the shake and tick counters. updateMap steps through
 * the same visible cells, one per call, for code outside the draw loop.
 */
package com.galsaria.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class World {
	/**
	 * A default of 999 lies above any byte loadMap can store, so until a caller sets these fields
	 * no loaded tile is secret or animated.
	 */
	public int LASTSOLID=999;
	public int TOPSOLID=999;
	public int MONSTERSOLID=999;
	public int TILESECRET=999;
	public int FIRSTANIMATED=999;
	public int LASTANIMATED=999;
	public int SLOPELEFT=999;
	public int SLOPERIGHT=999;
	public int VERTICALMARK=999;
	public int HORIZONTALMARK=999;
	/**
	 * Highest tile value the one-argument paint draws; the viewport paint draws only values below
	 * it.
	 */
	public int LASTRENDERTILE=41;
	public int amountX;
	public int amountY;

	public int shakeWorld;

	/**
	 * Every index this class computes puts rows 1<<MAPSHIFT = 32 entries apart, and tiles are
	 * 1<<MAPTILESHIFT = 16 pixels square.
	 */
	public int MAPSHIFT=5;
	public int MAPTILESHIFT=4;
	public int MAPTILESIZE=16;

	public int width;
	public int height;

	private int worldTicks;

	private Random generator;

	/**
	 * One cell per int at (y<<MAPSHIFT)+x; 0 is empty and never drawn, and values read from a map
	 * resource are 0..255.
	 */
	public int[] map;

	/**
	 * Each bitmap is a strip of 8 tiles side by side; a cell value v draws from tiles[(v-1)>>3] at
	 * column (v-1)&7, so v=12 gives bitmap 1, column 3.
	 */
	public Bitmap[] tiles;

	private int cameraX;
	private int cameraY;
	public int parallaxX1, parallaxY1;
	public int parallaxX2, parallaxY2;
	public int mapX, mapY;
	public int xOffset, yOffset;
	public int shakeFactorX, shakeFactorY;
	/**
	 * Cursor for updateMap, placed by each camera update just past the bottom-right visible cell.
	 */
	public int renderX, renderY;

	public int viewX;
	public final int getViewX() {
		return viewX;
	}

	public int viewY;
	public final int getViewY() {
		return viewY;
	}

	private int displayW, displayH;

	/**
	 * Counts the tiles that cover the display plus a spare: displayW 480 gives ((480+16)>>4)+1 =
	 * 32 columns. The offsets follow the current camera, but mapX, viewX and renderX change only
	 * on the next camera call.
	 */
	public final void reInit(){

		amountX=((displayW+MAPTILESIZE)>>MAPTILESHIFT)+1;

		amountY=((displayH+MAPTILESIZE)>>MAPTILESHIFT)+1;
		shakeWorld=0;
		shakeFactorX=shakeFactorY=0;

		xOffset = -(((cameraX) & (MAPTILESIZE-1)));
		// Parallax offsets stay within 0..-63: cameraX 300 gives (75&0x7F)%64 = 11, so parallaxX1
		// is -11.
		parallaxX1= -(((cameraX>>2)&0x7F)%64);
		parallaxX2= -(((cameraX>>1)&0xFF)%64);

		yOffset = -(((cameraY) & (MAPTILESIZE-1)));
		parallaxY1= -(((cameraY>>2)&0x7F)%64);
		parallaxY2= -(((cameraY>>1)&0xFF)%64);

		worldTicks=0;
	}


	public World(int worldWidth, int worldHeight, int thedisplayW, int theDisplayH){
		width=worldWidth;
		height=worldHeight;
		displayW=thedisplayW;
		displayH=theDisplayH;
		map=new int[width * height];
		tiles = new Bitmap[32];

		// Used only to pick the shake offsets in the camera updates.
		generator = new Random( System.currentTimeMillis() );

		reInit();
	}

	public final void loadTileSet(int tilenumber,Resources r,int resourceId){

		tiles[tilenumber] = BitmapFactory.decodeResource(r, resourceId);
	}

	public final void loadBitmap(int tilenumber, Resources r, int resourceId) throws IOException {

		tiles[tilenumber] = BitmapFactory.decodeResource(r, resourceId);
	}

	public final void loadMap(Resources r,int resourceId){
		// Copies a whole width x height resource to the map origin; reInit then resets the
		// counters and offsets.
		loadMapScreen(r, resourceId, 0, 0, 0, 0, width, height, width, height);
		reInit();
	}

	public final void loadMap(Resources r,int resourceId, int fileMapX, int screenMapX, int fileMapY, int screenMapY, int loadWidth, int loadHeight){
		loadMapScreen(r, resourceId, fileMapX, screenMapX, fileMapY, screenMapY, loadWidth, loadHeight, width, height);
		reInit();
	}
	public final void loadMap(Resources r,int resourceId, int fileMapX, int screenMapX, int fileMapY, int screenMapY, int loadWidth, int loadHeight, int mapLoadWidth, int mapLoadHeight){
		loadMapScreen(r, resourceId, fileMapX, screenMapX, fileMapY, screenMapY, loadWidth, loadHeight, mapLoadWidth, mapLoadHeight);
		reInit();
	}


	/**
	 * There is no range check, so an index past the array end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final int getTile(int x, int y){
		return(
			map[(y<<MAPSHIFT)+x]
		);
	}
	public final void setTile(int x, int y, int tile){
		map[(y<<MAPSHIFT)+x]=tile;
	}

	// Reads a raw byte map of fileMapWidth x fileMapHeight and copies the
	// readWidth x readHeight block starting at (fileMapX,fileMapY) to (mapX,mapY).
	private final void loadMapScreen(Resources r,int mapFileId, int fileMapX, int mapX, int fileMapY, int mapY, int fileMapWidth, int fileMapHeight, int readWidth, int readHeight){
		// xCount/yCount track the position in the file and xPos/yPos the destination cell. loadMap
		// passes its loadWidth/loadHeight here as fileMapWidth/fileMapHeight and the map size as
		// readWidth/readHeight.
		int xCount=0;
		int yCount=0;
		int xPos=mapX;
		int yPos=mapY;

		InputStream ins;


		try {
			ins = r.openRawResource(mapFileId);

			int i;


			// read() gives one cell per byte (0..255) and -1 at the end of the data, which ends
			// the loop even if fewer rows were read.
			while ((i = ins.read()) >= 0) {
				if (xCount>=fileMapX && xCount<fileMapX+readWidth && yCount>=fileMapY && yCount<fileMapY+readHeight){
					map[(yPos<<MAPSHIFT)+xPos]=i;
					xPos++;
					if (xPos==mapX+readWidth){
						xPos=mapX;
					}
				}
				xCount++;

				// End of a file row: rewind to the window's left edge and move both row counters
				// down.
				if (xCount==fileMapWidth){
					xCount=0;
					xPos=mapX;
					yCount++;
					yPos++;
				}

				// Stops after fileMapHeight rows, so any trailing bytes are ignored.
				if (yCount>=fileMapHeight){

					break;
				}
			}
			ins.close();
		} catch (IOException e) {
			// A read failure is only printed; the cells already copied stay in the map.
			System.out.println ("Error Exception "+e.toString());
		}

	}

	/**
	 * Moves the camera by a relative number of pixels, while calcCamera sets it absolutely.
	 */
	public final void setCamera(int x, int y){
		cameraX+=x;
		cameraY+=y;
		testCamera();
	}

	public final void calcCamera(int x, int y){
		// Centres the camera on world pixel x: x 400 on a 480-wide display gives cameraX 160.
		cameraX=x-(displayW>>1);
		cameraY=y-(displayH>>1);
		testCamera();
	}

	/**
	 * The upper bound is applied before zero, so on a world narrower than the display the camera
	 * ends at 0.
	 */
	private final void testCamera(){
		if (cameraX>(width<<MAPTILESHIFT)-displayW){
			cameraX=(width<<MAPTILESHIFT)-displayW;
		}
		if (cameraY>(height<<MAPTILESHIFT)-(displayH)){
			cameraY=(height<<MAPTILESHIFT)-(displayH);
		}

		if (cameraX<0){
			cameraX=0;
		}

		if (cameraY<0){
			cameraY=0;
		}
		mapX = cameraX>>MAPTILESHIFT;
		mapY = cameraY>>MAPTILESHIFT;
		xOffset = -((cameraX) & (MAPTILESIZE-1));
		parallaxX1= -(((cameraX>>2)&0x7F)%64);
		parallaxX2= -(((cameraX>>1)&0xFF)%64);
		yOffset = -(((cameraY) & (MAPTILESIZE-1)));
		parallaxY1= -(((cameraY>>2)&0x7F)%64);
		parallaxY2= -(((cameraY>>1)&0xFF)%64);

		shakeFactorY=0;
		shakeFactorX=0;

		if (shakeWorld>0){
			// <<1 then >>>1 clears the sign bit, so %8 gives 0..7 pixels of shake.
			shakeFactorX = (((generator.nextInt()<<1)>>>1)%8);
			shakeFactorY = (((generator.nextInt()<<1)>>>1)%8);
		}

		// Since -xOffset equals cameraX&15, viewX works out to cameraX minus the shake.
		viewX=((mapX)<<MAPTILESHIFT)-xOffset-shakeFactorX;
		viewY=((mapY)<<MAPTILESHIFT)-yOffset-shakeFactorY;
		// Starts one column past the last visible one because updateMap decrements before it
		// reads.
		renderX=mapX+amountX+1;
		renderY=mapY+amountY;

		if (renderY>=height){renderY=height-1;}
		if (renderX>width){renderX=width;}
	}

	/**
	 * Same as calcCamera, but cameraY has no lower clamp, so the view may rise above row 0.
	 * cameraY -8 gives mapY -1 by arithmetic shift and yOffset -(-8&15) = -8, and paint skips rows
	 * with tileY<0.
	 */
	public final void calcCameraNoRoof(int x, int y){
		cameraX=x-(displayW>>1);
		cameraY=y-(displayH>>1);

		if (cameraX>(width<<MAPTILESHIFT)-displayW){
			cameraX=(width<<MAPTILESHIFT)-displayW;
		}
		if (cameraY>(height<<MAPTILESHIFT)-(displayH)){
			cameraY=(height<<MAPTILESHIFT)-(displayH);
		}

		if (cameraX<0){
			cameraX=0;
		}

		mapX = cameraX>>MAPTILESHIFT;
		mapY = cameraY>>MAPTILESHIFT;
		xOffset = -((cameraX) & (MAPTILESIZE-1));
		parallaxX1= -(((cameraX>>2)&0x7F)%64);
		parallaxX2= -(((cameraX>>1)&0xFF)%64);
		yOffset = -(((cameraY) & (MAPTILESIZE-1)));
		parallaxY1= -(((cameraY>>2)&0x7F)%64);
		parallaxY2= -(((cameraY>>1)&0xFF)%64);

		shakeFactorY=0;
		shakeFactorX=0;

		if (shakeWorld>0){
			shakeFactorX = (((generator.nextInt()<<1)>>>1)%8);
			shakeFactorY = (((generator.nextInt()<<1)>>>1)%8);
		}

		viewX=((mapX)<<MAPTILESHIFT)-xOffset-shakeFactorX;
		viewY=((mapY)<<MAPTILESHIFT)-yOffset-shakeFactorY;
		renderX=mapX+amountX+1;
		renderY=mapY+amountY;

		if (renderY>=height){renderY=height-1;}
		if (renderX>width){renderX=width;}
	}


	/**
	 * Walks the visible cells right to left, then bottom to top, returning one cell value per call
	 * and -1 once the row passes mapY or row 0. A camera update must come first to reset the
	 * cursor.
	 */
	public final int updateMap(){
		renderX--;
		if (renderX<0 || renderX<mapX){
			// Later rows restart at mapX+amountX with no extra column, because this value is
			// returned without another decrement.
			renderX=mapX+amountX;
			if (renderX>width){
				renderX=width;
			}
			renderY--;
			if (renderY<0 || renderY<mapY){
				return(-1);
			}
		}
		return
			map[renderX+(renderY<<MAPSHIFT)]
		;
	}



	public final void paint(Canvas theCanvas){

		// The size is taken from the canvas every frame and overrides the size given to the
		// constructor.
		displayW=theCanvas.getWidth();
		displayH=theCanvas.getHeight();
		amountX=((displayW+MAPTILESIZE)>>MAPTILESHIFT)+1;
		amountY=((displayH+MAPTILESIZE)>>MAPTILESHIFT)+1;

		try{

		int tx, ty, tile, tileX, tileY, count1, count2;

		count2=amountY;
		// Drawing runs bottom to top; after the pre-decrement, row count2 lands at
		// yOffset+16*count2+shakeFactorY.
		ty=(yOffset+(amountY<<MAPTILESHIFT)+shakeFactorY);

		while(--count2>=0){
			ty=ty-MAPTILESIZE;

			tileY=count2+mapY;

			if (tileY>=0 && tileY<height){
				count1=amountX;
				tx=(xOffset+(amountX<<MAPTILESHIFT)+shakeFactorX);

				while(--count1>=0){
					tx=tx-MAPTILESIZE;

					tileX=(mapX+count1);

					if (tileX<width && tileX>=0){ 

						tile=map[(tileY<<MAPSHIFT)+tileX];

						// secret tiles take the look of a neighbouring tile
						if (tile==TILESECRET){
							// Checks below, then right, then left for the value 255: a match below
							// gives 8, right gives 6, left gives 4, and no match gives 5.
							if (map[((tileY+1)<<MAPSHIFT)+tileX]!=255){
								if (map[(tileX+1)+(tileY<<MAPSHIFT)]!=255){
									if (map[(tileX-1)+(tileY<<MAPSHIFT)]!=255){
										tile=5;
									}else{
										tile=4;
									}
								}else{
									tile=6;
								}
							}else{
								tile=8;
							}
						}

						// The new frame is written back into map so that the next frame continues
						// from it; a step happens only when worldTicks is a multiple of 3.
						if (tile>=FIRSTANIMATED && tile<=LASTANIMATED){
							if ((worldTicks%3)==0){
								tile++;
								if (tile>LASTANIMATED){tile=FIRSTANIMATED;}
								map[(tileY<<MAPSHIFT)+tileX]=tile;
							}
						}

						// A fixed 29..32 cycle is animated the same way, but only in this paint.
						if (tile>=29 && tile<=32){
							if ((worldTicks%3)==0){
								tile++;
								if (tile>32){tile=29;}
								map[(tileY<<MAPSHIFT)+tileX]=tile;
							}
						}

						if (tile!=0 && tile<=LASTRENDERTILE){
							tile--;

							// REPLACE clips each cell to its 16x16 square, so only one tile of the
							// strip shows, drawn shifted left by its column.
							theCanvas.clipRect(tx,ty,tx+MAPTILESIZE,ty+MAPTILESIZE,Region.Op.REPLACE);
							theCanvas.drawBitmap(tiles[tile>>3], tx-((tile&7)<<MAPTILESHIFT),ty, null);
							
							
						}
					}
				}
			}
		}

		// worldTicks counts from 99 down to 0 and wraps; 0 and the 99 after it are both multiples
		// of 3, so the animations step on two frames in a row there.
		if (shakeWorld>0){shakeWorld--;}
		if (worldTicks>0){
			worldTicks--;
		}else{worldTicks=99;}

	}catch(Exception e){
		// An exception stops the frame early and skips the shake and tick updates.
		System.out.println(e);
	}
	}
	/**
	 * Draws as paint(Canvas) does, shifted by viewPortX/viewPortY. It keeps the amountX/amountY
	 * last computed instead of reading the canvas size, and it does not run the fixed 29..32
	 * animation.
	 */
	public final void paint(Canvas theCanvas, Paint tilePaint, int viewPortX, int viewPortY){

		try{
			int tx, ty, tile, tileX, tileY, count1, count2;
	
			count2=amountY;
			ty=(yOffset+viewPortY+(amountY<<MAPTILESHIFT)+shakeFactorY);
	
			while(--count2>=0){
				ty=ty-MAPTILESIZE;
	
				tileY=count2+mapY;
	
				if (tileY>=0 && tileY<height){
					count1=amountX;
					tx=(xOffset+viewPortX+(amountX<<MAPTILESHIFT)+shakeFactorX);
	
					while(--count1>=0){
						tx=tx-MAPTILESIZE;
	
						tileX=(mapX+count1);
	
						if (tileX<width && tileX>=0){ 
	
							tile=map[(tileY<<MAPSHIFT)+tileX];
	
							// secret tiles take the look of a neighbouring tile
							if (tile==TILESECRET){
								if (map[((tileY+1)<<MAPSHIFT)+tileX]!=255){
									if (map[(tileX+1)+(tileY<<MAPSHIFT)]!=255){
										if (map[(tileX-1)+(tileY<<MAPSHIFT)]!=255){
											tile=5;
										}else{
											tile=4;
										}
									}else{
										tile=6;
									}
								}else{
									tile=8;
								}
							}
	
							if (tile>=FIRSTANIMATED && tile<=LASTANIMATED){
								if ((worldTicks%3)==0){
									tile++;
									if (tile>LASTANIMATED){tile=FIRSTANIMATED;}
									map[(tileY<<MAPSHIFT)+tileX]=tile;
								}
							}
	
							if (tile!=0 && tile<LASTRENDERTILE){
								tile--;
								theCanvas.clipRect(tx,ty,tx+MAPTILESIZE,ty+MAPTILESIZE,Region.Op.REPLACE);
								theCanvas.drawBitmap(tiles[tile>>3], tx-((tile&7)<<MAPTILESHIFT),ty, null);
							}
						}
					}
				}
			}
	
			if (shakeWorld>0){shakeWorld--;}
			if (worldTicks>0){
				worldTicks--;
			}else{worldTicks=99;}
	
		}catch(Exception e){
			System.out.println(e);
		}
	}
}
