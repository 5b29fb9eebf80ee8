package ou.bsh;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OUWorkspaceClosure5 extends AbstractAction {
    final OUWorkspace workspace;
    OUWorkspaceClosure5(final OUWorkspace workspace){
        super();
        this.workspace = workspace;
    }

    /**
     * This action only prints a marker and changes nothing in the workspace.
     */
    public void actionPerformed(final ActionEvent e) {
        System.out.println("Caught");
    }
}
