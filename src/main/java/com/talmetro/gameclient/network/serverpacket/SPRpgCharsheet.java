/*
 * Reads character stats, current AP, the highest grade and the equipment and warehouse slots, and
 * passes them to PlayerStatus in a single setRpgData call. It then shows the character sheet and
 * clears the on-screen hint.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.dataobjects.RpgItem;
import com.talmetro.gameclient.dataobjects.RpgStats;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.types.RpgItemType;

import java.nio.ByteBuffer;

public class SPRpgCharsheet extends ServerBasePacket
{
	private RpgItem[] _equipment;
	private RpgItem[] _warehouse;
	private RpgStats _rpgStats;
	private int _actAp;
	private int _maxGrade = 0;
	
	public SPRpgCharsheet(ByteBuffer input)
	{
		super(input);
	}
	
	@Override
	public void readImpl()
	{
		int str = readH();
		int dex = readH();
		int con = readH();
		int wit = readH();
		int hp = readH();
		int ap = readH();
		// The current AP is read right after the six stats and is kept apart from them instead of
		// going into RpgStats.
		_actAp = readH();
		_rpgStats = new RpgStats(str, dex, con, wit, hp, ap);
		_maxGrade = readD();
		
		//list of RPG items is created from data
		int eqs = readC();
		// Arrays are sized by slot count and an empty slot stays null, so for grades 5,0,2 the
		// result is [item, null, item]. An empty slot takes only its grade byte from the stream.
		// Each item keeps its slot index and is marked true for equipment and false for warehouse.
		_equipment = new RpgItem[eqs];
		for(int i=0; i<eqs; i++)
		{
			int g = readC();
			if(g == 0)
				continue; //empty slot
			int t = readC();
			RpgItemType typ = RpgItemType.fromInt(t);
			int id = readD();
			RpgItem item = new RpgItem(id, g, typ, true, i);
			_equipment[i] = item;
		}
		int whs = readC();
		_warehouse = new RpgItem[whs];
		for(int i=0; i<whs; i++)
		{
			int g = readC();
			if(g == 0)
				continue; //empty slot
			int t = readC();
			RpgItemType typ = RpgItemType.fromInt(t);
			int id = readD();
			RpgItem item = new RpgItem(id, g, typ, false, i);
			_warehouse[i] = item;
		}
	}
	
	@Override
	public void runImpl()
	{
		//set RPG data
		PlayerStatus ps = PlayerStatus.getInstance();
		ps.setRpgData(_equipment, _warehouse, _maxGrade, _rpgStats, _actAp);
		//display charsheet
		GameClient.getGameForm().showCharsheet();
		//clear hint
		GameClient.getOSD().removeHint();
	}
}
