package ou.bsh;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class OUScrollingList extends JPanel {

    private JScrollPane jsp;
    private JList variableList;
    private DefaultListModel dlm;
    private DefaultListSelectionModel dlsm;
    private OUScrollingList osl;
    private OUWorkspace callingWorkspace;

    public OUScrollingList(final OUWorkspace parent) {
        callingWorkspace = parent;

        dlm = new DefaultListModel();
        // The prototype value fixes the cell width, so the list does not resize as names are
        // added.
        dlm.setSize(0);
        variableList = new JList(dlm);
        variableList.setPrototypeCellValue("ReasonableID");
        variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dlsm = new DefaultListSelectionModel();
        variableList.setSelectionModel(dlsm);
        variableList.addKeyListener(new OUSLKeyAdapter());
        variableList.addMouseListener(new OUSLMouseAdapter());
        variableList.setEnabled(false);
        jsp = new JScrollPane(variableList);
        jsp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Variables (Double click to inspect)"), BorderFactory.createEmptyBorder(0, 5, 5, 5)));

        setLayout(new BorderLayout());
        add("Center", jsp);
        osl = this;
    }

    public String getSelectedValue() {
        return (String)variableList.getSelectedValue();
    }

    public JList getList() {
        return variableList;
    }

    private class OUSLKeyAdapter extends KeyAdapter {
        @Override
        public void keyReleased(final KeyEvent k) {
            if (k.getKeyCode() == KeyEvent.VK_ENTER) {
                if (osl.getSelectedValue() != null) {
                    callingWorkspace.doAction(osl.getSelectedValue());
                }
            }
        }
    }

    private class OUSLMouseAdapter extends MouseAdapter {
        @Override
        public void mouseClicked(final MouseEvent e) {
            if (e.getClickCount() == 2) {
                if (osl.getSelectedValue() != null) {
                    callingWorkspace.doAction(osl.getSelectedValue());
                }
            }
        }
    }

    /**
     * Names are inserted in sorted order and duplicates are skipped; the last name inserted is
     * selected.
     */
    public void add(final ArrayList variableNames) {
        Iterator itr = variableNames.iterator();
        String name = null;
        int i = -1;

        // add the names from this list into the list model
        if (!variableList.isEnabled()) {
            variableList.setEnabled(true);
        }

        while (itr.hasNext()) {
            name = (String)itr.next();
            // see that the name hasn't been added into the listModel, and if it has
            // we can just skip this name - this covers the case where you issue
            // the same command twice.
            if (!dlm.contains(name)) {
                // keep the list of names in alphabetical order
                for (i = 0; i < dlm.getSize(); i++) {
                    // if the next entry is greater in alpha order then drop out of the loop and add in
                    // the name
                    if (((String)dlm.get(i)).compareTo(name) >= 0) {
                        // The loop stops at the first entry that is not less than the name, so the
                        // name goes before it; if no such entry exists, i equals the size and the
                        // name is appended.
                        break;
                    }
                }
                dlm.add(i, name);
            }
        }

        // set the selected value if there has been a change
        variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // i stays -1 only when the list passed in is empty; if every name was already present, it
        // keeps the last inserted position or the list size.
        if (i >= 0) {
            if (!variableList.isEnabled()) {
                variableList.setEnabled(true);
            }
            variableList.setSelectedIndex(i);
        }
    }

    public void remove() {
        dlm.removeAllElements();
    }

}
