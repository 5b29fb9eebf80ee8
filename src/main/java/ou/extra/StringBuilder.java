package ou.extra;

/**
 * The StringBuilder class wraps a java.lang.StringBuilder.
 * It provides the same functionality plus that the methods which create Strings
 * now return a StringBuilder. This means methods can be chained together.
 */
public class StringBuilder
{
    /**
     * Every wrapper made by the chaining methods shares this one buffer, so a change made through
     * any of them shows in all the others.
     */
    java.lang.StringBuilder sB;

    /**
     * Constructs a StringBuilder object with a capacity of 16.
     */
    public StringBuilder()
    {
        sB = new java.lang.StringBuilder();
    }
    
    /**
     * Constructs a StringBuilder object with a specified capacity.
     * @param    capacity    The capacity to set for the StringBuilder object.
     */
    public StringBuilder( int capacity )
    {
        // The capacity is passed straight to java.lang.StringBuilder, which throws
        // NegativeArraySizeException for a negative value.
        sB = new java.lang.StringBuilder( capacity );
    }

    /**
     * Constructs a StringBuilder object initialised with a supplied String.
     * @param    str    The String object used to initialise the StringBuilder.
     */
    public StringBuilder( String str )
    {
        // java.lang.StringBuilder starts with the characters of str and a capacity of str.length()
        // + 16, so "abc" gives a capacity of 19.
        sB = new java.lang.StringBuilder( str );
    }

    /**
     * Constructs a StringBuilder object initialised with a supplied CharSequence object.
     * @param    cS    The CharSequence object used to initialise the StringBuilder.
     */
    public StringBuilder( CharSequence cS )
    {
        // The starting capacity is cS.length() + 16, as with the String constructor.
        sB = new java.lang.StringBuilder( cS );
    }

    /**
     * Constructor used by the public methods that now return a StringBuilder
     */
    public StringBuilder( java.lang.StringBuilder aSB )
    {
        // The supplied builder is kept as it is and is not copied. Later changes made through
        // either reference are seen by both.
        sB = aSB;
    }

