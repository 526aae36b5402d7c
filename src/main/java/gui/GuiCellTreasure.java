package gui;

/**
 * 
 * A treasure cell of the desk.
 */
public class GuiCellTreasure extends GuiCell{

	/**
	 * Create a new GUI instance.
	 * 
	 * @param app The application instance.
	 */
	public GuiCellTreasure(JRobotApplication app) {
		originalImg = app.getImage(JRobotApplication.IMG.TREASURE);
		// The cell starts unmarked, so deleteMark restores the treasure image.
		img = originalImg;
		this.app = app;		
	}
}
