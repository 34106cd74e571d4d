package com.talmetro.gameclient.scene3d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jme3.util.BufferUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class CanvasCopyPanelTest
{
	@Test
	void rgbaFrameBufferKeepsItsColoursInTheFrozenPicture()
	{
		// 1x2 obraz z readFrameBuffer (RGBA, od dolnego wiersza)
		ByteBuffer buf = BufferUtils.createByteBuffer(2 * 4);
		buf.put(new byte[] { (byte) 200, 100, 50, (byte) 255, 10, 20, 30, (byte) 255 });
		BufferedImage bi = new BufferedImage(1, 2, BufferedImage.TYPE_4BYTE_ABGR);
		
		CanvasCopyPanel.convertScreenShot(buf, bi);
		
		assertEquals(new Color(200, 100, 50), new Color(bi.getRGB(0, 1)));
		assertEquals(new Color(10, 20, 30), new Color(bi.getRGB(0, 0)));
	}
}
