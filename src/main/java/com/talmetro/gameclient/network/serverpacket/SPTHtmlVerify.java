package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

/**
 * The caller reads the verification result through the getters. runImpl has no effect.
 */
public class SPTHtmlVerify extends ServerBasePacket
{
	private boolean _vresult;
	
	private int _rcount;
	private String[] _names;
	private String[] _values;
	
	public SPTHtmlVerify(ByteBuffer input)
	{
		super(input);
		// These defaults let the getters return empty results if readImpl never ran.
		_vresult = false;
		_rcount = 0;
		_names = null;
		_values = null;
	}
	
	@Override
	public void readImpl()
	{
		_vresult = readL();
		_rcount = readC();
		_names = new String[_rcount];
		_values = new String[_rcount];
		for(int i=0; i<_rcount; i++)
		{
			_names[i] = readS();
			_values[i] = readS();
		}
	}
	
	/**
	 * Returns server confirmation value.
	 * @return server confirmation value
	 */
	public boolean getResult()
	{
		return _vresult;
	}
	
	/**
	 * Returns count of data read from server.
	 * @return count of data
	 */
	public int getDataCount()
	{
		return _rcount;
	}
	
	/**
	 * Returns name string from server data.
	 * @param nr server data number
	 * @return name string at n-th position
	 */
	public String getName(int nr)
	{
		// An out-of-range index returns an empty string instead of throwing.
		if(nr >= _rcount || nr < 0)
			return "";
		return _names[nr];
	}
	
	/**
	 * Returns value string from server data.
	 * @param nr server data number
	 * @return value string at n-th position
	 */
	public String getValue(int nr)
	{
		if(nr >= _rcount || nr < 0)
			return "";
		return _values[nr];
	}
	
	@Override
	public void runImpl()
	{
		//nothing to do here
	}
}
