package gui;

import environment.Cell;
import environment.Robot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * 
 * The GUI of the desk.
 * @see JRobotApplication
 */
public class GuiDesk extends JPanel {
	
    /**Height and width of the cells, in pixel*/
    private static final int CELL_SIZE = 30;
	 
	 /**The size of this panel*/
    private static Dimension DimPanel;
    
    /**The application instance*/
    private JRobotApplication app;

	private static final long serialVersionUID = 3321990706109611388L;
    
    /**
     * @param app  The current instance of {@link JRobotApplication}.
     */
    public GuiDesk(JRobotApplication app) {
        // app is set first because reinit reads the desk through it.
        this.app = app;
        // draw a black line around the desk
        setBorder(BorderFactory.createLineBorder(Color.black));
        reinit();
    }
    
    @Override
	public Dimension getPreferredSize() {
        // This value is set by reinit. It is static, so every GuiDesk instance shares it.
        return DimPanel;
    }
    
    /**
     * @param x  The position on the x axis of the cell.
     * @return  The position on the x axis of the cell, in pixels.
     */
    private int getX(int x) {
        // These are private overloads taking a cell index, distinct from JComponent.getX(). Cell 3
        // maps to pixel 90.
        return x * CELL_SIZE;
    }
    
    /**
     * @param y  The position on the Y axis of the cell.
     * @return  The position on the Y axis of the cell, in pixels.
     */
    private int getY(int y) {
        return y * CELL_SIZE;
    }
    
    @Override
	public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        // draw each cell
        Iterator<Cell> itCell = app.getDesk().cellIterator();
        while (itCell.hasNext()) {
            Cell cell = itCell.next();
            // Cells are drawn before robots, so robots are painted on top of them.
            g2d.drawImage(cell.getGui().getImage(),
                          getX(cell.getX()), getY(cell.getY()), this);
        }
        // draw each robot
        Iterator<Robot> itRobot = app.getDesk().robotIterator();
        while (itRobot.hasNext()) {
            Robot robot = itRobot.next();
            g2d.drawImage(robot.getGui().getImage(),
                    getX(robot.getX()), getY(robot.getY()), this);
        }
    }

    /**
     * resizes the panel
     */
   
    public void reinit() {
        // Each cell takes one CELL_SIZE square: a 10 by 8 desk gives 300 by 240 pixels. Call this
        // again whenever the desk size changes.
        DimPanel = new Dimension(app.getDesk().getMaxX()*CELL_SIZE, 
                                 app.getDesk().getMaxY()*CELL_SIZE);
        app.getDesk().setGui(app);
        repaint();
    }
}
