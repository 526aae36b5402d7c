package gui;

import java.awt.Image;

/**
 * 
 * The wall of the desk.
 */
public class GuiWall extends GuiCell {
    
	/**
	 * The java instance of the application.
	 */
	private JRobotApplication app;
	
	/**
	 * Default and only constructor.
	 * 
	 * @param app The current GUI instance.
	 */
    public GuiWall(JRobotApplication app) {
        this.app = app;
    }
    
    /**
     * Get the image of a wall.
     */
    @Override
	public Image getImage() {
        // The image is read from the application on every call, so the img field is not used for
        // walls.
        return app.getImage(JRobotApplication.IMG.WALL);
    }
}
