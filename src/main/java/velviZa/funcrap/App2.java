/*
 * Builds a Structure holding one Frame and prints a fixed number, the child's simple class name
 * and the resulting child count.
 */
package velviZa.funcrap;

import renderengine.uielement.Frame;
import renderengine.uielement.Structure;

public class App2 {

	public static void main(String[] args) {
		System.out.println(103);
		Structure topUI = new Structure();
		Frame children = new Frame();
		System.out.println(children.getClass().getSimpleName());
		topUI.appendChild(children);
		System.out.println(topUI.getChildren().length);
	}

}
