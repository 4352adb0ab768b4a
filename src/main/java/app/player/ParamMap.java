/*
 * String-to-string map, sorted by key as a TreeMap, that writes itself as URL-encoded key-value
 * pairs and can be read back from them. join builds query strings for requests, and parseFragment
 * reads pairs from a Uri fragment; both use separators and a charset name rebuilt by
 * decodeSeparator.
 */
package app.player;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class ParamMap extends TreeMap<String, String>
{
	private static int unusedSeed = 54;
	private static final byte encodedBytes[] = new byte[] { 7, -10, 25, 32, -6, 7, 18, -18 };
	
	public ParamMap()
	{
	}
	
	/**
	 * On any failure, both this method and urlEncode return their input unchanged instead of
	 * throwing.
	 */
	private static String urlDecode(String s)
	{
		try
		{
			return URLDecoder.decode(s, decodeSeparator(47, 1, 1).intern());
		}
		catch (Exception ex)
		{
			return s;
		}
	}
	
	private static String urlEncode(String s)
	{
		try
		{
			return URLEncoder.encode(s, decodeSeparator(47, 1, 1).intern());
		}
		catch (Exception ex)
		{
			return s;
		}
	}
	
	public final String join(String separator)
	{
		List<String> list = new ArrayList();
		
		for (String key : this.keySet())
		{
			String value = this.get(key);
			
			// Pairs with an empty or null key or value are dropped, and the rest come out in key
			// order; for example, keys b and a put a first.
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
				list.add(ParamMap.urlEncode(key) + decodeSeparator(23, 0, 0).intern() + ParamMap.urlEncode(value));
		}
		
		return TextUtils.join(separator, list);
	}
	
	public static ParamMap parseFragment(Uri uri)
	{
		String fragment = uri.getFragment();
		ParamMap paramMap = new ParamMap();
		
		if (fragment != null)
			for (String pair : fragment.split(decodeSeparator(0, 0, 0).intern()))
			{
				String[] parts = pair.split(decodeSeparator(23, 0, 0).intern());
				
				// A pair without a second part is skipped, and a repeated key keeps its last
				// value.
				if (parts.length >= 2)
					paramMap.put(urlDecode(parts[0]), urlDecode(parts[1]));
			}
		
		
		return paramMap;
	}
	
	// Decodes a string from encodedBytes
	static String decodeSeparator(int i, int j, int k)
	{
		byte abyte0[] = new byte[1 + j * 4];
		
		int i1 = 0;
		
		int l = abyte0.length - 1;
		
		int i2 = 7 - k * 4;
		
		int j1 = i + 38;
		
		byte abyte1[] = encodedBytes;
		
		if (abyte1 == null)
			j1 = i2 + -l - 7;
		
		do
		{
			abyte0[i1] = (byte)j1;
			
			if (i1++ == l)
				return new String(abyte0, 0);
			
			i2++;
			
			j1 += -abyte1[i2];
			
			j1 -= 7;
		}
		while (true);
	}
}
