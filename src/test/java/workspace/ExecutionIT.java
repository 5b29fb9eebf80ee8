/*
 * Integration tests that drive an OUWorkspace through its own Swing components, using the helpers
 * of Gui, and check what the Display Pane, the Variables list, Inspector windows and dialogs show.
 * Clicks and key presses are dispatched later on the Swing thread, so each check waits for the
 * expected text or window rather than reading it at once. run waits for a marker echo so that
 * later checks see a finished execution, and fails also settles the workspace so the next
 * execution does not meet the busy prompt.
 */
package workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Test;

import ou.OUColour;
import ou.inspector.Inspector;
import ou.inspector.OUColourRenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExecutionIT extends Gui {

    /**
     * The same workspace is driven three ways: the Action menu, Ctrl+E on the Code Pane and the
     * Code Pane's popup menu.
     */
    @Test
    public void echoesResultsAndPrintsOutputFromMenuKeyAndPopup() {
        final JFrame ws = open();
        execute(ws, "String s = \"hi\"; s;");
        waitFor("the String echo", () -> displayPane(ws).getText().equals("\"hi\"\n"));

        select(ws, "int[] a = {1, 2, 3}; System.out.println(\"out\"); a;");
        key(codePane(ws), KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK);
        // Printed output and the echoed result share the Display Pane in execution order, so "out"
        // comes before the array.
        waitFor("the array echo", () -> displayPane(ws).getText().endsWith("out\n[1, 2, 3]\n"));

        // Show Results starts ticked, as the first two echoes show, so this click turns it off:
        // the third run prints "printed" but does not echo the value of v.
        click(find(ws, JCheckBox.class, b -> "Show Results".equals(b.getText())));
        select(ws, "int v = 5 + 5; System.out.println(\"printed\"); v;");
        rightClick(codePane(ws));
        click(popupItem("Execute Selected"));
        // The execution runs asynchronously, so the test waits for v in the list before reading
        // the pane.
        waitFor("the variable v", () -> variableNames(ws).contains("v"));
        assertTrue(text(displayPane(ws)).endsWith("[1, 2, 3]\nprinted\n"));
    }

    @Test
    public void reportsErrorsAndRemovesComments() {
        final JFrame ws = open();
        execute(ws, "int y = 3");
        waitFor("Missing ;", () -> displayPane(ws).getText().equals("Syntax error: Missing ;\n"));

        fails(ws, "int x = ;", "Syntax error: Encountered \";\" column 9.");
        fails(ws, "int x = 1;\nint y = ;", "Syntax error: Encountered \";\" line 2, column 9.");
        fails(ws, "foo();", "Semantic error: Command not found: foo()");
        fails(ws, "int z = 1 / 0;", "Exception: java.lang.ArithmeticException: / by zero");
        fails(ws, "int q = 1;\nint w = 1 / 0;", "Exception: line 2. java.lang.ArithmeticException: / by zero");

        // Clearing the pane lets the comment case be checked with equals; "42" shows both kinds of
        // comment are dropped and the trailing line comment does not swallow k + 1.
        edt(() -> displayPane(ws).setText(""));
        execute(ws, "// a comment\nint k = 41; /* a block\n comment */ k + 1; // the answer");
        waitFor("42", () -> displayPane(ws).getText().equals("42\n"));

        // With an empty selection, Execute Selected shows a warning instead of executing, and
        // answer returns its message.
        edt(() -> codePane(ws).select(0, 0));
        choose(ws, "Action", "Execute Selected");
        assertEquals("No text selected for execution", answer("Warning", "OK"));
    }

    @Test
    public void listsVariablesSortedOnceEach() {
        final JFrame ws = open();
        run(ws, "int b = 1; int a = 2;");
        run(ws, "int c = 3; a = 5; int b2 = a;");
        // b2 sorts after b, and a, assigned twice, is listed once.
        assertEquals(Arrays.asList("a", "b", "b2", "c"), variableNames(ws));
    }

    @Test
    public void inspectsPrimitivesStringsColoursAndNulls() {
        final JFrame ws = open();
        run(ws, "int n = 4; String s = \"ab\"; OUColour col = new OUColour(255, 128, 0); String t;");

        inspectVariable(ws, "n", false);
        assertEquals(Arrays.asList("int|4"), rows(close(showing("Inspector : int"))));

        // t is declared without a value, so its inspector shows the declared type and null.
        inspectVariable(ws, "t", true);
        assertEquals(Arrays.asList("java.lang.String|null"), rows(close(showing("Inspector : java.lang.String"))));

        inspectVariable(ws, "s", false);
        final Window string = showing("Inspector : java.lang.String");
        assertEquals(Arrays.asList("java.lang.String|\"ab\""), rows(string));
        // Row 0 opens a second String inspector; closing the first leaves showing to find only the
        // new one, which lists length and each char.
        openRow(string, 0, false);
        close(string);
        assertEquals(Arrays.asList("length|int|2", "[0]|char|'a'", "[1]|char|'b'"),
                rows(close(showing("Inspector : java.lang.String"))));

        inspectVariable(ws, "col", true);
        final Window colour = showing("Inspector : ou.OUColour");
        final JTable table = find(colour, JTable.class, x -> true);
        // prepareRenderer returns the component the table would paint for the value cell, which
        // should be an OUColourRenderer filled with the colour.
        final Component cell = edt(() -> table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1));
        assertEquals(OUColourRenderer.class.getName(), cell.getClass().getName());
        assertEquals(new Color(255, 128, 0), edt(() -> cell.getBackground()));
        openRow(colour, 0, true);
        close(colour);
        assertEquals(Arrays.asList("red|int|255", "green|int|128", "blue|int|0"),
                rows(close(showing("Inspector : ou.OUColour"))));
    }

    @Test
    public void inspectsObjectsArraysCollectionsMapsAndStringBuilders() {
        final JFrame ws = open();
        run(ws, "java.awt.Point p = new java.awt.Point(1, 2);\n"
                + "java.awt.Rectangle r = new java.awt.Rectangle(1, 2, 3, 4);\n"
                + "int[] arr = {1, 2};\n"
                + "java.util.ArrayList list = new java.util.ArrayList(); list.add(\"x\"); list.add(p);\n"
                + "java.util.HashMap map = new java.util.HashMap(); map.put(\"k\", arr);\n"
                + "StringBuilder sb = new StringBuilder(\"abc\");");

        inspectVariable(ws, "p", false);
        // Only x and y are required here; any further rows Point's inspector lists are not
        // checked.
        assertTrue(rows(close(showing("Inspector : java.awt.Point"))).containsAll(Arrays.asList("x|int|1", "y|int|2")));

        inspectVariable(ws, "r", true);
        // The OUT_ constants show that static fields are listed after instance fields.
        assertEquals(Arrays.asList("x|int|1", "y|int|2", "width|int|3", "height|int|4", "OUT_LEFT|int|1", "OUT_TOP|int|2",
                "OUT_RIGHT|int|4", "OUT_BOTTOM|int|8"), rows(close(showing("Inspector : java.awt.Rectangle"))));

        inspectVariable(ws, "arr", true);
        assertEquals(Arrays.asList("length|int|2", "[0]|int|1", "[1]|int|2"),
                rows(close(showing("Inspector : Array of int"))));

        inspectVariable(ws, "list", false);
        final Window list = showing("Inspector : java.util.ArrayList");
        // A String element is shown inline in quotes, while a Point element reads "Inspect object"
        // and is opened through its row; row 0 is the size.
        assertEquals(Arrays.asList("size|int|2", "[0]|java.lang.String|\"x\"", "[1]|java.awt.Point|Inspect object"),
                rows(list));
        // Opening a row leaves the list inspector open, so a second row can be opened from it.
        openRow(list, 2, true);
        close(showing("Inspector : java.awt.Point"));
        openRow(list, 1, false);
        close(list);
        assertEquals("length|int|1", rows(close(showing("Inspector : java.lang.String"))).get(0));

        inspectVariable(ws, "map", false);
        final Window map = showing("Inspector : java.util.HashMap");
        // A map entry is keyed by its quoted key in brackets.
        assertEquals(Arrays.asList("size|int|1", "[\"k\"]|array of int|Inspect array"), rows(map));
        openRow(map, 1, false);
        close(map);
        close(showing("Inspector : Array of int"));

        inspectVariable(ws, "sb", true);
        final Window sb = showing("Inspector : java.lang.StringBuilder");
        // capacity 19 is the 3 characters of "abc" plus the 16 spare that StringBuilder(String)
        // allocates.
        assertEquals(Arrays.asList("String|java.lang.String|abc", "capacity|int|19", "length|int|3"), rows(sb));
        openRow(sb, 0, true);
        close(sb);
        close(showing("Inspector : java.lang.String"));
    }

    @Test
    public void inspectorsOpenWhenCalledDirectly() {
        // main opens a String inspector with six rows, then each Inspector entry point is tried: a
        // value with the Enter flag, null with a type name, and the constructor.
        Inspector.main(new String[0]);
        assertEquals(6, rows(close(showing("Inspector : java.lang.String"))).size());
        edt(() -> Inspector.inspector(7, false));
        assertEquals(Arrays.asList("int|7"), rows(close(showing("Inspector : int"))));
        edt(() -> Inspector.inspector(new OUColour(1, 2, 3), true));
        assertEquals("red|int|1", rows(close(showing("Inspector : ou.OUColour"))).get(0));
        edt(() -> Inspector.inspector(null, "java.util.List"));
        assertEquals(Arrays.asList("java.util.List|null"), rows(close(showing("Inspector : java.util.List"))));
        edt(() -> new Inspector(new int[][] { { 1 } }));
        // Row 1 is checked because row 0 of an array inspector is its length, as for arr above.
        assertEquals("[0]|array of int|Inspect array", rows(close(showing("Inspector : Array of arrays"))).get(1));
    }

    @Test
    public void dialogsShowFromExecutedCode() {
        final JFrame ws = open();
        // Each dialog blocks the execution until answered, so they are answered in order; OK and
        // No give the printed "true 2".
        execute(ws, "MessageDialog.display(\"Title\", \"Hello\");\n"
                + "boolean b = ConfirmDialog.display(\"Q\", \"Sure?\");\n"
                + "int r = YesNoCancelDialog.display(\"Y\", \"Which?\");\n"
                + "System.out.println(b + \" \" + r);");
        assertEquals("Hello", answer("Title", "OK"));
        assertEquals("Sure?", answer("Q", "OK"));
        assertEquals("Which?", answer("Y", "No"));
        waitFor("the answers", () -> displayPane(ws).getText().equals("true 2\n"));
    }

    /**
     * The window is returned so rows can still read its table after dispose, which keeps its
     * components.
     */
    private static Window close(final Window w) {
        edt(() -> w.dispose());
        return w;
    }
}
