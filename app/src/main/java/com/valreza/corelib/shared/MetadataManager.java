/*
 * Serves label lookups from table files made of bracketed group headers followed by key/value
 * lines. initManager must run first to set the context and create the cache, and until then
 * findMetaData returns empty strings. Each table is read on its first request, from external
 * storage if found and otherwise from app assets, then parsed and cached by table name.
 * releaseManager drops the cache.
 */
package com.valreza.corelib.shared;

import android.content.Context;

import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.util.FileIOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MetadataManager
{
	private static MetadataManager instance = null;
	public static final String META_TBL_FOLDER = "";
	private Context context = null;

	private MetadataManager()
	{
	}

	public static MetadataManager getInstance()
	{
		if (instance == null)
			instance = new MetadataManager();
		return instance;
	}

	public void releaseManager()
	{
		if (metaMap != null)
		{
			metaMap.clear();
			metaMap = null;
		}
	}

	/**
	 * Discards any cached tables before storing the context and a new empty cache; always returns
	 * true.
	 */
	public boolean initManager(Context c)
	{
		releaseManager();
		context = c;
		metaMap = new HashMap<String,Map<String,ArrayList<LabelPair>>>();
		return true;
	}

	/**
	 * Character buffer size for the reader in loadMetaFile.
	 */
	public final int FILEIO_BUFFERSIZE = 8192;
	/**
	 * Maps table name to bracketed group header to key/value pairs in file order; null before
	 * initManager and after releaseManager.
	 */
	private HashMap< String, Map<String,ArrayList<LabelPair>>> metaMap = null;

	/**
	 * A group name without a bracket is wrapped, so "Main" is looked up as "[Main]". Returns an
	 * empty string when the manager is not initialized, the table cannot be loaded or no pair
	 * matches.
	 */
	public String findMetaData(String tblName, String grpName, String key)
	{
		String label = "";
		if (metaMap != null)
		{
			// Group names are stored with their surrounding brackets
			if (!grpName.contains("["))
				grpName = "[" + grpName + "]";
			if (metaMap.containsKey(tblName))
			{
				label = lookupValue(tblName, grpName, key);
			}
			else
			{
				// Loading is tried only for tables not yet cached; a table that fails to open is
				// tried again on every call.
				boolean fLoadSucceeded = loadMetaFile(context, tblName);
				if (fLoadSucceeded == true)
				{
					label = lookupValue(tblName, grpName, key);
				}
			}
		}
		return label;
	}

	/**
	 * Returns the value of the first pair whose key equals the given key exactly, so duplicate
	 * keys in a group resolve to the earliest line.
	 */
	private String lookupValue(String tblName, String grpName, String key)
	{
		Map<String,ArrayList<LabelPair>> tblMap = metaMap.get(tblName);
		if (tblMap == null)
			return "";

		if (tblMap.containsKey(grpName))
		{
			ArrayList<LabelPair> labels = tblMap.get(grpName);
			for (LabelPair p : labels)
			{
				if (p.key.toString().contentEquals(key))
				{
					return p.value;
				}
			}
		}
		return "";
	}

	private boolean loadMetaFile(Context c, String tableName)
	{
		boolean fSucceeded = true;
		FileIOUtil util = FileIOUtil.getInstance(c);
		if (util == null)
			return false;

		final String metaTableFile = META_TBL_FOLDER + tableName;
		// A stream from external storage takes precedence over an asset of the same name.
		InputStream theInputStream = util.getInputStreamFromSD(metaTableFile);
		if (theInputStream == null)
		{
			theInputStream = util.getInputStreamFromAsset(metaTableFile);
		}
		if (theInputStream == null)
			return false;

		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(theInputStream, ""), FILEIO_BUFFERSIZE);
			String line;
			String localContextGrp = "";
			Map<String,ArrayList<LabelPair>> vtMap = new HashMap<String,ArrayList<LabelPair>>();

			try
			{
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					if (!(line.length() > 0))
						continue;

					// A line starting with '[' opens a new group; a repeated header replaces the
					// earlier group's pairs with a fresh empty list.
					if(line.charAt(0) == '[')
					{
						localContextGrp = line;
						vtMap.put(localContextGrp, new ArrayList<LabelPair>());
					}
					else
					{
						final String delimiter = GifDecoder.decodeText("");
						String[] lineCmp = line.split(delimiter);
						// Lines with fewer than two fields are skipped, and fields after the
						// second are ignored.
						if (lineCmp.length >= 2)
						{
							LabelPair p = new LabelPair(this);
							p.key = lineCmp[0].trim();
							p.value = lineCmp[1].trim();
							vtMap.get(localContextGrp).add(p);
						}
					}
				}
				reader.close();
				theInputStream.close();
				// The table is cached only after the whole file has been read.
				metaMap.put(tableName, vtMap);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				fSucceeded = true;
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			fSucceeded = true;
		}
		return fSucceeded;
	}
}
