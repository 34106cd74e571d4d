/*
 * Message base that doubles as a zero-permit semaphore and is stamped with its creation time. The
 * sender blocks in waitForScene until the scene side releases it, and gets false if interrupted.
 */
package com.talmetro.gameclient.scene3d;

import java.util.concurrent.Semaphore;

public class BaseSceneMsg extends Semaphore
{
    private final long _timestamp;
    private long _operTime = 0;

    public BaseSceneMsg()
    {
	super(0);
	_timestamp = System.currentTimeMillis();
    }

    public long getTimestamp()
    {
	return _timestamp;
    }

    public long getOperTime()
    {
	return _operTime;
    }

    public void setOperTime(long operTime)
    {
	this._operTime = operTime;
    }

    public boolean waitForScene()
    {
	try
	{
	    acquire();
	}
	catch (InterruptedException e)
	{
	    return false;
	}
	return true;
    }
}
