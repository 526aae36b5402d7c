/*
 * Mutable float holder, zero unless given a value; only classes in this package can change it.
 */
package program;

public class Variable {
	
	private float value;
	
	public Variable(){
		this(0);
	}
	
	public Variable(float value){
		this.value = value;
	}
	
	public float getValue() {
		return value;
	}
	
	void setValue(float value) {
		this.value = value;
	}
	
}
