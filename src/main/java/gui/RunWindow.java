/*
 * Runs the desk's robots step by step on a Swing Timer, with a toolbar for start or pause, single
 * step, stop, restart on the same desk, reinit on a new desk, and a speed slider. Timer ticks and
 * the step button both go to allOneStep, which advances each robot once, stops a robot that raises
 * an error, and ends the run when every robot has stopped. startPrograms and pausePrograms keep
 * the timer and the flag frozen in agreement, and ticks that arrive while frozen are ignored.
 */
package gui;

import environment.BoumException;
import environment.Robot;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.VarException;

public class RunWindow extends JFrame implements WindowListener{
	
	/**
	 * Maps slider values 1 to 50 inversely onto the timer delay.
	 */
	class SliderSpeed extends JSlider implements ChangeListener{
		static final int MIN = 1;
		static final int MAX = 50;
		/**
		 * Integer division gives (50+1)/2 = 25, and (50-25)*8 = 200 ms, the same as the initial
		 * delay field.
		 */
		static final int START_VALUE = (MAX+MIN)/2;
		static final int FACTOR = 8;
		private int delay=200;
		
		public SliderSpeed() {
			setOrientation(JSlider.HORIZONTAL);
			setMinimum(MIN);
			setMaximum(MAX);
			setValue(START_VALUE);
			// The listener is added after setValue so the start value does not call stateChanged
			// while the outer timer is still null.
			addChangeListener(this);
			setMajorTickSpacing(20);
			setMinorTickSpacing(10);
			setPaintTicks(true);
			setPaintLabels(true);
			// Only the two ends get text labels.
			Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>();
			labelTable.put( new Integer( MIN ), new JLabel("Lent"));
			labelTable.put( new Integer( MAX ), new JLabel("Rapide"));
			setLabelTable( labelTable );
			setBorder(
	                BorderFactory.createEmptyBorder(0,0,10,0));
			Font font = new Font("Serif", Font.ITALIC, 15);				
			setFont(font);
			setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		}
		
		public int getDelay() {
			// Recomputed from the value however it was changed (drag, keys or a click on the track).
			// Value 50 gives 0 ms, value 1 gives 392 ms.
			delay = (MAX-getValue())*FACTOR;
			return delay;
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			// With the initial delay at twice the period, at value 25 the first step comes 400 ms
			// after start and the next ones every 200 ms.
			timer.setDelay(getDelay());
			timer.setInitialDelay(2*getDelay());
		}
	}
	
	class MyToolBar extends JToolBar{
		private static final long serialVersionUID = 4704403786997774333L;
		private JButton startPause;
		private JButton step;
		
