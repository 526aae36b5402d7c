/*
 * Shows a "Robot" panel with combo boxes for the start position and start direction of the robot
 * held by the given PanRobot. A choice goes straight to the robot's setInitRobotPos or
 * setInitRobotDir, and the run window is rebuilt only when that setter returns true.
 * updateProperties copies the robot's current start values back into the boxes by ordinal, relying
 * on the boxes listing enum values in declaration order.
 */
package gui;

import environment.Robot;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class PanInitialisations extends JPanel {

	private JComboBox robotPos, robotDir;
	private PanRobot panelRobot;

	public PanInitialisations(final PanRobot panelRobot, final JRobotApplication app) {
		final Border blackline = BorderFactory.createLineBorder(Color.black);
		this.panelRobot = panelRobot;

		// Configuration Panel for Robot
		JPanel paneRobot = new JPanel();
		paneRobot.setBorder(BorderFactory.createTitledBorder(blackline,
				"Robot"));
		// Two rows of label then combo box.
		paneRobot.setLayout(new GridLayout(2, 2));

		paneRobot.add(new JLabel("Position"));
		robotPos = new JComboBox();
		for (Robot.INIT_POS position : Robot.INIT_POS.values())
			robotPos.addItem(position.getLabel());
		robotPos.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only a true return from the setter rebuilds the desk, so a selection the robot
				// reports as unchanged, such as the sync done by updateProperties, triggers
				// nothing more.
				if (panelRobot.getRobot().setInitRobotPos(
						Robot.INIT_POS.values()[robotPos.getSelectedIndex()]))
					app.runWindow.reinit();
			}
		});
		paneRobot.add(robotPos);

		paneRobot.add(new JLabel("Direction"));
		robotDir = new JComboBox();
		for (Robot.DIRECTIONS dir : Robot.DIRECTIONS.values())
			robotDir.addItem(dir.getLabel());
		robotDir.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (panelRobot.getRobot().setInitRobotDir(
						Robot.DIRECTIONS.values()[robotDir.getSelectedIndex()]))
					app.runWindow.reinit();
			}
		});
		paneRobot.add(robotDir);

		add(paneRobot);
		// Called last because it sets both boxes; the robot must already be reachable through
		// panelRobot.getRobot().
		updateProperties();
	}

	public void updateProperties() {
		Robot.DIRECTIONS d = panelRobot.getRobot().getInitDirection();
		Robot.INIT_POS p = panelRobot.getRobot().getInitPosition();
		robotDir.setSelectedIndex(d.ordinal());
		robotPos.setSelectedIndex(p.ordinal());
	}
}
