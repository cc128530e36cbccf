package renderengine.uielement;

/**
 * Hears the changes of a Structure, see Structure.appendEventListener.
 */
public interface ChangedEvents {
	/**
	 * @param type - "property" for a changed property, "child" for a child added or removed
	 * @param context - the name of the property, or "NewChildren" / "RemoveChildren"
	 * @param causer - the structure that changed
	 * @param contents - the new value, or the child; a Frame's Size, Position, Rotation and Visible are announced twice, first with the old value, then with the new one
	 */
	public void onEvent(String type, String context, Structure causer, Object contents);
}