    /**
     * Appends the toString() value of the supplied Object argument to this StringBuilder
     * entry, before returning this StringBuilder entry.
     * @param    obj    The Object object appended to this StringBuilder object.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( Object obj )
    {
        // java.lang.StringBuilder.append changes sB in place and returns sB itself. The result is
        // therefore a new wrapper around the same buffer, and the receiver sees the append as
        // well. A null argument is appended as the four characters "null".
        return new StringBuilder( sB.append( obj ) );
    }

    /**
     * Appends the String supplied to this StringBuilder entry, before returning this StringBuilder entry.
     * @param    str    The String object appended to this StringBuilder object.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( String str )
    {
        // A null String is appended as "null". The receiver changes too, because the returned
        // wrapper shares sB.
        return new StringBuilder( sB.append( str ) );
    }

    /**
     * Appends the StringBuffer supplied to this StringBuilder entry, before returning this StringBuilder entry.
     * @param    sBuff    The StringBuffer object appended to this StringBuilder object.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( StringBuffer sBuff )
    {
        // A null StringBuffer is appended as "null". The new wrapper shares the same buffer.
        return new StringBuilder( sB.append( sBuff ) );
    }

    /**
     * Appends the CharSequence supplied to this StringBuilder entry, before returning this StringBuilder entry.
     * @param    cS    The CharSequence object appended to this StringBuilder object.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( CharSequence cS )
    {
        // A null CharSequence is appended as "null".
        return new StringBuilder( sB.append( cS ) );
    }

    /**
     * Appends the specified part of the CharSequence supplied to this StringBuilder entry,
     * before returning this StringBuilder entry.
     * @param    cS       The CharSequence object appended to this StringBuilder object.
     * @param    start    The index characters should start being taken from the CharSequence
     * @param    end      The index of the first character in the CharSequence that is not included
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( CharSequence cS, int start, int end )
    {
        // start and end index into cS and must satisfy 0 <= start <= end <= cS.length(), or
        // IndexOutOfBoundsException is thrown. For "hello" with start 1 and end 3, "el" is
        // appended.
        return new StringBuilder( sB.append( cS, start, end ) );
    }

    /**
     * Appends the char array supplied to this StringBuilder entry, before returning this StringBuilder entry.
     * @param    cArr    The char array appended to this StringBuilder object.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( char[] cArr )
    {
        // A null array throws NullPointerException here, unlike the object overloads, which append
        // "null".
        return new StringBuilder( sB.append( cArr ) );
    }

    /**
     * Appends the specified part of the char array supplied to this StringBuilder entry,
     * before returning this StringBuilder entry.
     * @param    cArr    The char array appended to this StringBuilder object.
     * @param    offset  The index characters should start being taken from the char array
     * @param    len     The length of the characters taken from the char array
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( char[] cArr, int offset, int len )
    {
        // The characters appended are cArr[offset] to cArr[offset + len - 1]. For
        // {'a','b','c','d'} with offset 1 and len 2, "bc" is appended.
        return new StringBuilder( sB.append( cArr, offset, len ) );
    }

    /**
     * Appends the String value of the supplied boolean argument to this StringBuilder entry,
     * before returning this StringBuilder entry.
     * @param    bVal    The boolean value appended to this StringBuilder object.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( boolean bVal )
    {
        // true and false are appended as the text "true" and "false".
        return new StringBuilder( sB.append( bVal ) );
    }

    /**
     * Appends the char supplied to this StringBuilder entry, before returning this StringBuilder entry.
     * @param    ch    The char value appended to this StringBuilder object.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( char ch )
    {
        // Exactly one UTF-16 unit is appended, so half of a surrogate pair can be added on its
        // own.
        return new StringBuilder( sB.append( ch ) );
    }

    /**
     * Appends the String value of the supplied int argument to this StringBuilder entry,
     * before returning this StringBuilder entry.
     * @param    num    The int value appended to this StringBuilder object.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( int num )
    {
        // The decimal text is appended, so -42 adds the three characters "-42".
        return new StringBuilder( sB.append( num ) );
    }

    /**
     * Appends the String value of the supplied long argument to this StringBuilder entry,
     * before returning this StringBuilder entry.
     * @param    lNum    The long value appended to this StringBuilder object.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( long lNum )
    {
        // No "L" suffix is appended, so 5L gives "5".
        return new StringBuilder( sB.append( lNum ) );
    }
    
    /**
     * Appends the String value of the supplied float argument to this StringBuilder entry,
     * before returning this StringBuilder entry.
     * @param    fNum    The float value appended to this StringBuilder object.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( float fNum )
    {
        // Float.toString formatting is used, so 1.0f gives "1.0" and very large or small values
        // use E notation.
        return new StringBuilder( sB.append( fNum ) );
    }

    /**
     * Appends the String value of the supplied double argument to this StringBuilder entry,
     * before returning this StringBuilder entry.
     * @param    dNum    The double value appended to this StringBuilder object.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder append( double dNum )
    {
        // Double.toString formatting is used, so 0.1 gives "0.1".
        return new StringBuilder( sB.append( dNum ) );
    }
    
    /**
     * Appends the string representation of the codePoint argument to this StringBuilder entry,
     * before returning this StringBuilder entry.
     * @param    cp    The codePoint value appended to this StringBuilder object.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder appendCodePoint( int cp )
    {
        // A supplementary code point adds two chars. An invalid code point throws
        // IllegalArgumentException.
        return new StringBuilder( sB.appendCodePoint( cp ) );
    }

    /**
     * Removes specific characters from this StringBuilder object. The maximum index in the removed
     * characters is (end - 1). Be sure when calling this method that the character at location end is
     * not a surrogate pair half.
     * @param    start    The index that characters should start being removed from
     * @param    end      The index just outside of the last character to remove
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder delete( int start, int end )
    {
        // If end is past length(), it is clamped to length(). If start is negative, greater than
        // length(), or greater than end, StringIndexOutOfBoundsException is thrown. On "abcdef",
        // delete(1, 3) leaves "adef".
        return new StringBuilder( sB.delete( start, end ) );
    }

    /**
     * Removes a specific character from this StringBuilder object. Be sure when calling this method that
     * the character at location index is not a surrogate pair half.
     * @param    index    The index of the character to remove
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder deleteCharAt( int index )
    {
        // index must be from 0 to length() - 1.
        return new StringBuilder( sB.deleteCharAt( index ) );
    }
    
    /**
     * Replaces a specific character in this StringBuilder object
     * @param    start    The index that characters should start being replaced
     * @param    end      The index just outside of the last character to replace
     * @param    str      The String object to replace characters from start to end
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder replace( int start, int end, String str )
    {
        // The range start to end is removed first and str is then inserted at start, so the length
        // can grow or shrink. On "abcdef", replace(1, 3, "XYZ") gives "aXYZdef".
        return new StringBuilder( sB.replace( start, end, str ) );
    }

    /**
     * Inserts a char array offset by some count at a specific index location.
     * @param    index      The index that characters should be inserted
     * @param    str        The char array to provide characters
     * @param    offset     How many chars to offset the array characters by
     * @param    len        The number of characters to add from the offset array
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder insert( int index, char[] str, int offset, int len )
    {
        // index is the position in this builder, and offset and len select str[offset] to
        // str[offset + len - 1].
        return new StringBuilder( sB.insert( index, str, offset, len ) );
    }

    /**
     * Inserts the String value of an Object at a specific index location.
     * @param    index    The index that characters should be inserted
     * @param    obj      The Object to insert
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder insert( int index, Object obj )
    {
        // String.valueOf(obj) is inserted, so a null obj inserts "null".
        return new StringBuilder( sB.insert( index, obj ) );
    }

    /**
     * Inserts a String at a specific index location.
     * @param    index    The index that characters should be inserted
     * @param    str      The String object to insert
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder insert( int index, String str )
    {
        // index may equal length(), which behaves like append.
        return new StringBuilder( sB.insert( index, str ) );
    }

    /**
     * Inserts a char array at a specific index location.
     * @param    index    The index that characters should be inserted
     * @param    str      The char array to insert
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder insert( int index, char[] str )
    {
        return new StringBuilder( sB.insert( index, str ) );
    }

    /**
     * Inserts a CharSequence at a specific index location.
     * @param    index    The index that characters should be inserted
     * @param    cS       The CharSequence to insert
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder insert( int index, CharSequence cS )
    {
        // A null CharSequence inserts "null".
        return new StringBuilder( sB.insert( index, cS ) );
    }

    /**
     * Inserts a CharSequence to the StringBuilder - only characters in the CharSequence between
     * indexes start and end (inclusive of start and exclusive of end) will be used.
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder insert( int index, CharSequence cS, int start, int end )
    {
        // Only cS[start] to cS[end - 1] are inserted at index. For "hello" with start 1 and end 4,
        // "ell" is inserted.
        return new StringBuilder( sB.insert( index, cS, start, end ) );
    }

    /**
     * Inserts a boolean at a specific index location.
     * @param    index    The index that characters should be inserted
     * @param    bVal     The boolean to insert
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder insert( int index, boolean bVal )
    {
        return new StringBuilder( sB.insert( index, bVal ) );
    }

    /**
     * Inserts a char at a specific index location.
     * @param    index    The index that characters should be inserted
     * @param    ch       The char to insert
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder insert( int index, char ch )
    {
        return new StringBuilder( sB.insert( index, ch ) );
    }

    /**
     * Inserts an int at a specific index location.
     * @param    index    The index that characters should be inserted
     * @param    num      The int to insert
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder insert( int index, int num )
    {
        return new StringBuilder( sB.insert( index, num ) );
    }

    /**
     * Inserts a long at a specific index location.
     * @param    index    The index that characters should be inserted
     * @param    lNum     The long to insert
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder insert( int index, long lNum )
    {
        return new StringBuilder( sB.insert( index, lNum ) );
    }

    /**
     * Inserts a float at a specific index location.
     * @param    index    The index that characters should be inserted
     * @param    fNum     The float to insert
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder insert( int index, float fNum )
    {
        return new StringBuilder( sB.insert( index, fNum ) );
    }

    /**
     * Inserts a double at a specific index location.
     * @param    index    The index that characters should be inserted
     * @param    dNum     The double to insert
     * @return this StringBuilder object - enables chaining of methods.
     */
    public StringBuilder insert( int index, double dNum )
    {
        return new StringBuilder( sB.insert( index, dNum ) );
    }
    
