/*
 * Holds a money amount as a long count of hundredths and converts it to and from decimal text.
 * Parsing accepts a comma or a dot as the decimal separator. A parse failure sets the amount to
 * zero and clears the validity flag, and only the two text-taking methods change that flag. Output
 * has two decimals, either plain or with thousands grouped by spaces, and comes from static
 * formatters shared by every instance.
 */
package com.talmetro.gameclient.gameobj;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class GameCurrency {

    private long _value = 0;
    private boolean _isValid = true;
    private static DecimalFormatSymbols _symbols = null;
    private static DecimalFormat _format = null;
    private static DecimalFormatSymbols _symbolsSp = null;
    private static DecimalFormat _formatSp = null;
    
    static {
        _symbols = new DecimalFormatSymbols();
        _symbols.setDecimalSeparator('.');
        _format = new DecimalFormat("0.##");        
        _format.setDecimalFormatSymbols(_symbols);
        
        // Groups thousands in threes and always prints two decimals, so 123456789 hundredths
        // formats as 1 234 567.89.
        _formatSp = new DecimalFormat("###,##0.00");
        _symbolsSp = new DecimalFormatSymbols();
        _symbolsSp.setDecimalSeparator('.');
        _symbolsSp.setGroupingSeparator(' ');
        _formatSp.setDecimalFormatSymbols(_symbolsSp);
    }
    
    public GameCurrency(long value) {
        _value = value;
        _isValid = true;
    }
    
    
    public GameCurrency(String value) {
        try {
            // Commas become dots before parsing, so "3,5" and "3.5" both parse to 3.5, which times
            // 100 rounds to 350.
            _value = Math.round(_format.parse(value.replaceAll(",", ".")).doubleValue() * 100);
            _isValid = true;
        }
        catch (ParseException e) {
            _value = 0;
            _isValid = false;
        }               
    }
    
    
    public boolean isValid() {
        return _isValid;
    }
    

    public long value() {
        return _value;
    }
    
    
    /**
     * Leaves the validity flag as it is.
     */
    public void set(long value) {
        _value = value;
    }
    
    
    public void set(String value) {
        try {
            _value = Math.round(_format.parse(value.replaceAll(",", ".")).doubleValue() * 100);
            _isValid = true;
        }
        catch (ParseException e) {
            _value = 0;
            _isValid = false;
        }   
    }
    
    
    public String asString() {
        return asString(_value);
    }
    
    public String asStringSpaces() {
        return asStringSpaces(_value);
    }


    public static String asString(long value) {
        // Default-locale formatting may print a comma as the decimal mark, and it is turned into a
        // dot; trim drops the width-12 padding, so 1234 gives 12.34.
        return (String.format("%12.2f", ((double)value / 100)).replaceAll(",", ".")).trim();
    }
    
    
    public static String asStringSpaces(long value) {
        return _formatSp.format(((double)value / 100));
    }
    
    
    
    public void add(long value) {
        _value += value;
    }
    
    
    public void sub(long value) {
        _value -= value;
    }
}
