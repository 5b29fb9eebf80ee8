package ou.inspector;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import ou.OUColour;

/**
 * The InspectorTableModel class is a simple TableModel that
 * does not allow editing of any of its cells.
 */
public
class InspectorTableModel
    extends DefaultTableModel
{
    public
    InspectorTableModel( Vector v, Vector v2 )
    {
	super( v, v2 );
    }

    public
    boolean isCellEditable( int i, int j )
    {
	// No cell can be edited, so the Vectors given to the model are never changed through the
	// table.
	return false;
    }

    public Class
    getColumnClass( int c )
    {
        // A column is reported as OUColour if any row holds an OUColour; otherwise it is reported
        // as String. Null cells are skipped. This scans every row on each call.
        int r=0;
        while (r < getRowCount() &&
               (getValueAt( r, c ) == null || !(getValueAt( r, c ).getClass().equals( OUColour.class )))) r++;
        if ( r < getRowCount() )
            return OUColour.class;

        return String.class;
    }
}
