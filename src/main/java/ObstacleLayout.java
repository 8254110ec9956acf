/*
 * Keeps the current level's enemies in one Vector and gives three ways to fill it: from a fixed
 * per-level table, from a saved stream, or by clearing it. buildLayout picks a table by game.level
 * and turns each row into an Enemy. writeItems and readItems share one format: a count, then each
 * Enemy's own state in list order. drawItems runs every enemy once per call and drops inactive
 * ones from the same list.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ObstacleLayout {

	private GameCanvas game;
	/**
	 * Row table for the level last built; it is kept between calls to buildLayout.
	 */
	private int layout[][];
	/**
	 * Holds only Enemy objects; every method casts its elements to Enemy.
	 */
	public Vector items;
	
	public ObstacleLayout(GameCanvas game){
		this.game = game;
		items = new Vector();
			
		// Runs before any Enemy is made here, whether by buildLayout or by readItems.
		Enemy.loadImages(game);
	}

	public final void writeItems(DataOutputStream dos){
		try{
			// The count goes first so readItems knows how many saveState records follow.
			dos.writeInt(items.size());
		}catch(Exception  e){
			e.printStackTrace();
		}
		for(int i = 0; i < items.size(); i++){
			Enemy t = (Enemy) items.elementAt(i);
			t.saveState(dos);
		}
	}
	
	/**
	 * New enemies are appended to whatever items already holds, so any existing contents are kept.
	 */
	public final void readItems(DataInputStream dis){
		int count = 0;
		try{
			// If this read fails, count stays 0 and no enemies are loaded.
			count = dis.readInt();
		}catch(Exception  e){
			e.printStackTrace();
		}
		for(int i = 0; i < count; i++){
			Enemy t = new Enemy();
			t.loadState(dis);
			items.addElement(t);
		}
	}
	
	public final void clearItems(){
		items.removeAllElements();
	}

	public final void buildLayout(){
		// each row holds the four constructor arguments of one Enemy
		
		clearItems();
		
		// Only levels 1, 2 and 3 assign layout; any other level reuses whatever table was assigned
		// last.
		switch(game.level){
		case 1:
			layout = new int[][]{
					{187, 1, 50,100},
					{187, 2, 232,288},
					{187, 1, 387,440},
					{187, 2, 547,600},
					{187, 1, 675,760},
					{187, 2, 931,984},
					{187, 1, 1091,1240},
					{187, 2, 1315,1400},
					{187, 1, 1475,1560},
					{187, 2, 1635,1671},
					{187, 1, 1795,1816},
					{187, 1, 1923,2040},
					{187, 2, 2115,2232},
					{187, 1, 2371,2456},
					{187, 1, 2595,2680},
					{187, 2, 2883,3032},
				
					{187, 5, 320, 0},
					{187, 5, 640, 0},
					{187, 5, 960, 0},	
					{187, 5, 1280, 0},
					{187, 5, 1600, 0},
					{187, 5, 2080, 0},
					{187, 5, 2400, 0},	
					{187, 5, 2752, 0},
					{187, 5, 3104, 0},					
					
					{187, 3, 194, 2},
					{187, 3, 482, 1},		
					{187, 3, 610, 0},
					{187, 3, 898, 1},
					{187, 3, 1154, 0},
					{187, 3, 1442, 1},	
					{187, 3, 1858, 2},
					{187, 3, 2530, 1},
					{187, 3, 2434, 0},
					{187, 3, 2498, 2},
					{187, 3, 2722, 1},
					{187, 3, 3074, 1}
					
			};
			break;
			
		case 2:
			layout = new int[][]{
					{187, 1, 160, 280},
					{187, 2, 352, 391},
					{187, 2, 512, 551},
					{187, 1, 672, 760},
					{187, 2, 928, 1095},
					{187, 1, 1152, 1240},
					{187, 2, 1312, 1415},
					{187, 1, 1536, 1720},
					{187, 2, 1792, 1831},
					{187, 1, 1920, 2136},
					{187, 1, 2208, 2328},
					{187, 2, 2624, 2663},
					{187, 2, 2912, 2983},
					{187, 1, 3040, 3096},					

					{187, 5, 256, 0},
					{187, 5, 576, 0},
					{187, 5, 800, 0},	
					{187, 5, 1152, 0},
					{187, 5, 1376, 0},
					{187, 5, 1664, 0},
					{187, 5, 2048, 0},	
					{187, 5, 2432, 0},
					{187, 5, 2752, 0},
					{187, 5, 3040, 0},					
					
					{187, 3, 130, 1},
					{187, 3, 322, 2},
					{187, 3, 482, 1},		
					{187, 3, 578, 0},
					{187, 3, 802, 1},
					{187, 3, 1122, 2},
					{187, 3, 1410, 0},
					{187, 3, 1762, 1},
					{187, 3, 2050, 0},
					{187, 3, 2178, 2},
					{187, 3, 2370, 1},
					{187, 3, 2594, 2},
					{187, 3, 2722, 1},
					{187, 3, 2882, 1},
					{187, 3, 3010, 2},
					{187, 3, 3106, 0}				
					
					
			};
			break;

		case 3:
			layout = new int[][]{
					{187, 1, 192, 280},
					{187, 2, 352, 455},
					{187, 2, 640, 743},
					{187, 1, 800, 856},
					{187, 2, 992, 1127},
					{187, 1, 1248, 1304},
					{187, 2, 1440, 1575},
					{187, 1, 1792, 1880},
					{187, 2, 1952, 2023},
					{187, 1, 2080, 2200},
					{187, 1, 2368, 2456},
					{187, 2, 2560, 2663},
					{187, 2, 2720, 2823},
					{187, 1, 2976, 3096},

					{187, 5, 256, 0},
					{187, 5, 576, 0},
					{187, 5, 800, 0},	
					{187, 5, 1152, 0},
					{187, 5, 1376, 0},
					{187, 5, 1664, 0},
					{187, 5, 2048, 0},	
					{187, 5, 2432, 0},
					{187, 5, 2752, 0},
					{187, 5, 3040, 0},					
					
					{187, 3, 130, 2},
					{187, 3, 162, 1},
					{187, 3, 290, 0},		
					{187, 3, 482, 2},
					{187, 3, 610, 1},
					{187, 3, 738, 0},
					{187, 3, 898, 2},
					{187, 3, 930, 1},
					{187, 3, 1154, 2},
					{187, 3, 1218, 2},
					{187, 3, 1346, 1},
					{187, 3, 1602, 1},
					{187, 3, 2050, 2},
					{187, 3, 2306, 1},
					{187, 3, 2690, 2},
					{187, 3, 2946, 1}
			};
			break;
		}
		
	

		// Rows become enemies in table order, so items follows the row groups, sorted by the
		// second value.
		for(int i = 0; i < layout.length; i++){
			Enemy e = new Enemy(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
			items.addElement(e);
		}
	}
	
	
	
	public final void drawItems(Graphics g){
		// the index only advances when no item was removed
		for(int i = 0; i < items.size(); ){
			Enemy t = (Enemy) items.elementAt(i);
			if(t.active){
				// Update runs before render, so an enemy that turns inactive during update is
				// still drawn this call and removed on the next.
				t.update();
				t.render(g);
				i++;
			}else{
				System.out.println("remove");
				items.removeElementAt(i);
			}
			
		}
	}
	
}
