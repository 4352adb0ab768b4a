/*
 * Wraps a track queue with a cursor that moves by an offset and wraps around at both ends. The
 * index is -1 until the first move and again after clear.
 */
package app.player;

import java.util.Random;

public final class CyclicPlaylist extends QueueItem
{
	Random random;
	int index;
	boolean shuffled;

	public CyclicPlaylist()
	{
		super();

		random = new Random();
		index = -1;
		shuffled = false;
	}

	@Override
	public final void clear()
	{
		super.clear();
		
		index = -1;
	}

	
	final Track moveBy(int offset)
	{
		int size;

		size = this.size();

		// Wrapping is not modulo the size. On three tracks, moveBy(-1) from 0 lands on 2, but
		// moveBy(5) from 0 lands on 0, not 2.
		index += offset;
		if (index < 0) index = size - 1;
		if (index >= size) index = 0;

		return this.get(index);
	}
}
