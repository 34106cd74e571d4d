/*
 * Receives a packed 2-bit-per-pixel terrain minimap and renders it at half the reported map width
 * and height into an ARGB image stored on the main terrain map. A leading value of 1 means no new
 * image data follows. The minimap dialog is shown on every run, with or without a new image.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.gui.forms.MinimapDialog;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SPMinimapData extends ServerBasePacket
{
	private int _clientMapOK;
	private int _objCnt;
	private int _mapWidth;
	private int _mapHeight;
	private int _dataLen;
	private byte[] _data;
	private final ByteBuffer _input;
	
	public SPMinimapData(ByteBuffer input)
	{
		super(input);
		_input = input;
	}
	
	@Override
	public void readImpl()
	{
		// On 1 the other fields stay zero and _data stays null; runImpl checks the same value
		// before touching them.
		_clientMapOK = readC();
		if(_clientMapOK == 1)
			return;
		_objCnt = readD();
		_mapWidth = readD();
		_mapHeight = readD();
		_dataLen = readD();
		// The length is checked against the bytes left before allocating, so a bad length fails as
		// an underflow instead of creating a huge array.
		if(_dataLen < 0 || _dataLen > _input.remaining())
			throw new BufferUnderflowException();
		
		_data = new byte[_dataLen];
		readB(_data, 0, _dataLen);
	}
	
	@Override
	public void runImpl()
	{
		if(_clientMapOK != 1 && hasValidSize())
		{
			//object counter
			TerrainMap.getInstance().setMinimapObjcnt(_objCnt);
			//prepare map image
			BufferedImage img = new BufferedImage(_mapWidth/2, _mapHeight/2, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			int width = _mapWidth/2;
			int height = _mapHeight/2;
			//prepare colors for terrains
			int cwater = -1803827741;
			int cplain = -1473851332;
			int cforst = -1138917847;
			int cbuild = -455344128;
			//actual drawing
			for(int i=0; i<_dataLen; i++)
			{
				// Each byte holds four pixels, most significant pair first (shift 6, 4, 2, 0). For
				// example 0b01101100 gives codes 1,2,3,0, drawn as forest, water, building and
				// plain. The &3 mask keeps the code in 0..3 even after a negative byte is
				// sign-extended.
				for(int j=0; j<4; j++)
				{
					byte c = (byte) (_data[i] >> ((3-j)*2));
					c &= 3;
					
					int cl = cplain;
					if(c == 1)
						cl = cforst;
					else if(c == 2)
						cl = cwater;
					else if(c == 3)
						cl = cbuild;
					
					try
					{
						// Pixel number i*4+j is laid out row by row; with width 10, pixel 13 lands
						// at x=3, y=1. Pixels past the image bottom make setRGB throw, and the
						// catch skips them.
						int y = (i*4+j) / (width);
						int x = (i*4+j) % (width);
						img.setRGB(x, y, cl);
					}
					catch(Exception e)
					{ //this could only happen if server prepared input data bad way
						c = 0;
					}
				}
			}
			// The gray frame is drawn over the outermost pixels of the image.
			g.setColor(Color.GRAY);
			g.drawRect(0, 0, width-1, height-1);
			
			TerrainMap.getInstance().setMinimap(img);
		}
		//display minimap dialog
		MinimapDialog dialog = new MinimapDialog();
		dialog.show();
	}
	
	private boolean hasValidSize()
	{
		int width = _mapWidth/2;
		int height = _mapHeight/2;
		// The product is computed in long to avoid int overflow; the data must supply at least
		// width*height pixels at four per byte, so dataLen 25 allows up to 10x10.
		return width > 0 && height > 0 && (long) width * height <= 4L * _dataLen;
	}
}
