package ou.util;

/**
 * Implemented by the tools that BlueJ can launch.
 */
public interface BlueJLaunch {

    /**
     * Returns true when the tool was launched from BlueJ.
     */
    public boolean isBlueJ();

    public void setScreenreader(boolean sr);

}
