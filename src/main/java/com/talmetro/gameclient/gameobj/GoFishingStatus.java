/*
 * Holds the state of one fishing session: an active flag, stage, score, end time and optional
 * fishery data. The copy constructor gives the copy its own FisheryData built from the source's,
 * while the setter keeps the reference it is given. The shared PlayerStatus instance turns the
 * stored end time into a remaining time.
 */
package com.talmetro.gameclient.gameobj;

import com.talmetro.gameclient.dataobjects.FisheryData;

public class GoFishingStatus {
    
    private boolean _active;
    private int _stage;
    private int _score;
    private long _fishingEndTime;
    
    private FisheryData _fData = null;
    
    /**
     * Only the flag is set here; stage, score and end time start at zero, and the fishery data
     * starts as null.
     */
    public GoFishingStatus() {
        _active = false;
    }
    
    public GoFishingStatus(GoFishingStatus src) {
        _active = src._active;
        _fishingEndTime = src._fishingEndTime;
        _score = src._score;
        _stage = src._stage;
        
        if (src._fData != null) {
            _fData = new FisheryData(src._fData);
        }
    }

    public boolean isActive() {
        return _active;
    }

    public void setActive(boolean active) {
        this._active = active;
    }

    public int getStage() {
        return _stage;
    }

    public void setStage(int stage) {
        this._stage = stage;
    }
    
    public int getScore() {
        return _score;
    }

    public void setScore(int score) {
        this._score = score;
    }

    public long getRemainingFishingTime() {
        return PlayerStatus.getInstance().getRemainingTime(_fishingEndTime);
    }

    public void setFishingEndTime(long fishingEndTime) {
        this._fishingEndTime = fishingEndTime;
    }

    public FisheryData getFisheryData() {
        return _fData;
    }

    public void setFisheryData(FisheryData fData) {
        this._fData = fData;
    }
}
