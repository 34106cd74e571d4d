/*
 * Reads tutorial progress and two flags, passes all three to PlayerStatus in one call, then
 * repaints the GUI so the new tutorial state shows.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPTutorialState extends ServerBasePacket
{
	private int _tutorialProgress;
	private boolean _isNewTutorial;
	private boolean _isTutorialFinished;
	
	public SPTutorialState(ByteBuffer input)
	{
		super(input);
	}
	
	@Override
	public void readImpl()
	{
		_tutorialProgress = readC();
		_isNewTutorial = readL();
		_isTutorialFinished = readL();
	}
	
	@Override
	public void runImpl()
	{
		PlayerStatus ps = PlayerStatus.getInstance();
		ps.setTutorialState(_tutorialProgress, _isNewTutorial, _isTutorialFinished);
		GameClient.getInstance().repaintGUI();
	}
}
