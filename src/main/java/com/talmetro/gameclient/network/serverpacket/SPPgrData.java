/*
 * Reads one pgr's flags, counters and current customer list, then creates or updates the matching
 * Pgr in PlayerStatus. After that it shows the pgr on the game form and clears the on-screen hint.
 * A leading zero byte means no data; _pgrId then stays 0 and runImpl returns at once.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gameobj.CustomerDescr;
import com.talmetro.gameclient.gameobj.Pgr;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SPPgrData extends ServerBasePacket
{
	private int _pgrId = 0;
	private CustomerDescr[] _cdescr = null;
	private boolean _showGate;
	private boolean _showChicken;
	private boolean _showCoffer;
	private int _farmCount;
	private int _farmMax;
	private long _soonTransp;
	private final ByteBuffer _input;
	
	public SPPgrData(ByteBuffer input)
	{
		super(input);
		_input = input;
	}
	
	@Override
	public void readImpl()
	{
		if(readC() == 0) //no data at all
			return;
		
		_pgrId = readD();
		_showGate = readL();
		_showCoffer = readL();
		_showChicken = readL();
		_soonTransp = readQ();
		_farmCount = readC();
		_farmMax = readC();
		int cnt = readD();
		// The count is checked against the bytes left before allocating the array, so a negative
		// or oversized count fails as an underflow.
		if(cnt < 0 || cnt > _input.remaining())
			throw new BufferUnderflowException();
		_cdescr = new CustomerDescr[cnt];
		for(int i=0; i<cnt; i++)
		{
			int id = readD();
			int patt = readC();
			CustomerDescr desc = new CustomerDescr(id, patt);
			_cdescr[i] = desc;
		}
	}
	
	@Override
	public void runImpl()
	{
		if(_pgrId == 0)
			return;
		
		PlayerStatus ps = PlayerStatus.getInstance();
		Pgr act = ps.getPgr(_pgrId);
		// A new Pgr is registered before its customers are set; an existing one gets every field
		// updated separately. In both cases the form then shows the instance held by PlayerStatus.
		if(act == null)
		{ //pgr doesn't exist, create new
			act = new Pgr(_pgrId, _showGate, _showChicken, _showCoffer, _farmCount, _farmMax, _soonTransp);
			ps.addPgr(act);
			act.setActualCustomers(_cdescr);
		}
		else
		{ //update existing pgr
			act.setActualCustomers(_cdescr);
			act.setShowGate(_showGate);
			act.setShowCoffer(_showCoffer);
			act.setFarmCount(_farmCount);
			act.setFarmMax(_farmMax);
			act.setShowChicken(_showChicken);
			act.setSoonTransp(_soonTransp);
		}
		//display pgr form
		GameClient.getGameForm().showPgr(act);
		//clear hint
		GameClient.getOSD().removeHint();
	}
}
