/*
 * Opens a workspace on the shared test folder, runs code in it, and checks its title, printed
 * result and variable list.
 */
package workspace;

import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.Test;

import ou.bsh.OUWorkspace;

import static org.junit.Assert.assertEquals;

public class WorkspaceIT extends Gui {

    @Test
    public void startsAsMainDoesAndExecutesTheSelection() {
        final JFrame ws = new OUWorkspace(folder, folder.getName(), false);
        assertEquals("OUWorkspace [Project: " + folder.getName() + "]", edt(() -> ws.getTitle()));
        execute(ws, "int x = 3; x + 4;");
        // x + 4 with x = 3 prints 7 plus a newline.
        waitFor("7", () -> displayPane(ws).getText().equals("7\n"));
        assertEquals(Arrays.asList("x"), variableNames(ws));
    }
}
