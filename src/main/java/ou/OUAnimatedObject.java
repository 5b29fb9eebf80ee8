package ou;

/**
 * The base class of the objects that a graphical display shows. The Inspector lists the fields of
 * an object only down to this class, and the OUWorkspace hands each variable holding one of these
 * objects to an open graphical display.
 */
public abstract class OUAnimatedObject {

}
