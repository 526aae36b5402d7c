package gui;

import java.awt.Image;

/**
 * 
 * Top class of the GUI of a desk cell.
 */
public abstract class GuiCell  {
    
	/**Current image of this cell.*/
    protected Image img;
    
    /**Original image.*/
    protected Image originalImg;
    
    /**The current application instance.*/
    protected JRobotApplication app;

    /**
     * Return the current image.
     * @return The current image.
     */
    public Image getImage(){
        return img;
    }
    
    /**
     * Delete a mark.
     */
    public void deleteMark() {
        // This restores the image set at construction. Subclasses must set originalImg, and app
        // before setMark is used.
        img = originalImg;
    }
    
    /**
     * Define the mark for this cell
     */
    public void setMark(){
        img = app.getImage(JRobotApplication.IMG.MARKED);
    }
}