		public MyToolBar() {
			startPause = new JButton();
			step = new JButton();
			JButton stop = new JButton();
			
			stop.setToolTipText("Stop");
			stop.setIcon(app.getIcon(JRobotApplication.ICONS.PGM_STOP));
			stop.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					stopPrograms();					
				}});
			add(stop);

			// Gives the start/pause button its idle look, so it must come after that button is
			// created.
			pause();
			startPause.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					// frozen decides whether the same button starts or pauses.
					if (frozen)
						startPrograms();
					else
						pausePrograms();
				}});
			add(startPause);

			step.setToolTipText("Faire un pas");
			step.setIcon(app.getIcon(JRobotApplication.ICONS.STEP));
			step.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					stepPrograms();
				}
			});
			add(step);

			JButton restart = new JButton();
			restart.setToolTipText("Relancer dans le même plateau.");
			restart.setIcon(app.getIcon(JRobotApplication.ICONS.PGM_RESTART));
			restart.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					// Robots are put back to their start, marks cleared and the desk redrawn on
					// the same layout, and setEnd(false) re-enables start and step.
					stopPrograms();
					app.getDesk().clearMarks();
					guiDesk.reinit();
					setEnd(false);
				}});
			add(restart);

			JButton reinit = new JButton();
			reinit.setToolTipText("Relancer dans un nouveau plateau.");
			reinit.setIcon(app.getIcon(JRobotApplication.ICONS.PGM_REINIT));
			reinit.addActionListener(new ActionListener(){
				 public void actionPerformed(ActionEvent arg0){
					 reinit();
				 }
			});
			add(reinit);
			add(new JToolBar.Separator());
			// The slider already exists because field initializers run before the constructor body
			// creates this toolbar.
			add(speed);
			setFloatable(false);
			setRollover(true);	
		}
		/**
		 * Bascule le bouton dans le mode départ
		 */
		public void start(){
			startPause.setIcon(app.getIcon(JRobotApplication.ICONS.PGM_PAUSE));
			startPause.setToolTipText("Suspendre l'exécution");
		}

		public void pause() {
			startPause.setIcon(app.getIcon(JRobotApplication.ICONS.PGM_START));
			startPause.setToolTipText("Démarrer l'exécution");
		}
		
		/**
		 * true disables start and step, leaving stop, restart and reinit usable.
		 */
		public void setEnd(boolean value){
			startPause.setEnabled(!value);
			step.setEnabled(!value);
		}
	}
	
	/**
	 * true while paused; set together with the timer state.
	 */
	boolean frozen = true;
	private Timer timer;
	private SliderSpeed speed = new SliderSpeed();
	private JRobotApplication app;
	private GuiDesk guiDesk;
	private MyToolBar toolBar;
	private static final long serialVersionUID = -9144903197020509689L; 
	
	public RunWindow(GuiDesk guidesk, JRobotApplication app) {
		guiDesk = guidesk;
		this.app = app;
		// Closing only hides the frame, so it and its timer can be shown and used again.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		
		toolBar = new MyToolBar();
		getContentPane().add(toolBar, BorderLayout.NORTH);

		getContentPane().add(guiDesk,BorderLayout.CENTER);

		pack();
		setLocationRelativeTo(null);

		setVisible(false);
		
		// Until the slider moves, the Timer's initial delay equals its 200 ms period.
		timer = new Timer(speed.getDelay(), new TimerListener());
	}
	
	void addWindowListener(Window w){
		// Makes this frame listen to another window, so closing or iconifying that window pauses
		// the run.
		w.addWindowListener(this);
	}
	
	@Override
	public void windowActivated(WindowEvent arg0) {}

	@Override
	public void windowClosed(WindowEvent arg0) {pausePrograms();}

	@Override
	public void windowClosing(WindowEvent arg0) {}

	@Override
	public void windowDeactivated(WindowEvent arg0) {}

	@Override
	public void windowDeiconified(WindowEvent arg0) {}

	@Override
	public void windowIconified(WindowEvent arg0) {
		//Dans le cas d'une désiconification, il faudra cliquer à nouveau pour démarrer
		pausePrograms();  
	}

	@Override
	public void windowOpened(WindowEvent arg0) {}
	
	public void startPrograms() {
		timer.start();
		frozen = false;
		toolBar.start();
	}
	
	public void stepPrograms() {
		// The run stays paused after the step, so the start button starts it again.
		pausePrograms();
		allOneStep();
	}
	
	private void allOneStep() {
		// allFinished stays true only if every robot stepped without error reports stopped; a
		// robot stopped after an error leaves it unchanged. With two robots, one stopped and one
		// still running, it ends false and the run goes on; with no robots it stays true and the
		// run ends at once.
		boolean allFinished = true;
		Iterator<Robot> itRobot = app.getDesk().robotIterator();
		while (itRobot.hasNext()){
			Robot robot = itRobot.next();
			try {
				robot.oneStep();
				allFinished = allFinished && robot.isStopped();
			} catch (BoumException e) {
				JOptionPane.showMessageDialog(app, e.getMessage());
				robot.stop();
			} catch (InterruptedException e) {
				Object[] options = { "Oui Stop!", "Non, ça va très bien" };
				int result = JOptionPane.showOptionDialog(null,
						e.getMessage(), "Attention",
						JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
						null, options, options[0]);
				// Closing the dialog or choosing the first option stops the robot; the second lets
				// it continue and counts its state like a normal step.
				if (result == JOptionPane.CLOSED_OPTION || result == 0){
					robot.stop();
				}
				else
					allFinished = allFinished && robot.isStopped();
			} catch (VarException e) {
				JOptionPane.showMessageDialog(app, e.getMessage());
				robot.stop();
			}
		}
		if (allFinished)
			finished();
		// Repainted after every step, whether or not the run ended.
		guiDesk.repaint();
	}

	/**
	 * Puts each robot back to its start but leaves the toolbar's end state alone; restart and
	 * reinit re-enable it.
	 */
	public void stopPrograms() {
		pausePrograms();
		Iterator<Robot> itRobot = app.getDesk().robotIterator();
		while (itRobot.hasNext())
			itRobot.next().restart();
		guiDesk.repaint();
	}
	
	public void pausePrograms() {
		timer.stop();		
		frozen = true;
		toolBar.pause();
	}

	
	private class TimerListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
        	// Drops ticks already queued when the run was paused.
        	if (frozen)
        		return;
        	allOneStep();
        }
    }

	private void finished() {
		pausePrograms();
		toolBar.setEnd(true);
	}

	/**
	 * Asks the application for a new desk with robots, redraws it, re-enables start and step, and
	 * packs the frame to the new desk's preferred size.
	 */
	public void reinit(){
		pausePrograms();
		app.newDeskWithRobots();
		guiDesk.reinit();
		toolBar.setEnd(false);
		pack();
	}

}
