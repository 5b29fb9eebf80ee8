package ou.inspector;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a cell holding a colour as a cell painted in that colour. Other cells of the same column,
 * such as the text of other fields, are shown by the table's usual renderer.
 */
public class OUColourRenderer extends JLabel implements TableCellRenderer {

    public OUColourRenderer() {
        super();
        // A JLabel is transparent by default, so without this the colour set as its background
        // would never be painted.
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // Values that are not colours, null included, are handed to the table's default renderer
        // for Object.
        if (!(value instanceof Color)) {
            return table.getDefaultRenderer(Object.class).getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, column);
        }
        setBackground((Color) value);
        return this;
    }
}
