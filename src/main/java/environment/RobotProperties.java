package environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/** 
 * Class to save the current properties
 *                  
 */
public class RobotProperties extends Properties {
    private static final long serialVersionUID = -7481993544931350430L;

    public RobotProperties(Properties defProps) {
        super(defProps);
    }

    public RobotProperties() {
        super();
    }
    
    /**
     * Lookup falls back to the default properties. A missing key or a non-numeric value such as
     * "abc" throws NumberFormatException, while "12" gives 12.
     */
    public int getIntProperty(String key) {
        return new Integer(getProperty(key));        
    }

    /**
     * Try to find the  specified ressource in
     * <ul>
     *  <li> on the disk
     *  <li> in the classpath
     * </ul>
     */
    public static URL getURLResource(String filename) throws IOException {
        // The search order is: the path as given, then the file inside user.dir, then the
        // classpath root.
        try {
            // look for file on disk
            File sf = new File(filename);
            if (sf.exists()) {
                return sf.toURI().toURL();
            }
            String curDir = System.getProperty("user.dir");
            sf = new File(curDir, filename);
            if (sf.exists()) {
                return sf.toURI().toURL();
            } else {
                // in the classpath
                URL url = RobotProperties.class.getResource("/".concat(filename));
                // Null here means the name was found neither on disk nor at the classpath root.
                // The leading "/" makes the lookup absolute rather than relative to the
                // environment package.
                if (url == null)
                    return null;
                else
                    return url;
            }
        } catch(MalformedURLException e) {
            // Rewrapped so the method reports only IOException.
            throw new IOException("Unable to locate "+filename);
        }
    } 
    
    
    public static RobotProperties loadProperties() throws IOException {
        
        Properties defProps = null;

        // load the default properties of the application
        try {
            // The defaults are mandatory: any failure here aborts loading with an IOException.
            defProps = new Properties();
            URL url = RobotProperties.getURLResource("default.properties");
            if (url == null)
                throw new FileNotFoundException("default.properties");
            try (InputStream in = url.openStream()) {
                defProps.load(in);
            }
        } catch(IOException e){
            throw new IOException("Unable to load default properties.", e);
        }

        // load the user properties
        RobotProperties robotProps = new RobotProperties(defProps);
        // User settings from .jrobot in the working directory override the defaults. The file is
        // optional, and its absence is silently ignored.
        try (InputStream in = new FileInputStream(".jrobot")) {
            robotProps.load(in);
        } catch(FileNotFoundException e) {
            // no property file
        } catch(IOException e) {
            // Other read errors only print a warning, and the returned properties still carry the
            // defaults.
            System.out.println("Warning: unable to load user properties");
        }
    
        return robotProps;
    }
    
}
