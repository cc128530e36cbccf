package renderengine.uielement;

/**
 * A TextLabel meant to be clicked: JWindow shows a pointer over it.
 */
public class TextButton extends TextLabel {
}
