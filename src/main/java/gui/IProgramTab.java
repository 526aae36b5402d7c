package gui;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 
 * To save the program.
 */
public interface IProgramTab {

	/**
	 * Convert the program to xml.
	 * @param document The document the node is created for.
	 * @return An {@link Node} of the document to be used in an other document.
	 */
	Node toXml(Document document);

	/**
	 * Get the main panel of the program.
	 * @return The main panel of the program.
	 */
	PanProgram getPanProgram();

	/**
	 * If the panel will animate a robot.
	 * @return If true, the panel will animate a robot.
	 */
	boolean isRobot();

}
