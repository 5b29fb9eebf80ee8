package ou.accessibility;

import ou.util.LocalBlueJProperties;

public class AccessibilityObject {
	
	private boolean screenReader;
	
	public AccessibilityObject() {
		
		// The screen reader setting stays false unless the property is present and parses as true,
		// so a missing or misspelt value leaves it off.
		screenReader = false;
		// get properties from the local BlueJ properties
		LocalBlueJProperties lbp = new LocalBlueJProperties();
		
		// search for the screen reader property
		if ((lbp.get("ou.accessibility.screenreader") != null) &&
		        (Boolean.parseBoolean(((String) lbp.get("ou.accessibility.screenreader")).toLowerCase()))) 
			screenReader = true; 
	}
	
	public boolean getScreenReader() {
		return screenReader;
	}

}
