/*
 * Builds a flat mesh with one textured quad for each non-zero cell of tmap. It fills static arrays
 * shared by all instances, then copies them into new NIO buffers at the end.
 */
package com.talmetro.gameclient.scene3d;

import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;
import com.jme3.util.BufferUtils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GroundMesh extends Mesh
{
    private static int _mapSize = 0;
    private static float[] _vert, _texC;
    private static int[] _indexes;

    public GroundMesh(byte[][] tmap, int mapSize, int mx, int my)
    {
	// Capacity covers mapSize squared cells: 12 position floats, 8 texture floats and 6 indexes
	// per cell.
	if (_mapSize < mapSize)
	{
	    int s = mapSize * mapSize;
	    _vert = new float[s * 4 * 3];
	    _texC = new float[s * 4 * 2];
	    _indexes = new int[s * 6];
	}

	int vertCnt = 0;
	int vertPos = 0, texPos = 0, icnt = 0;

	for (int x = 0; x < mapSize; x++)
	    for (int y = 0; y < mapSize; y++)
	    {
		if (tmap[x][y] == 0)
		    continue;
		// Cell x,y becomes a 2x2 square on the y=0 plane covering X 2x..2x+2 and Z 2y..2y+2, e.g.
		// cell 1,0 spans X 2..4 and Z 0..2.
		_vert[vertPos++] = x * 2;
		_vert[vertPos++] = 0;
		_vert[vertPos++] = y * 2 + 2;
		_vert[vertPos++] = x * 2 + 2;
		_vert[vertPos++] = 0;
		_vert[vertPos++] = y * 2 + 2;
		_vert[vertPos++] = x * 2 + 2;
		_vert[vertPos++] = 0;
		_vert[vertPos++] = y * 2;
		_vert[vertPos++] = x * 2;
		_vert[vertPos++] = 0;
		_vert[vertPos++] = y * 2;
		// The parity of the absolute cell mx+x, my+y picks one texture quarter, e.g. an odd column
		// and even row give px 0.499 and py 0.499.
		float px = ((mx + x) % 2 * 0.499f);
		float py = ((1 - (my + y) % 2) * 0.499f);
		_texC[texPos++] = 0.001f + px;
		_texC[texPos++] = 0.001f + py;
		_texC[texPos++] = 0.5f + px;
		_texC[texPos++] = 0.001f + py;
		_texC[texPos++] = 0.5f + px;
		_texC[texPos++] = 0.5f + py;
		_texC[texPos++] = 0.001f + px;
		_texC[texPos++] = 0.5f + py;

		// Two triangles, 2-0-1 and 2-3-0, share the quad's four vertices.
		_indexes[icnt++] = vertCnt + 2;
		_indexes[icnt++] = vertCnt + 0;
		_indexes[icnt++] = vertCnt + 1;
		_indexes[icnt++] = vertCnt + 2;
		_indexes[icnt++] = vertCnt + 3;
		_indexes[icnt++] = vertCnt + 0;
		vertCnt += 4;
	    }

	setBuffer(VertexBuffer.Type.Position, 3, createFloatBuffer(vertPos, _vert));
	setBuffer(VertexBuffer.Type.TexCoord, 2, createFloatBuffer(texPos, _texC));
	setBuffer(VertexBuffer.Type.Index, 3, createIntBuffer(icnt, _indexes));
	updateBound();
    }

    private IntBuffer createIntBuffer(int cnt, int... data)
    {
	if (data == null)
	{
	    return null;
	}
	IntBuffer buff = BufferUtils.createIntBuffer(cnt);
	buff.clear();
	// Copies the first cnt values, then flips so the buffer reads from the start.
	buff.put(data, 0, cnt);
	buff.flip();
	return buff;
    }

    private FloatBuffer createFloatBuffer(int len, float[] data)
    {
	if (data == null)
	{
	    return null;
	}
	FloatBuffer buff = BufferUtils.createFloatBuffer(len);
	buff.put(data, 0, len);
	buff.flip();
	return buff;
    }
}
