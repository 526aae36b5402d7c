/*
 * Reads exercise lists from XML documents with a SAX parser and turns each document into a submenu
 * of the given menu, with one item per exercise. Each exercise keeps its title, its subject text
 * with nested markup rebuilt as text, and desk properties that fall back to the application's
 * properties. Each item's action command is the exercise's index in allExercices, so a click looks
 * the exercise up there and passes it to the application. The numSerie counter is static, so
 * untitled series are numbered across all instances and populate calls.
 */
package gui;

import org.apache.xerces.parsers.SAXParser;

import environment.RobotProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads and set up a list of exercices
 *                  
 */


public class Exercices implements ActionListener {
	
    static int numSerie = 1;
    
    class Exercice {
    	String title;		// title of the exercice
    	String subject;		// textual subject of the exercice
    	RobotProperties props;	// properties of the desk for this exercice
    	
    	public Exercice() {
    		// Reads the enclosing instance's app, so app must be set before any Exercice is
    		// created, which the Exercices constructor ensures.
    		props = new RobotProperties(app.getProperties());
    	}
    }
    ArrayList<Exercice> allExercices = new ArrayList<Exercice>();
	
	private JMenu menu;					// exercices menu
	private JRobotApplication app;	// main robot application
	
	/**
	 * 
	 * @param exerciceMenu
	 * @param app
	 */
	
	public Exercices(JMenu exerciceMenu, JRobotApplication app) {
		this.app = app;
		this.menu = exerciceMenu;
	}
	
	/**
	 * Reads the exercices of the given URI and adds them to the menu.
	 * @throws IOException 
	 */
	public void populate(String uriStr) throws IOException {
		// A malformed URI string fails here with MalformedURLException, itself an IOException,
		// before anything is added to the menu.
		URL url = new URL(uriStr);
		InputSource source = new InputSource(url.toString());
	    ExoHandler h = new ExoHandler(uriStr);
	    SAXParser parser = new SAXParser();
	    parser.setContentHandler(h);
	    // The separator is added before parsing, so it stays in the menu even if parsing fails.
	    menu.add(new JSeparator());
	    try {
	        // no external entities or DTDs are fetched
	        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        parser.parse(source);
	    } catch(org.xml.sax.SAXException e) {
	    	// Only SAX errors are rewrapped, while I/O errors from reading the URL propagate as
	    	// thrown.
	    	throw new IOException("Erreur de lecture de "+uriStr);
	    }
	}

    /**
     * SAX parser callbacks
     */
    class ExoHandler extends DefaultHandler {

        /**
         * Collects character data between resets; it is restarted at each title, subject and
         * property entry, and markup inside a subject is appended to it.
         */
        private StringBuffer sb = new StringBuffer();  		// current buffer
		private Exercice currentExo;		// current exercice instance
		private boolean insideSubject; 		// inside a XML subject node
		private boolean insideProperties; 	// inside a XML properties node
		private JMenu submenu;              // sub menu of this uri
		/**
		 * If an entry has no key attribute, key keeps the name from the previous entry.
		 */
		private String key;				 	// property key
       
		public ExoHandler(String uri) {
            currentExo = new Exercice();
            insideSubject = false;
            insideProperties = false;
            submenu = new JMenu();
            submenu.setToolTipText(uri);
        }
        
        @Override
		public void characters(char[] data, int start, int len)
        throws SAXException {
            // SAX may deliver one text node in several chunks, so characters are appended rather
            // than assigned.
            for (int i = start ; i < start+len ; i++) {
                sb.append(data[i]);
            }
        }
        
        @Override
		public void startElement(String uri, String name, String qName,
                                 Attributes attrs)
        throws SAXException {
            if (name.equals("exercices")) {
                if (attrs.getValue("title") != null) {
                    submenu.setText(attrs.getValue("title")); 
                } else {
                    // For example, the first untitled series is labelled "série 1" and the counter
                    // moves to 2.
                    submenu.setText("s\u00e9rie "+numSerie++);
                }
            } else if (name.equals("exercice")) {
                currentExo = new Exercice();
            } else if (name.equals("properties")) {
                insideProperties = true;
            } else if (insideProperties && name.equals("entry")) {
                sb = new StringBuffer();
                if (attrs.getValue("key") != null) {
                    key = attrs.getValue("key");
                }
            } else if (name.equals("title")) {
                sb = new StringBuffer();
            } else if (name.equals("subject")) {
                sb = new StringBuffer();
                insideSubject = true;
            } else if (insideSubject) {
                // some HTML entry copied literally to the exercice subject
                sb.append("<").append(name);
                // Attribute values are written without quotes, so an img element with src a.png
                // becomes <img src=a.png>.
                for (int i = 0 ; i < attrs.getLength() ; i++) {
                    sb.append(" ").append(attrs.getLocalName(i));
                    sb.append("=");
                    sb.append(attrs.getValue(i));     
                }
                sb.append(">");
            }
        }
       
        @Override
		public void endElement(String uri, String name, String qName)
        throws SAXException {
            if (name.equals("exercices")) {
                // The submenu is attached only when the exercices element closes, after all its
                // items have been added.
                menu.add(submenu);
            } else if (name.equals("properties")) {
                insideProperties = false;
            } else if (name.equals("exercice")) {
                // A fresh Exercice follows, so later text or properties cannot alter the one just
                // stored.
                addExercice(currentExo, submenu);
                currentExo = new Exercice();
            } else if (name.equals("title")) {
                // The title is stored untrimmed, unlike property values.
                currentExo.title = sb.toString();    
            } else if (name.equals("subject")) {
                currentExo.subject = sb.toString(); 
                insideSubject = false;
            } else if (insideProperties && name.equals("entry")) {
            	// property
                currentExo.props.setProperty(key, sb.toString().trim());
            } else if (insideSubject) {
            	// some HTML entry copied literally to the exercice subject
                sb.append("</").append(name).append(">");
            }
        }
    }
    
    /**
     * Adding a new execice to the current menu list
     */
    public void addExercice(Exercice currentExo, JMenu menu) {
       JMenuItem item =  new JMenuItem(currentExo.title);
       // The command is read from the list size before the add, so it equals the new element's
       // index; the first exercise gets "0".
       item.setActionCommand(new Integer(allExercices.size()).toString());
       allExercices.add(currentExo);
       item.addActionListener(this);
       menu.add(item);
    }
    
    
    /**
     * Handle menu item selection event
     */
    @Override
	public void actionPerformed(ActionEvent event) {
        // Reverses the encoding in addExercice, and a non-numeric command would throw
        // NumberFormatException.
        int index = Integer.parseInt(event.getActionCommand());
        Exercice exo = allExercices.get(index);
        app.launchExercice(exo);
    }
}
