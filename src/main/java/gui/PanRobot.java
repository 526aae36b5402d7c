/*
 * Tabbed pane for one robot: its main program as a PanProgram, its start settings as a
 * PanInitialisations, and one read-only tab per added exercise. The constructor attaches a
 * GuiRobot to the robot before building the tabs.
 */
package gui;

import environment.Robot;
import environment.RobotProperties;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PanRobot extends JTabbedPane implements IProgramTab {

	private static final long serialVersionUID = 8683609651294050539L;
	private PanProgram panProg;
	private PanInitialisations panInit;
	private Robot robot;

	public PanRobot(JRobotApplication app, Robot robot) {
		// Set first because PanInitialisations reads the robot through getRobot and syncs its
		// boxes in its own constructor.
		this.robot = robot;
		robot.setGui(new GuiRobot(app));
		panProg = new PanProgram(robot.getProgram(), app);
		addTab("Programme Principal", panProg);
		panInit = new PanInitialisations(this, app);
		addTab("Initialisations", panInit);
	}

	public Robot getRobot() {
		return robot;
	}

	@Override
	public PanProgram getPanProgram() {
		return panProg;
	}

	@Override
	public Node toXml(Document doc) {
		return robot.toXml(doc);
	}

	public void updateProperties(RobotProperties props) {
		// The robot is reset before the panel syncs, so the boxes show the new start values.
		getRobot().resetProperties(props);
		panInit.updateProperties();
	}

	@Override
	public boolean isRobot() {
		return true;
	}

	public void addExercice(Exercices.Exercice exo) {
		// The subject is shown as one label inside a scroll pane so long text stays reachable.
		JLabel label = new JLabel(exo.subject);
		JScrollPane sp = new JScrollPane(label);
		addTab(exo.title, sp);
	}
}
