/*
 * Lets a component hand out its AccessibilityObject, which carries the screen-reader setting.
 */
package ou.accessibility;

public interface OUAccessibility {
	
	public AccessibilityObject getAccessibilityObject();

}
