/*
 * Shows a value in a Swing window as a read-only table whose rows depend on the value's kind: the
 * characters of a String; the red, green and blue of an OUColour; the text, capacity and length of
 * the wrapping StringBuilder; the elements of a Collection, Map or array; or the reflected fields
 * of any other object. Each inspect method returns a Vector of row Vectors, and init puts them in
 * an InspectorTableModel, builds the frame and shows it. Values that can be opened further are
 * stored in hm under their row's first-column label. A double-click or Enter on a row then opens a
 * new Inspector on the stored value.
 */
package ou.inspector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import ou.OUAnimatedObject;
import ou.OUColour;
import ou.pushbutton.PushButton;

/**
 * The Inspector class is a simple inspector frame that displays
 * information about an `object' passed to it as its constructor
 * parameter.
 */
public class
Inspector extends JFrame
{

    // Maps the row labels to the objects that can be inspected further
    HashMap< String, Object > hm = new HashMap<>();
    /**
     * Created only inside init, so each constructor must call init before it adds listeners or key
     * bindings to the table, or it would dereference null.
     */
    JTable jt;
    ActionMap am;
    /**
     * Set to this frame as the last step of init.
     */
    Inspector anInspector;

    /**
     * obj must not be null: when no instanceof test matches, obj.getClass() is called. Null
     * references go through the (Object, String) constructor instead. The branches are tested in
     * order, so an object that is both a Collection and a Map gets the Collection view.
     */
    public
    Inspector( Object obj )
    {
	Vector columnNames = null;
	Vector data    = new Vector();

	// Check the type of the "object" argument to make sure I use the correct
	// inspector construction methods.
	if ( obj instanceof String )
	{
	    columnNames = new Vector();
	    columnNames.add( "Position" );
	    columnNames.add( "Type" );
	    columnNames.add( "Value" );
	    // String rows carry no hm entries, so the character rows cannot be opened further.
	    data = inspectString( (String)obj );
	}
	else if ( obj instanceof OUColour )
	{
	    columnNames = new Vector();
	    columnNames.add( "Attribute" );
	    columnNames.add( "Type" );
	    columnNames.add( "Value" );
	    data = inspectOUColour( (OUColour)obj );
	}
	else if ( obj instanceof ou.extra.StringBuilder )
	{
	    columnNames = new Vector();
	    columnNames.add( "Attribute" );
	    columnNames.add( "Type" );
	    columnNames.add( "Value" );
	    // The wrapper is not a java.lang.StringBuilder, so without this branch it would fall
	    // through to reflection of its single field.
	    data = inspectStringBuilder( (ou.extra.StringBuilder)obj );
	}
	else if ( obj instanceof Collection )
	{
	    columnNames = new Vector();
	    columnNames.add( "Position" );
	    columnNames.add( "Type" );
	    columnNames.add( "Value" );
	    data = inspectCollection( obj );
	}
	else if ( obj instanceof Map )
	{
	    columnNames = new Vector();
	    columnNames.add( "Key" );
	    columnNames.add( "Type" );
	    columnNames.add( "Value" );
	    data = inspectMap( obj );
	}
	else if ( obj.getClass().isArray() )
	{
	    columnNames = new Vector();
	    columnNames.add( "Array Position" );
	    columnNames.add( "Type" );
	    columnNames.add( "Value" );
	    data = inspectArray( obj );
	}
	else
	{
	    columnNames = new Vector();
	    columnNames.add( "Attribute" );
	    columnNames.add( "Type" );
	    columnNames.add( "Value" );
	    data = inspectObject( obj );
	}

	// If the object is an array then add "Array of" to the titlebar to reflect this
	if ( obj.getClass().isArray() )
	{
		// For a two-dimensional array the component type is itself an array, and its getName would
		// give the JVM descriptor form, so a fixed title is used instead. For int[] the title
		// becomes "Array of int", and for String[] it becomes "Array of java.lang.String".
		if(obj.getClass().getComponentType().isArray())
			init( "Array of arrays", data, columnNames );
		else
			init( "Array of " + obj.getClass().getComponentType().getName(), data, columnNames );
	}
	else if ( obj instanceof ou.extra.StringBuilder )
		init( "java.lang.StringBuilder", data, columnNames );
	else
		init( obj.getClass().getName(), data, columnNames );


	jt.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
	jt.addMouseListener( new IMouseListener() );

	// The binding goes in the table's focused input map, so Enter opens the selected row only
	// while the table has keyboard focus.
	jt.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), "EnterAction" );
	am = jt.getActionMap();
	am.put( "EnterAction", new IAbstractAction() );
    }

    /**
     * This constructor is called to handle the inspection of primitive types.
     * This is done by constructing Vectors to be sent to the init method.
     *
     * @param obj - the object to be introspected.
     */
    public Inspector( Object obj, boolean primitive )
    {
	// Objects that match none of the branches below keep these empty strings, which gives an empty
	// row and the bare title "Inspector : ".
	String strType    = "";
	String strValue   = "";
	OUColour typeOUColour = null;

	// Check to see if the object is a primitive type
	// and if so declare the type and value.
	if ( obj instanceof Integer )
		{
			// Boxed values are labelled with their primitive names, so an Integer 7 becomes the
			// row int / 7.
			strType  = "int";
		strValue = ( (Integer) obj ).toString();
		}
	else if ( obj instanceof Character )
	{
		strType  = "char";
		strValue = ( (Character) obj ).toString();
	}
	else if ( obj instanceof Boolean )
	{
		strType  = "boolean";
		strValue = ( (Boolean) obj ).toString();
	}
	else if ( obj instanceof Byte )
	{
		strType  = "byte";
		strValue = ( (Byte) obj ).toString();
	}
	else if ( obj instanceof Short )
	{
		strType  = "short";
		strValue = ( (Short) obj ).toString();
	}
	else if ( obj instanceof Long )
	{
		strType  = "long";
		strValue = ( (Long) obj ).toString();
	}
	else if ( obj instanceof Float )
	{
		strType  = "float";
		strValue = ( (Float) obj ).toString();
	}
	else if ( obj instanceof Double )
	{
		strType  = "double";
		strValue = ( (Double) obj ).toString();
	}
	else if ( obj instanceof String )
	{
		strType  = obj.getClass().getName();
		// The quotes added here are what spawnInspector strips off again before it opens a String
		// inspector on the text.
		strValue = "\"" + obj + "\"";
	}
	else if ( obj.getClass().getName().equals("ou.OUColour"))
	{
		strType  = obj.getClass().getName();
						// The OUColour object itself is kept, not text, so the table model reports
						// the Value column as OUColour.class.
						typeOUColour = (OUColour) obj;  // 	Colour	is	added
	}


	Vector columnNames = new Vector();
	columnNames.add( "Type" );
	columnNames.add( "Value" );

	Vector data = new Vector();

	Vector temp = new Vector();
	temp.add( strType );
										// If the class is OUcolour deal with it
	if(obj.getClass().getName().equals("ou.OUColour"))
	{
		temp.add( typeOUColour );
	}
	else
	{
		temp.add( strValue );
	}

	data.add( temp );

	// If the object is an array then add "Array of" to the titlebar to reflect this
	if ( obj.getClass().isArray() )
		strType = "Array of " + obj.getClass().getComponentType().getName();

	init( strType, data, columnNames );

	// Only String and OUColour rows can be opened further, so a boxed primitive gets no mouse
	// listener or Enter binding.
	if ( obj instanceof String || obj instanceof OUColour )
	{
		jt.addMouseListener( new IMouseListener() );
		jt.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

		jt.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), "EnterAction" );
		am = jt.getActionMap();
		am.put( "EnterAction", new IAbstractAction() );
	}
    }

    /**
     * This constructor is called to handle the inspection of `null' reference types.
     * This is done by constructing Vectors to be sent to the init method.
     *
     * @param obj - the object to be introspected.
     * @param strType - the type of the object.
     */
    public Inspector( Object obj, String strType )
    {
	Vector columnNames = new Vector();
	columnNames.add( "Type" );
	columnNames.add( "Value" );

	Vector data = new Vector();
	Vector temp = new Vector();
	temp.add( strType );
	temp.add( "null" );

	data.add( temp );
	// The title is the declared type name that the caller supplies, since a null value has no
	// class to ask. No listeners are added, so the window cannot be drilled into.
	init( strType, data, columnNames );
    }

    private
    void init( String strTitle, Vector vec, Vector vec2 )
    {
	setTitle( "Inspector : " + strTitle );

	// The OK button and the window-closing handler both hide and dispose only this frame, so other
	// open inspectors stay.
	PushButton okButton = new PushButton( "OK" );
	okButton.setMnemonic( 'O' );
	okButton.addActionListener( new IActionListener() );

	addWindowListener( new IWindowAdapter() );

	JPanel aJPanel = new JPanel();
	aJPanel.add( okButton, BorderLayout.NORTH );

	InspectorTableModel aTableModel = new InspectorTableModel( vec, vec2 );
	jt = new JTable( aTableModel );
	jt.validate();
	// The viewport height is set to the table's full preferred height, so pack sizes the window to
	// show every row, while the width stays at the default viewport width.
	jt.setPreferredScrollableViewportSize
	    ( new Dimension( (int)jt.getPreferredScrollableViewportSize().getWidth(),
			     (int)jt.getPreferredSize().getHeight() ) );

	JScrollPane jsp = new JScrollPane( jt );

	getContentPane().add( jsp, BorderLayout.CENTER );
	getContentPane().add( aJPanel, BorderLayout.SOUTH );

		// Set up the colour render.
	jt.setDefaultRenderer( Color.class, new OUColourRenderer() );
		// Redefine the opaque property.
	jt.setOpaque( true );

	pack();

	// With a frame registered under "this.frame", the window opens relative to that frame.
	// Otherwise it is centred on the screen: for a 1920x1080 screen and a 400x300 window it is
	// placed at (760, 390).
	if ( UIManager.get( "this.frame" ) != null )
	    setLocationRelativeTo( (JFrame)UIManager.get( "this.frame" ) );
	else
	{
	    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	    setLocation( ( d.width - getSize().width ) / 2, ( d.height - getSize().height ) / 2 );
	}

	setVisible( true );
	toFront();

	anInspector = this;
    }

    /**
     * This method is called to handle the inspections of objects.
     * The method introspects the superclasses of the object until it
     * reaches the Object class or OUAnimatedObject.
     *
     * @param obj - the object to be introspected.
     */
    private
    Vector inspectObject( Object obj )
    {
	// Each field becomes one row of name, type and value. Rows for subclass fields come before
	// rows for superclass fields.
	Vector container       = new Vector();
	Vector vec             = new Vector();
	Class cls              = obj.getClass();

	// Fields declared in Object or OUAnimatedObject, or in any class above it, are never shown.
	while ( cls != java.lang.Object.class && cls != OUAnimatedObject.class )
	{
	    try
	    {
		Field[] fieldlist = cls.getDeclaredFields();

		for( int i = 0; i < fieldlist.length; i++ )
		{
		    Field fld   = fieldlist[ i ];
		    String name = fld.getName();

		    vec.add( name );
		    if ( fld.getType().isArray() )
		    {
			vec.add( "array of " + fld.getType().getComponentType().getName() );
			vec.add( "Inspect array" );
			fld.setAccessible( true );
			// The row says "Inspect array" even when the field holds null. In that case hm stores
			// null and spawnInspector does nothing.
			hm.put( fld.getName(), fld.get( obj ) );
		    }
		    else
		    {
			vec.add( fld.getType().getName() );
			// getPublicValue also records String, OUColour and other object values in hm under the
			// field name. A superclass field with the same name as a subclass field replaces the
			// earlier entry.
			if ( getPublicValue( name, fld, obj ) != null )
			    vec.add( getPublicValue( name, fld, obj ) );
			else
			    vec.add( "null" );
		    }

		    if ( vec.size() > 0 )
		    {
			container.add( vec );
			vec = new Vector();
		    }
		}
	    }
	    catch ( Exception ex )
	    {
		// If reading one class's fields fails, the rest of that class's fields are skipped, but
		// the walk still goes on to the superclass, with the failed field's partial row dropped.
		System.out.println( ex.toString() );
		vec = new Vector();
	    }
	    cls = cls.getSuperclass();
	}

	return container;
    }

    private
    Vector inspectString( String str )
    {
	Vector container = new Vector();

	Vector vLength = new Vector();
	vLength.add( "length" );
	vLength.add( "int" );
	// For "Hi" the rows are length/int/2, then [0]/char/'H' and [1]/char/'i'.
	vLength.add( Integer.toString( str.length() ) );
	container.add( vLength );

	Vector vec = new Vector();
	for( int i = 0; i < str.length(); i++ )
	{
	    vec.add( "[" + Integer.toString( i ) + "]" );
	    vec.add( "char" );
	    vec.add( "'" + Character.toString( str.charAt( i ) ) + "'" );

	    container.add( vec );
	    vec = new Vector();
	}

	return container;
    }

    private
    Vector inspectOUColour( OUColour colour )
    {
	Vector container = new Vector();

	Vector vColour = new Vector();
	vColour.add( "red" );
	vColour.add( "int" );
	vColour.add( Integer.toString( colour.getRed() ) );
	container.add( vColour );

	vColour = new Vector();
	vColour.add( "green" );
	vColour.add( "int" );
	vColour.add( Integer.toString( colour.getGreen() ) );
	container.add( vColour );

	vColour = new Vector();
	vColour.add( "blue" );
	vColour.add( "int" );
	vColour.add( Integer.toString( colour.getBlue() ) );
	container.add( vColour );

	return container;
    }


    private
    Vector inspectStringBuilder( ou.extra.StringBuilder stringBuilder )
    {
	Vector container = new Vector();

	Vector vString = new Vector();
	vString.add( "String" );
	vString.add( stringBuilder.toString().getClass().getName() );
	vString.add( stringBuilder.toString() );
	container.add( vString );

	// Lets the String row be opened, which shows the builder's current text character by
	// character.
	hm.put( "String", stringBuilder.toString() );

	Vector vCapacity = new Vector();
	vCapacity.add( "capacity" );
	vCapacity.add( "int" );
	vCapacity.add( Integer.toString( stringBuilder.capacity() ) );
	container.add( vCapacity );

	Vector vLength = new Vector();
	vLength.add( "length" );
	vLength.add( "int" );
	vLength.add( Integer.toString( stringBuilder.length() ) );
	container.add( vLength );

	return container;
    }

    private Vector
    inspectArray( Object arr )
    {
	Class ct = arr.getClass().getComponentType();
	String strType = ct.getName();

	Vector container = new Vector();

	Vector vLength = new Vector();
	vLength.add( "length" );
	vLength.add( "int" );
	// For int[]{3, 5} the rows are length/int/2, then [0]/int/3 and [1]/int/5.
	vLength.add( Integer.toString( java.lang.reflect.Array.getLength( arr ) ) );
	container.add( vLength );

	Vector vec = new Vector();

	for( int i = 0; i < java.lang.reflect.Array.getLength( arr ); i++ )
	{
	    vec.add( "[" + Integer.toString( i ) + "]" );

	    if ( ct.isPrimitive() )
	    {
		vec.add( strType );
		// Array.get boxes primitive elements, and those elements get no hm entry, so their rows
		// cannot be opened.
		vec.add( java.lang.reflect.Array.get( arr, i ).toString() );
	    }
	    else
	    {
		if ( java.lang.reflect.Array.get( arr, i ) != null )
		{
			if ( java.lang.reflect.Array.get( arr, i ) instanceof String)
			{
				vec.add( strType );
				vec.add( "\"" + java.lang.reflect.Array.get( arr, i ) + "\"" );
			}
			else if(java.lang.reflect.Array.get( arr, i ) instanceof OUColour)
			{
				vec.add(strType);
				vec.add(java.lang.reflect.Array.get( arr, i ));
			}
			else if ( java.lang.reflect.Array.get(arr, i ).getClass().isArray() )
			{
				// The type column shows the inner array's component type, so a row of an int[][]
				// reads "array of int".
				vec.add( "array of " + java.lang.reflect.Array.get( arr, i ).getClass().getComponentType().getName() );
				vec.add( "Inspect array" );
			}
			else
				vec.add( strType );

			vec.add( "Inspect object" );
		}
			else
		{
			vec.add( strType );
				vec.add("null");
		}
			// The key matches the row's first-column label, which is how spawnInspector finds this
			// element again. Null elements are stored as null, so opening them does nothing.
			hm.put( "[" + Integer.toString( i ) + "]", java.lang.reflect.Array.get( arr, i ) );
	}

	container.add( vec );
	vec = new Vector();
	}

	return container;
    }

    private
    Vector inspectCollection( Object collection )
    {
	Vector container = new Vector();

	Vector vLength = new Vector();
	vLength.add( "size" );
	vLength.add( "int" );
	// The size row is the first row, so element rows start at table row 1 while their labels start
	// at [0].
	vLength.add( Integer.toString( ( (Collection)collection ).size() ) );
	container.add( vLength );

	Vector vec = new Vector();
	int i = 0;
	for ( Object value : (Collection) collection )
	{
	    vec.add( "[" + Integer.toString( i ) + "]" );
	    if ( value != null )
		vec.add( value.getClass().getName() );
	    else
		vec.add( "unknown class" );

	    // A null value fails this check and reaches the null branch below. Boolean is not in the
	    // check, so a Boolean takes the object path.
	    if ( checkForPrimitive( value ) )
	    {
		vec.add( value.toString() );
	    }
	    else
	    {
		if ( value != null ) {
						// Handle String and OUColour values
			if ( value instanceof String)
			{
				vec.add( "\"" + value + "\"" );
			}
			else if(value instanceof OUColour)
			{
				vec.add(value);
			}
					else if ( value.getClass().isArray() )
			{
				// Removes the class-name column just added, so that the "array of" text takes its
				// place as the type column.
				vec.remove( 1 );
				vec.add( "array of " + value.getClass().getComponentType().getName() );
				vec.add( "Inspect array" );
			}
			else
				vec.add( "Inspect object" );
					}
		else
			vec.add( "null" );

			hm.put( "[" + Integer.toString( i ) + "]", value );
	}

	container.add( vec );
	vec = new Vector();

	i++;
    }

    return container;
    }

    private
    Vector inspectMap( Object map )
    {
	Vector container = new Vector();

	Vector vLength = new Vector();
	vLength.add( "size" );
	vLength.add( "int" );
	vLength.add( Integer.toString( ( (Map)map ).size() ) );
	container.add( vLength );

	Vector vec = new Vector();
	for( Object o : ((Map)map).entrySet() )
	{
	    Object key = ((Map.Entry)o).getKey();
	    String value = "";

	    // String keys are shown quoted: key "a" gives the label ["a"], key 5 gives [5], and a null
	    // key gives [null]. Two keys with the same text give the same label, and the later entry's
	    // value replaces the earlier one in hm.
	    if ( key != null )
		if ( key instanceof String )
		    value = "[\"" + key + "\"]";
		else
		    value = "[" + key.toString() + "]";
	    else
		value = "[null]";

	    vec.add( value );

	    Object valueObject = ((Map.Entry)o).getValue();

	    if ( valueObject != null )
	    {
		vec.add( valueObject.getClass().getName() );
		// Values that pass this check are shown as text and are not put in hm, so those rows
		// cannot be opened.
		if ( checkForPrimitive( valueObject ))
		    vec.add( valueObject.toString() );
		else
		{
			if ( valueObject instanceof String)
			{
				vec.add( "\"" + valueObject + "\"" );
			}
				else if( valueObject instanceof OUColour )
				{
					vec.add(valueObject);
				}
				else if ( valueObject.getClass().isArray() )
			{
				vec.remove( 1 );
				vec.add( "array of " + valueObject.getClass().getComponentType().getName() );
				vec.add( "Inspect array" );
			}
			else
				vec.add( "Inspect object" );
			// The hm key is the bracketed label from the first column, which spawnInspector reads
			// back.
			hm.put(value, valueObject);
		}
	    }
	    else
	    {
		vec.add( "unknown class" );
		vec.add( "null" );
	    }

	    container.add( vec );
	    vec = new Vector();
	}

	return container;
    }

    private
    boolean checkForPrimitive( Object o )
    {
	// Boolean is not listed, so Boolean values are not treated as primitives by the callers and go
	// down their object paths instead.
	if ( o instanceof Integer )
	    return true;
	if ( o instanceof Character )
	    return true;
	if ( o instanceof Byte )
	    return true;
	if ( o instanceof Short )
	    return true;
	if ( o instanceof Long )
	    return true;
	if ( o instanceof Float )
	    return true;
	if ( o instanceof Double )
	    return true;
	return false;
    }

    /**
     * Returns the OUColour object for OUColour-typed fields, or null when such a field holds null.
     * For all other fields it returns display text. Matching uses the exact declared type, so a
     * field declared as a subtype of OUColour or String takes the "Inspect object" path.
     */
    private
    Object getPublicValue( String str, Field fld, Object obj )
    {
	String value = "";
	Class type = fld.getType();
	Object objValue = null;

	// This call sits outside the try, so a failure here reaches inspectObject's catch instead of
	// producing the "Field cannot be accessed" text.
	fld.setAccessible( true );

	try
	{
	    if ( type.isPrimitive() )
	    {
		if ( type.equals( boolean.class ) )
		    value = Boolean.toString( fld.getBoolean( obj ) );
		if ( type.equals( char.class ) )
		    value = Character.toString( fld.getChar( obj ) );
		if ( type.equals( byte.class ) )
		    value = Byte.toString( fld.getByte( obj ) );
		if ( type.equals( short.class ) )
		    value = Short.toString( fld.getShort( obj ) );
		if ( type.equals( int.class ) )
		    value = Integer.toString( fld.getInt( obj ) );
		if ( type.equals( long.class ) )
		    value = Long.toString( fld.getLong( obj ) );
		if ( type.equals( float.class ) )
		    value = Float.toString( fld.getFloat( obj ) );
		if ( type.equals( double.class ) )
		    value = Double.toString( fld.getDouble( obj ) );
	    }
	    else
	    {
		objValue = fld.get( obj );
		if ( objValue != null )
		{
			// String fields are shown quoted and stored in hm, so opening the row shows their
			// characters.
			if ( type.equals( Class.forName( "java.lang.String" ) ) )
			{
			    value = "\"" + objValue + "\"";
				hm.put(str, objValue);
			}	else if (type.equals( Class.forName("ou.OUColour") ) )
				{
					hm.put(str, objValue);
				}
				else
				{
					value = "Inspect object";
				hm.put( str, objValue );
				}
		}
		else
		{
			value = "null";
		}
	    }
	}
	catch ( Exception e )
	{
	    value = "Field cannot be accessed";
	}

	// For an OUColour field, value is still empty at this point, so the object is returned
	// instead, and the renderer can then draw the colour.
	if ( type.equals( OUColour.class ) )
		return objValue;
	else
		return value;
    }

    private
    class IActionListener
	implements ActionListener
    {
	public
	void actionPerformed( ActionEvent ae )
	{
	    setVisible( false );
	    dispose();
	}
    }

    private
    class IWindowAdapter extends WindowAdapter
    {
	public
	void windowClosing( WindowEvent we )
	{
	    setVisible( false );
	    dispose();
	}
    }

    private
    class IMouseListener extends MouseAdapter
    {
	public
	void mouseClicked( MouseEvent me )
	{
	    // The first click of a double-click has already selected the row that spawnInspector
	    // reads.
	    if ( me.getClickCount() == 2 )
		spawnInspector();
	}
    }

    private
    class IAbstractAction extends AbstractAction
    {
	public
	void actionPerformed( ActionEvent ae )
	{
	    spawnInspector();
	}
    }

    private
    void spawnInspector()
    {
	Object name = null;
	if ( jt.getSelectedRow() != -1 )
	{
	    // Three-column tables resolve the first-column label through hm. Two-column tables hold
	    // the value itself in column 1.
	    if ( jt.getColumnCount() == 3 )
	    {
		name = jt.getValueAt( jt.getSelectedRow(), 0 );
		name = hm.get( name );
	    }
	    else
	    {
		name = jt.getValueAt( jt.getSelectedRow(), 1 );
		if ( name instanceof String )
		{
		    // Drops the first and last characters, which are the quotes added for Strings, so
		    // "\"Hello\"" opens as Hello. Only String and OUColour views have listeners, so any
		    // String value here carries those quotes.
		    name = ((String)name).substring( 1, ((String)name).length()-1 );
		}
	    }

	    // A label with no hm entry, such as a character of a String, gives null, and then no
	    // inspector opens.
	    if ( name != null )
		new Inspector( name );
	}
    }

  // Class Methods

  public static
  void inspector( Object obj, boolean isObject )
  {
    // If isObject is true, the full inspector is used, and if it is false, the two-column view for
    // a primitive, a String or an OUColour is used.
    if ( isObject )
	new Inspector( obj );
    else
	new Inspector( obj, false );
  }



  /**
   * Used for null references: strType becomes both the title and the row type, and obj is not
   * read.
   */
  public static
  void inspector( Object obj, String strType )
  {
    new Inspector( obj, strType );
  }

  public static
  void main( String[] args )
  {
    Inspector a = null;
    a = new Inspector( new String( "Hello" ) );

    // init has already made the frame visible, so this call changes nothing.
    a.setVisible( true );

  }

}
