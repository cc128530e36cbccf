package velviZa;

import java.awt.Image;

import javax.imageio.ImageIO;

import renderengine.basicframeworks.ConsoleScript;

/**
 * Reads the images in the classpath folder resources/ beside this class.
 */
public class ResourceLoader {
	public static Image readImage(String name) {
		try {
			return ImageIO.read(ResourceLoader.class.getResource("resources/" + name));
		} catch(Exception er) {
			ConsoleScript.error(er);
			return null;
		}
	}
}