    /**
     * This method wraps the equivalent String point method.
     * @param    str    The String object to find the index of
     * @return An int representing the character index of the first occurrance of the supplied
     * String. -1 is returned if this StringBuilder object didn't contain the supplied String
     */
    public int indexOf( String str )
    {
        return sB.indexOf( str );
    }
    
    /**
     * This method wraps the equivalent String point method.
     * @param    str       The String object to find the index of
     * @param    fromIndex The index of the character in this StringBuilder object to start
     * searching from
     * @return An int representing the character index of the first occurrance (from fromIndex) of
     * the supplied String. -1 is returned if this StringBuilder object didn't contain the supplied String
     */
    public int indexOf( String str, int fromIndex )
    {
        return sB.indexOf( str, fromIndex );
    }
    
    /**
     * This method wraps the equivalent String point method.
     * @param    str    The String object to find the index of
     * @return An int representing the character index of the last occurrance of the supplied
     * String. -1 is returned if this StringBuilder object didn't contain the supplied String
     */
    public int lastIndexOf( String str )
    {
        return sB.lastIndexOf( str );
    }

    /**
     * This method wraps the equivalent String point method.
     * @param    str       The String object to find the index of
     * @param    fromIndex The index of the character in this StringBuilder object to start
     * searching from (includes the character in this StringBuilder object with index startIndex)
     * @return An int representing the character index of the last occurrance (from fromIndex) of
     * the supplied String. -1 is returned if this StringBuilder object didn't contain the supplied String
     */
    public int lastIndexOf( String str, int fromIndex )
    {
        return sB.lastIndexOf( str, fromIndex );
    }
    
