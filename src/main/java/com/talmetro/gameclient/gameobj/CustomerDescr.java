/*
 * Immutable pair of a customer id and a pattern number, both fixed at construction.
 */
package com.talmetro.gameclient.gameobj;

public class CustomerDescr {

    private final int _customerId;
    private final int _pattern;
    
    public CustomerDescr(int id, int pattern) {
        _customerId = id;
        _pattern = pattern;
    }
    
    public int getId() {
        return _customerId;
    }
    
    public int getPattern() {
        return _pattern;
    }
}
