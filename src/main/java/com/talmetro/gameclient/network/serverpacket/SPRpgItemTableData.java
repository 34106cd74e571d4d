/*
 * Loads the RPG item table into the client's RpgItemCTable directly during readImpl, first the set
 * names and then the item records. runImpl does nothing.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.dataobjects.RpgItemData;
import com.talmetro.gameclient.datatables.RpgItemCTable;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.types.RpgItemType;

import java.nio.ByteBuffer;

public class SPRpgItemTableData extends ServerBasePacket
{
	public SPRpgItemTableData(ByteBuffer input)
	{
		super(input);
	}
	
	@Override
	public void readImpl()
	{
		RpgItemCTable it = GameClient.getRpgItemTable();
		int maxGrade = readC();
		// The array has maxGrade+1 slots so a grade's set name sits at its own index; maxGrade 3
		// gives length 4 with slot 0 left null.
		String[] sets = new String[maxGrade+1]; //index 0 is not filled
		for(int i=1; i<=maxGrade; i++)
			sets[i] = readS();
		it.setSetNamestab(sets);
		int icnt = readH(); //item count
		RpgItemData[] idat = new RpgItemData[icnt];
		// Each item record is read in fixed order: grade, type, name, level, four stats, then five
		// more values passed to RpgItemData in the order read.
		for(int i=0; i<icnt; i++)
		{
			int grade = readC();
			RpgItemType ityp = RpgItemType.fromInt(readC());
			String name = readS();
			int lvl = readC();
			int str = readH();
			int dex = readH();
			int con = readH();
			int wit = readH();
			int i1 = readH();
			int c1 = readH();
			int i2 = readH();
			int c2 = readH();
			int cg = readH();
			RpgItemData item = new RpgItemData(grade, ityp, name, lvl, str, dex, con, wit, i1, c1, i2, c2, cg);
			idat[i] = item;
		}
		it.setData(idat);
	}
	
	@Override
	public void runImpl()
	{
	}
}