    /**
     * This method wraps the equivalent String point method.
     * @return A StringBuilder object representing the String version of this StringBuilder object
     * with the characters in reverse order.
     */
    public StringBuilder reverse()
    {
        // The reversal happens in place on the shared buffer. Surrogate pairs keep their order, so
        // a supplementary character is not split.
        return new StringBuilder( sB.reverse() );
    }

    /**
     * This method wraps the equivalent String point method.
     * @return the String representation of this StringBuilder object
     */
    @Override
    public String toString()
    {
        // This returns a new String holding a snapshot of the current contents. Later changes to
        // the builder do not affect it.
        return sB.toString();
    }

    /**
     * This method wraps the equivalent String point method.
     * @return the length of the String version of this StringBuilder object
     */
    public int length()
    {
        return sB.length();
    }

    /**
     * This method wraps the equivalent String point method.
     * @return the capacity of this StringBuilder object
     */
    public int capacity()
    {
        // Capacity is at least length() and grows on its own when appends need more room.
        return sB.capacity();
    }
    
    /**
     * This method wraps the equivalent String point method. If the capacity of this StringBuilder object
     * is smaller than the supplied minimum capacity, then this method causes the capacity to
     * be at least the minimum capacity.
     * @param    minimumCapacity    The value the capacity should be at least equal to
     */
    public void ensureCapacity( int minimumCapacity )
    {
        // Zero or negative values leave the capacity unchanged.
        sB.ensureCapacity( minimumCapacity );
    }
    
    /**
     * This method wraps the equivalent String point method. This method essentially sets this StringBuilder
     * object's capacity to the exact number of characters this StringBuilder object is storing.
     */
    public void trimToSize()
    {
        // The capacity may shrink to length(), but this is not guaranteed.
        sB.trimToSize();
    }
    
