/*
 * Exception thrown when a robot moves into a wall; each getMessage call returns one of six fixed
 * messages chosen at random.
 */
package environment;

import java.util.Random;

public class BoumException extends Exception {
    
    private String[] messages = { "Boum dans le mur !","J'ai glissé chef !","Qui a laissé un mur ici ?","J'ai cassé mes lunettes","V'ai val vaux vents", "Bobo"};
    private Random r = new Random();
    
	private static final long serialVersionUID = -4940127064816813755L;
       
    @Override
    public String getMessage() {
        return messages[r.nextInt(messages.length)];
    }
    
}
