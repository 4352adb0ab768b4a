/*
 * Stores a track's file path in its params in encrypted form and restores it on read, both times
 * under one param key rebuilt by decodeKey.
 */
package app.player;

/**
 * Song source that keeps the encoded file path of a track in its params
 */
public abstract class UrlSource extends TrackSource
{
	private static int sentinel = 31;
	private static final byte encodedKey[] = new byte[] { 1, -30, -112, 108 };
	
	public UrlSource() {}
	
	@Override
	public final void readParams(Track track, ParamMap paramMap)
	{
		int i = -encodedKey[0];
		
		String encryptedPath;
		
		// A missing key leaves filePath as it was.
		if ((encryptedPath = paramMap.get(UrlSource.decodeKey(i, ++i, i).intern())) == null)
			return;
		
		track.filePath = SecretCipher.decrypt(encryptedPath);
	}
	
	@Override
	public final void writeParams(Track track, ParamMap paramMap)
	{
		String encryptedPath = SecretCipher.encrypt(track.filePath);
		
		int i = -encodedKey[0];
		
		// The decodeKey arguments match those in readParams, so a written path is found again on
		// read; the round trip also needs SecretCipher.decrypt to undo encrypt.
		paramMap.put(UrlSource.decodeKey(i, ++i, i).intern(), encryptedPath);
	}
	
	// Decodes the param key from encodedKey
	private static String decodeKey(int i, int j, int k)
	{
		byte abyte0[] = new byte[1 - j * 2];
		
		int l = 0;
		
		int i1 = abyte0.length - 1;
		
		int j1 = k * 4 + 117;
		
		int k1 = i + 4;
		
		byte abyte1[] = encodedKey;
		
		if (abyte1 == null)
			j1 += -i1;
		
		do
		{
			abyte0[l] = (byte)j1;
			
			if (l == i1)
				return new String(abyte0, 0);
			
			k1++;
			
			j1 += -abyte1[k1];
			l++;
		}
		while (true);
	}
}
