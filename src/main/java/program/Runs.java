package program;

/**
 * Counter of the runs: each call frame of a robot takes the next number.
 */
public class Runs {
	public static int runNumber;
}
