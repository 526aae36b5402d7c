/*
 * Builds a vertical panel of two titled combo boxes that edit the shared application properties
 * "Desk.Type" and "Treasure.Position". Each box lists enum labels in declaration order, so a
 * selected index maps back to its constant through values()[index], and the constant's name is
 * what gets stored. A changed value triggers runWindow.reinit(), which builds a new desk.
 * updateProperties pushes the stored values back into both boxes, so the constructor calls it only
 * after both exist.
 */
package gui;

import environment.Desk;
import environment.Robot;
import environment.RobotProperties;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class PanGlobalInit extends JPanel {

	private JComboBox deskType;
	private JComboBox treasurePos;
	private JRobotApplication app;
	final static Border blackline = BorderFactory.createLineBorder(Color.black);

	public PanGlobalInit(final JRobotApplication app) {
		this.app = app;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(blackline, "Type de terrain"));

		deskType = new JComboBox();
		for (Desk.DESK_TYPES type : Desk.DESK_TYPES.values())
			deskType.addItem(type.getLabel());
		deskType.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String newProp = Desk.DESK_TYPES.values()[deskType.getSelectedIndex()].toString();
				// The equality check matters because updateProperties calls setSelectedIndex,
				// which fires this listener; without it every sync from the properties would
				// rebuild the desk.
				if (!app.getProperties().getProperty("Desk.Type").equals(newProp)) {
					app.getProperties().setProperty("Desk.Type", newProp);
					app.runWindow.reinit();
				}
			}
		});
		panel.add(deskType);
		add(panel);

		panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(blackline, "Position de trésor"));
		
		treasurePos = new JComboBox();
		for (Robot.INIT_POS position : Robot.INIT_POS.values())
			treasurePos.addItem(position.getLabel());
		treasurePos.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String newProp = Robot.INIT_POS.values()[treasurePos.getSelectedIndex()].toString();
				// Same guard as the desk type: re-selecting the stored position changes nothing
				// and does not reinit.
				if (!app.getProperties().getProperty("Treasure.Position").equals(newProp)) {
					app.getProperties().setProperty("Treasure.Position",newProp);
					app.runWindow.reinit();
				}
			}
		});
		panel.add(treasurePos);
		updateProperties();
		add(panel);
	}

	public void updateProperties() {
		RobotProperties props = app.getProperties();
		// valueOf needs the stored string to be exactly an enum constant name, else it throws
		// IllegalArgumentException; its ordinal is the box index because the items were added in
		// values() order.
		deskType.setSelectedIndex(Desk.DESK_TYPES.valueOf(props.getProperty("Desk.Type")).ordinal());
		treasurePos.setSelectedIndex(Robot.INIT_POS.valueOf(props.getProperty("Treasure.Position")).ordinal());
	}
}
