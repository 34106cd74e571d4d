/*
 * Holds a pgr's display flags, farm counts, the _soonTransp value and its list of customer
 * figures. Only setActualCustomers fills that list. It matches incoming descriptors to existing
 * figures by id, numbers them in order, places newcomers and retires figures that are no longer
 * listed. getCustomers hands out an array copy of the list.
 */
package com.talmetro.gameclient.gameobj;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gui.controls.Customer;

import java.util.ArrayList;
import java.util.Iterator;

public class Pgr {
    private final int _pgrId;
    private boolean   _showGate;
    private boolean   _showCoffer;
    private boolean   _showChicken;
    private int       _farmCount;
    private int       _farmMax;
    private long      _soonTransp;
    
    private ArrayList<Customer> _customers;
    
    
    /**
     * The parameter order puts showChicken before showCoffer.
     */
    public Pgr(int pgrId, boolean showGate, boolean showChicken, boolean showCoffer, int farmCount, int farmMax, long soonTransp) {
        _pgrId = pgrId;
        _showGate = showGate;
        _showCoffer = showCoffer;
        _showChicken = showChicken;
        _farmCount = farmCount;
        _farmMax = farmMax;
        _soonTransp = soonTransp;
    }

    public long getSoonTransp() {
        return _soonTransp;
    }

    public void setSoonTransp(long soonTransp) {
        _soonTransp = soonTransp;
    }
    
    
    public int getFarmCount() {
        return _farmCount;
    }

    public void setFarmCount(int farmCount) {
        _farmCount = farmCount;
    }

    public int getFarmMax() {
        return _farmMax;
    }

    public void setFarmMax(int farmMax) {
        _farmMax = farmMax;
    }
    
    
    public void setShowGate(boolean showGate) {
        _showGate = showGate;
    }
    
    public boolean isShowGate() {
        return _showGate;
    }
    
    public boolean isShowCoffer() {
        return _showCoffer;
    }

    public void setShowCoffer(boolean isShowCoffer) {
        _showCoffer = isShowCoffer;
    }

    public boolean isShowChicken() {
        return _showChicken;
    }

    public void setShowChicken(boolean showChicken) {
        _showChicken = showChicken;
    }
    
    public int getMapObjId() {
        return _pgrId;
    }
    
    /**
     * Returns an empty array until the list exists; otherwise it returns a new array, so callers
     * cannot change the list's membership through it.
     */
    public Customer[] getCustomers() {
        if (_customers == null) {
            return new Customer[0];
        }
        
        Customer[] tab = new Customer[_customers.size()];
        return _customers.toArray(tab);
    }

    
    public void setActualCustomers(CustomerDescr[] cdescr) {
        // On the first call the list is created even when cdescr is null, so every later call
        // takes the matching path below. Here each non-null descriptor gets a new figure, numbered
        // from 0, that jumps straight into place.
        if (_customers == null) {
            _customers = new ArrayList<Customer>();
            
            if (cdescr == null) return;
            
            int nr = 0;
            for (CustomerDescr cd : cdescr) {
                if (cd == null) continue;
                Customer cust = new Customer(cd.getId(), cd.getPattern());
                _customers.add(cust);
                cust.setActualNumber(nr);
                cust.instantMove();
                nr++;
            }
            return;
        }
        if (cdescr == null) return;
        
        boolean samePgr = false;
        // samePgr is true only while this pgr is the one on screen; it suppresses instantMove for
        // matched figures and removeFromView for figures that are no longer listed.
        if (GameClient.getGameForm().isOnPgr() && GameClient.getPgrPanel().getPgr() == this) {
            samePgr = true;
        }
        
        for (Customer c : _customers) {
            if (c == null) continue;
            // Clearing every number first means that any figure holding a number below was matched
            // during this call.
            c.removeActualNumber();
        }
        
        int nr = -1;
        int topX = 0;
        for (CustomerDescr cd : cdescr) {
            if (cd == null) continue;
            
            // nr counts only non-null descriptors, so the numbers stay consecutive from 0.
            nr++;
            boolean found = false;
            Customer act = null;
            //search for an existing customer
            for (Customer cust : _customers) {
                act = cust;
                if (act == null) continue;
                
                // Figures already matched in this call are skipped, but their right edge raises
                // topX so newcomers go to the right of them. A second descriptor with the same id
                // therefore creates a new figure.
                if (act.isHaveActualNumber()) {
                    if (act.getXPosition() + Customer.CUSTOMER_WIDTH > topX) {
                        topX = act.getXPosition() + Customer.CUSTOMER_WIDTH;
                    }
                    continue;
                }
                if (act.getId() == cd.getId()) {
                    found = true;
                    act.setActualNumber(nr);
                    if (!samePgr) {
                        act.instantMove();
                    }
                    break;
                }
            }
            if (!found) {
                Customer cust = new Customer(cd.getId(), cd.getPattern());
                _customers.add(cust);
                cust.setActualNumber(nr);

                //customer not found - create new
                if (topX < Customer.NEWCOMER_LEFT) {
                    topX = Customer.NEWCOMER_LEFT;
                }
                cust.setXPosition(topX);
                topX += Customer.CUSTOMER_WIDTH;
            }
        }

        // Figures left without a number were missing from cdescr; when this pgr is not on screen,
        // they are taken out of view at once.
        for (Customer act1 : _customers) {
            if (!act1.isHaveActualNumber() && !samePgr) {
                act1.removeFromView();
            }
        }        
        // departed customers that have left the view are dropped
        for (Iterator<Customer> it = _customers.iterator(); it.hasNext();) {
            Customer act2 = it.next();
            if (!act2.isHaveActualNumber() && act2.canBeRemoved()) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // calling remove on the list during iteration would raise.
                it.remove();
            }
        }
    }
}