    /**
     * This method wraps the equivalent String point method. This method sets the length of the
     * String version of this StringBuilder object. If the newLength supplied is shorter,
     * characters are lost. Padding will be used if newLength is longer.
     * @param    newLength    The length the String version of this StringBuilder object will be
     */
    public void setLength( int newLength )
    {
        sB.setLength( newLength );
    }
    
    /**
     * This method wraps the equivalent String point method. This method is the same as String.charAt
     * @param    index    The index there char value is required for
     * @return The char value of the char with the supplied index
     */
    public char charAt( int index )
    {
        return sB.charAt( index );
    }

    /**
     * This method wraps the equivalent String point method. This method is the same as String.codePointAt
     * @param    index    The index there int value is required for
     * @return The int value of the char with the supplied index
     */
    public int codePointAt( int index )
    {
        // If index is at the high half of a surrogate pair and a low half follows, the combined
        // code point is returned.
        return sB.codePointAt( index );
    }

    /**
     * This method wraps the equivalent String point method. This method is the same as String.codePointBefore
     * @param    index    The index there int value is required for
     * @return The int value of the char with the supplied index
     */
    public int codePointBefore( int index )
    {
        // index must be from 1 to length(). The code point that ends just before index is
        // returned.
        return sB.codePointBefore( index );
    }
    
    /**
     * This method wraps the equivalent String point method.
     * @param    beginIndex    The index that characters should start being counted from
     * @param    endIndex      The index of the last character (exclusive) supplied in the count
     * @return The number of Unicode code points in the specified text range
     */
    public int codePointCount( int beginIndex, int endIndex )
    {
        // An unpaired surrogate counts as one code point.
        return sB.codePointCount( beginIndex, endIndex );
    }
    
    /**
     * This method wraps the equivalent String point method.
     * @param    index    The index that should be the first character in the count
     * @param    codePointOffset  The offset in the String to count
     * @return The index in the CharSequence that codePointOffset characters away submitted index
     */
    public int offsetByCodePoints( int index, int codePointOffset )
    {
        // A negative codePointOffset moves backwards.
        return sB.offsetByCodePoints( index, codePointOffset );
    }
    
    /**
     * This method wraps the equivalent String point method.
     * @param    srcBegin  The index that characters should start being taken from
     * @param    srcEnd    The index of the first character in the StringBuilder that is not included
     * @param    dst       The destination character array
     * @param    dstBegin  The offset in the destination char array to start the copy
     */
    public void getChars( int srcBegin, int srcEnd, char[] dst, int dstBegin )
    {
        // dst must have room for srcEnd - srcBegin chars starting at dstBegin.
        sB.getChars( srcBegin, srcEnd, dst, dstBegin );
    }
    
    /**
     * This method wraps the equivalent String point method.
     * @param    index    The index of the character to change
     * @param    ch  The new character
     */
    public void setCharAt( int index, char ch )
    {
        sB.setCharAt( index, ch );
    }
    
    /**
     * This method wraps the equivalent String point method.
     * @param    start     The index that characters should start being taken from
     * @return The String corresponding to the characters from start up to the end
     */
    public String substring( int start )
    {
        return sB.substring( start );
    }
    
    /**
     * This method wraps the equivalent String point method.
     * @param    start     The index that characters should start being taken from
     * @param    end       The ending index
     * @return The characters from start up to (but not including) end
     */
    public CharSequence subSequence( int start, int end )
    {
        // The result is a new String, not a view of the buffer.
        return sB.subSequence( start, end );
    }
    
    /**
     * This method wraps the equivalent String point method.
     * @param    start     The index that characters should start being taken from
     * @param    end       The index of the first character in the StringBuilder that is not included
     * @return The String corresponding to the characters from start up to (but not including) end
     */
    public String substring( int start, int end )
    {
        return sB.substring( start, end );
    }
}
