package gui;

/**
 * 
 * A empty cell of the desk.
 */
public class GuiCellEmpty extends GuiCell{

	/**
	 * Create a new GUI instance.
	 * 
	 * @param app The application instance.
	 */
	public GuiCellEmpty(JRobotApplication app) {
		originalImg = app.getImage(JRobotApplication.IMG.EMPTY);
		// The cell starts unmarked, so deleteMark returns to this same image.
		img = originalImg;
		this.app = app;		
	} 
}
