/*
 * Declares a single copy operation that returns a value of the type parameter.
 */
package gui.program;

public interface Copyable<T>{
	
	public T copy();

}
