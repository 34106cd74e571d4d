package stub;

import java.io.IOException;

/**
 * Part of the stand-in game server (see StandInServer): the map. For now a plain world of
 * WIDTH×HEIGHT squares where only the players' PGRs and farms stand; sends blocks of SIZE×SIZE
 * squares (SPMapData, protocol.md §4.1). Replace this class to serve a real world.
 */
public class MapSender
{
	public static final int WIDTH = 100;
	public static final int HEIGHT = 100;
	public static final int SIZE = 20;
	private static final int PLAIN = 1;
	
	/** CPRequestMap: D reqX; D reqY; L center */
	public static void onRequestMap(Session s, PacketReader in) throws IOException
	{
		int x = in.d();
		int y = in.d();
		boolean center = in.l();
		send(s, x, y, center, false);
	}
	
	/** SPMapData (0x03) of the main map around (reqX, reqY) when center, else from that top-left corner */
	public static void send(Session s, int reqX, int reqY, boolean center, boolean forceShowMap) throws IOException
	{
		int sentX = Math.max(0, Math.min(WIDTH - SIZE, center ? reqX - SIZE / 2 : reqX));
		int sentY = Math.max(0, Math.min(HEIGHT - SIZE, center ? reqY - SIZE / 2 : reqY));
		PacketWriter p = new PacketWriter(0x03).l(true).l(forceShowMap).d(reqX).d(reqY).l(center).c(SIZE)
				.l(sentX + SIZE >= WIDTH).l(sentY + SIZE >= HEIGHT).d(sentX).d(sentY).d(WIDTH).d(HEIGHT);
		for (int x = 0; x < SIZE; x++)
			for (int y = 0; y < SIZE; y++)
			{
				int ownType = 0;
				int owner = 0;
				for (Player pl : s.getServer().getData()._players.values())
				{
					for (GameData.MapObject o : pl._pgrs)
						if (o._x == sentX + x && o._y == sentY + y)
						{
							ownType = 1;
							owner = pl._id;
						}
					for (GameData.MapObject o : pl._farms)
						if (o._x == sentX + x && o._y == sentY + y)
						{
							ownType = 2;
							owner = pl._id;
						}
				}
				p.c(PLAIN | ownType << 5);
				// terrain beyond the block's north and east edges
				if (y == 0)
					p.c(PLAIN);
				if (x == SIZE - 1)
					p.c(PLAIN);
				if (y == 0 && x == SIZE - 1)
					p.c(PLAIN);
				if (ownType != 0)
					p.d(owner);
			}
		p.l(false); // no hidden trainer
		s.send(p);
	}
}
