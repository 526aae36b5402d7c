package environment;

import gui.GuiCellTreasure;
import gui.JRobotApplication;

/**
 * 
 * Cell of the desk holding a treasure.
 */
public class Treasure extends Cell {

	/**
	 * Create a cell at x, y location.
	 * @param x
	 * @param y
	 */
	public Treasure(int x, int y) {
        super(x,y);
    }
	
    /**
     * Define the GUI of this instance.
     * @param app  The GUI of the {@link JRobotApplication} instance.
     */ 
    @Override
	public void setGui(JRobotApplication app) {
        // Each call replaces the GUI with a treasure image tied to the given application.
        gui = new GuiCellTreasure(app);
    }
    
}
