package gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

import program.ProcedureCall;
import program.Program;
import program.ProgramNode;
import program.boolexpressions.Condition;

/**
 * 
 * The commands panel.
 * Panel used to select a new command in the program.
 */
public class PanCommands extends JPanel implements ActionListener {

	/**
	 * Create a new instance
	 * @param app The application instance.
	 */
	public PanCommands(JRobotApplication app) {
		// The button handlers below reach the active program panel through app.
		this.app = app;
		
		setLayout(new BorderLayout());
		
		// panel with primitive actions
		JPanel panLayer1 = new JPanel();
		panLayer1.setLayout(new BorderLayout());
		// This fills listPrim, the model the primitives list displays.
		initPrimitives();
		final JList jlistPrim = new JList(listPrim);
		// A JList only paints its renderer, so the buttons in it never receive clicks. A click on
		// a row is forwarded to that row's button with doClick.
		MouseListener mouseListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int index = jlistPrim.locationToIndex(e.getPoint());
				PrimButton b = (PrimButton) listPrim.get(index);
				b.doClick();
			}
		};

		jlistPrim.addMouseListener(mouseListener);
		// One renderer button is reused for every row, with only its text changed.
		jlistPrim.setCellRenderer(new MyRenderer());
		JScrollPane scrollPrim = new JScrollPane(jlistPrim);
		scrollPrim.setBorder(BorderFactory.createTitledBorder(blackline, "Primitives"));
		panLayer1.add(scrollPrim, BorderLayout.CENTER);
		
		
		// panel with all the control structures
		JPanel panControl = new JPanel(new FlowLayout());
		for (ProgramNode.CONTROLS control : ProgramNode.CONTROLS.values()) {
			// No button is created for SEQUENCE.
			if (control != ProgramNode.CONTROLS.SEQUENCE) {
				JButton btnControl = new JButton(control.getLabel());
				panControl.add(btnControl);
				// The command is a class name under program. actionPerformed loads it by
				// reflection, so the class needs a public no-argument constructor.
				btnControl.setActionCommand("program."+control.getClassName());
				btnControl.addActionListener(this);
			}	
		}
		panControl.setBorder(BorderFactory.createTitledBorder(blackline, "Structures de contr\u00f4le"));
		panLayer1.add(panControl, BorderLayout.SOUTH);
		
		// panel with command in boolean expressions
		JPanel panLayer2 = new JPanel();
		panLayer2.setLayout(new BorderLayout());
		// boolean primitives
		JPanel panBoolPrim  = new JPanel(new GridLayout(4,2));
		panBoolPrim.setBorder(BorderFactory.createTitledBorder(blackline, "Primitives de test"));
		for (Condition.TEST_PRIMITIVES boolprim : Condition.TEST_PRIMITIVES.values()) {
			JButton btnBoolPrim = new JButton(boolprim.getLabel());
			panBoolPrim.add(btnBoolPrim);
			btnBoolPrim.setActionCommand("program.boolexpressions."+boolprim.getClassName());
			btnBoolPrim.addActionListener(this);
		}
		
		// boolean control expressions
		JPanel panBoolOp = new JPanel(new FlowLayout());
		panBoolOp.setBorder(BorderFactory.createTitledBorder(blackline, "Op\u00e9rateurs bool\u00e9ens"));
		for (Condition.TEST_OPERATORS boolprim : Condition.TEST_OPERATORS.values()) {
			JButton btnBoolOp = new JButton(boolprim.getLabel());
			panBoolOp.add(btnBoolOp);
			btnBoolOp.setActionCommand("program.boolexpressions."+boolprim.getClassName());
			btnBoolOp.addActionListener(this);
		}
		panLayer2.add(panBoolPrim, BorderLayout.NORTH);
		panLayer2.add(panBoolOp, BorderLayout.CENTER);
		
		// panel with expressions
		JPanel panLayer3 = new JPanel(new BorderLayout());
		JPanel panAriOp = new JPanel(new GridLayout(2,2));
		panLayer3.add(panAriOp, BorderLayout.CENTER);
		
		
		// empty panel
		JPanel panLayer4 = new JPanel(new BorderLayout());
		panLayer4.add(new JLabel("Rien \u00e0 faire"), BorderLayout.CENTER);
		
	
		// These card names must match the ones passed to cardlayout.show in the setCommandPanel
		// methods.
		cards.add(panLayer1, "PRIMITIVES AND CONTROL");
		cards.add(panLayer2, "CONDITIONS");
		cards.add(panLayer3, "ARITHMETIC");
		cards.add(panLayer4, "NOTHING");
		add(cards, BorderLayout.CENTER);
	}

	/**
	 * Button with emty border.
	 */
	class PrimButton extends JButton {
		/**
		 * Border of the button.
		 */
		final Border border = BorderFactory.createEmptyBorder(10,10,10,10);
		
		/**
		 * Create a new button.
		 * @param label Text of the button.
		 * @param action Action of the button.
		 * @param listener List who will handel the button when clicked.
		 */
		public PrimButton(String label, String action, ActionListener listener) {
			super(label);
			setBorder(border);
			setBorderPainted(true);
			setMargin(new Insets(10,10,10,10));
			addActionListener(listener);
			setActionCommand(action);
		}

		/**
		 * Get the text of the button.
		 * @return the text of the button.
		 */
		@Override
		public String toString() {
			// The list renderer shows this text as the row label.
			return this.getText();
		}
	}
	
	/**
	 * The default color of the line border.
	 */
	static final Border blackline = BorderFactory.createLineBorder(Color.black);
	
	/**
	 * Layout switching between the command panels.
	 */
	private final CardLayout cardlayout = new CardLayout();
	
	/**
	 * The panel holding the command panels as cards.
	 */
	private final JPanel cards = new JPanel(cardlayout);
	
	/**
	 * The application instance.
	 */
	private JRobotApplication app;
	
	
	/**
	 * List of all primitive action.
	 */
	private DefaultListModel listPrim = new DefaultListModel();

	/**
	 * Map of each procedure to its button.
	 */
	private Map<Program,PrimButton> buttons = new HashMap<Program, PrimButton>();

	/**
	 * The renderer for each item of the list {@link #listPrim}.
	 */
	class MyRenderer extends JButton implements ListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			setText(value.toString());			
			return this;
		}
		
	}
	
	/**
	 * Display the panel of the expressions.
	 */
	public void setCommandPanelExpressions() {
		cardlayout.show(cards, "ARITHMETIC");
	}

	/**
	 * Display the panel of the conditions.
	 */
	public void setCommandPanelConditions()	{
		cardlayout.show(cards, "CONDITIONS");		
	}

	/**
	 * Display the panel of the instructions.
	 */
	public void setCommandPanelInstructions(){
		cardlayout.show(cards, "PRIMITIVES AND CONTROL");		
	}

	/**
	 * Display nothing.
	 */
	public void setCommandPanelNothing() {
		cardlayout.show(cards, "NOTHING");		
	}

	/**
	 * Handel a click on a button of this panel.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try
		{
			// The class is resolved with this class's loader from the command set when the button
			// was built.
			Class<?> c = 
				getClass().getClassLoader().loadClass(e.getActionCommand());
			ProgramNode node = (ProgramNode)c.newInstance();
			// add the node to the program
			PanProgram panProg = app.getActivePanProgram();
			// Without an active program panel, the new node is dropped.
			if(panProg!=null) panProg.addNode(node);

		} 
		catch (SecurityException e1) {
			e1.printStackTrace();
			// Any reflective failure ends the application with exit status 64.
			System.exit(64);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			System.exit(64);
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			System.exit(64);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			System.exit(64);
		} catch (InstantiationException e1) {
			e1.printStackTrace();
			System.exit(64);
		}
	}

	
	/**
	 * Fill all buttons with the primitives.
	 */
	public void initPrimitives() {

		// Clearing first lets this run again without duplicates. It also drops procedure buttons
		// added since.
		listPrim.clear();
		for (ProgramNode.PRIMITIVES p : ProgramNode.PRIMITIVES.values()) {
			PrimButton btn = new PrimButton(p.getLabel(), "program."+p.getClassName(), this);
		
			addButtonPrimitive(btn);
		}
	}
	
	/**
	 * Add the given primitive.
	 * @param btn The primitive that has to be added.
	 */
	private void addButtonPrimitive(PrimButton btn) {
		listPrim.addElement(btn);
	}

	/**
	 * Add a new procedure, {@link ProcedureCall}.
	 * @param name Name of the procedure.
	 * @param proc The procedure to add.
	 */
	public void addProcedure(String name, final Program proc) {
		// The empty command is never loaded by reflection. This button gets its own listener
		// instead of the panel's, and that listener builds a ProcedureCall for proc.
		PrimButton btn = new PrimButton(name, "", new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ProgramNode node = new ProcedureCall(proc);
				
				PanProgram panProg = app.getActivePanProgram();
				if(panProg!=null) panProg.addNode(node);				
			}
		});
		addButtonPrimitive(btn);
		// The button is kept so removeProcedure can find it for proc.
		buttons.put(proc,btn);
	}
	
	/**
	 * Delete the procedure.
	 * @param proc The procedure that has to be removed.
	 */
	public void removeProcedure(Program proc) {
		// An unknown procedure finds no button and leaves the list unchanged.
		listPrim.removeElement(buttons.get(proc));
		buttons.remove(proc);
	}
	
}
