/*
 * Lets a controller take animated objects keyed by name and give an object's name back.
 */
package ou.animate;

import java.util.HashMap;

import ou.OUAnimatedObject;

public interface OUAnimatedObjectController {
	
	public void setOUAnimatedObjects(HashMap<String, OUAnimatedObject> aobjs);

	public String getOUAnimatedObjectName(OUAnimatedObject obj);
	
}
