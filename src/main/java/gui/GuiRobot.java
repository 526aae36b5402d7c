package gui;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Dedicated class for the Graphic User Interface.
 * 
 * This class is used to manage the graphic aspect of the {@link Robot}. Here you will find the methods {@link #forward()} to move it forward,
 * {@link #setEast()} to turn it to the East, etc.
 * 
 * @see  Robot
 * @see  JRobotApplication
 */
public class GuiRobot{
	
	/**
	 * Current image of the robot.
	 */
	private BufferedImage img = null;
	
	/**
	 * The application instance.
	 */
    private JRobotApplication app;
    
    /**
     * Default and only constructor.
     * 
     * Starts with the robot image facing North.
     * 
     * @param app The application instance.
     */
    public GuiRobot(JRobotApplication app) {
        // The robot starts facing north. Each setter below only swaps the image; GuiDesk places it
        // from the robot's own coordinates.
        img = app.getImage(JRobotApplication.IMG.NORTH);
        this.app = app;
    }
    
    /**
     * This method is used to move the robot forward. It does nothing.
     */
    public void forward() {}
    
    /**
     * Get the current image of the robot.
     * 
     * @return The current image of the robot.
     */
    public Image getImage() {
        // The image changes after setEast and the other setters, so fetch it at paint time rather
        // than keeping it.
        return img;
    }
    
    /**
     * This method is used to turn the robot image to the East.
     */
    public void setEast() {
        img = app.getImage(JRobotApplication.IMG.EAST);
    }
    
    /**
     * This method is used to turn the robot image to the South.
     */
    public void setSouth() {
        img = app.getImage(JRobotApplication.IMG.SOUTH);
    }
    
    /**
     * This method is used to turn the robot image to the West.
     */
    public void setWest() {
        img = app.getImage(JRobotApplication.IMG.WEST);
    }

    /**
     * This method is used to turn the robot image to the North.
     */
    public void setNorth() {
        img = app.getImage(JRobotApplication.IMG.NORTH);
    }
}
