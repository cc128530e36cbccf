/*
 * Prints, every 250 ms and without end, whether a bold 25-point font can display 'a'.
 */
package velviZa;

import java.awt.Font;

public class App12 {
	public static void main (String[] args) throws Exception{

		
		Font font = new Font("", Font.BOLD, 25);
		
		while(true){
			System.out.println(font.canDisplay('a'));
			Thread.sleep(250);
		}
	}
}
