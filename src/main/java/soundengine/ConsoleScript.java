package soundengine;

/**
 * The engines' console, see renderengine.basicframeworks.ConsoleScript.
 */
public class ConsoleScript extends renderengine.basicframeworks.ConsoleScript {
}
