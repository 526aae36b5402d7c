package program;

import environment.BoumException;
import environment.Robot;

import gui.JRobotApplication;

import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Call of a procedure: it runs in a new frame of the robot's call stack, then the program goes
 * on after the call.
 */
public class ProcedureCall extends Block {

	private static final long serialVersionUID = 1L;

	private Program proc;

	public ProcedureCall(Program proc) {
		this.proc = proc;
		setUserObject(proc.getName());
		setAllowsChildren(false);
	}

	/**
	 * When the procedure's main sequence ends, it pops the frame and calls nextStep on this call.
	 */
	@Override
	public Block oneStep(Robot robot) throws BoumException, InterruptedException, VarException {
		robot.callStackPush(this);
		return proc.getRootProgram().oneStep(robot);
	}

	@Override
	public boolean isThatProcedure(Program p) {
		return proc == p;
	}

	@Override
	public Object clone() {
		ProcedureCall node = new ProcedureCall(proc);
		node.setLabel(getLabel());
		return node;
	}

	/**
	 * The name of the procedure is written with the node.
	 */
	@Override
	public Element toXML(Document document) {
		Element element = super.toXML(document);
		element.setAttribute("procedure", proc.getName());
		return element;
	}

	@Override
	public Icon getIcon(JRobotApplication app) {
		return app.getIcon(JRobotApplication.ICONS.PRIMITIVE);
	}
}
